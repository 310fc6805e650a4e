/*
 * Callback that is given a web id and a text reason when that page fails.
 */
package com.torsato.listener;

public interface IBrowserCallback {
    void onFailed(String webId, String reason);
}
