/*
 * Package-private callback for a click, taking no arguments and returning nothing.
 */
package com.torsato.update;

interface ClickHandler {
    void handleClick();
}
