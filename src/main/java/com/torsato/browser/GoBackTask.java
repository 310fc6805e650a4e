/*
 * Steps the bridge's web view back one history entry. It does nothing when the view reference is
 * null.
 */
package com.torsato.browser;

class GoBackTask implements Runnable {
    final JsBridge bridge;

    GoBackTask(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        if (bridge.webView != null) {
            bridge.webView.goBack();
        }
    }
}
