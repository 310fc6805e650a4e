/*
 * Loads a url, such as a javascript: callback, into the bridge's web view. It does nothing when
 * the view reference is null.
 */
package com.torsato.browser;

class LoadUrlTask implements Runnable {
    final JsBridge bridge;
    final String url;

    LoadUrlTask(JsBridge bridge, String url) {
        this.bridge = bridge;
        this.url = url;
    }

    @Override
    public void run() {
        if (bridge.webView != null) {
            bridge.webView.loadUrl(url);
        }
    }
}
