/*
 * Share and close actions. BrowserDialog runs the page's share() script and dismisses itself.
 */
package com.torsato.browser;

public interface DialogActions {
    void share();

    void close();
}
