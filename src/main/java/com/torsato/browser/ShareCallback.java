/*
 * Turns share results into a call of the page's jsCallback with the callback id, 'share', and
 * cancel, fail or success, posted to the main thread. The channel and message are not passed on.
 */
package com.torsato.browser;

import com.torsato.listener.IShareListener;

class ShareCallback implements IShareListener {
    final JsBridge bridge;
    final String callbackId;

    ShareCallback(JsBridge bridge, String callbackId) {
        this.bridge = bridge;
        this.callbackId = callbackId;
    }

    @Override
    public void onShareCancel(int channel) {
        // callbackId is inserted without quotes, so an id of 7 gives jsCallback(7, 'share',
        // 'cancel').
        bridge.loadUrlOnMain(String.format("javascript:jsCallback(%s, 'share', 'cancel')", callbackId));
    }

    @Override
    public void onShareFailed(int channel, String message) {
        bridge.loadUrlOnMain(String.format("javascript:jsCallback(%s, 'share', 'fail')", callbackId));
    }

    @Override
    public void onShareSucceed(int channel) {
        bridge.loadUrlOnMain(String.format("javascript:jsCallback(%s, 'share', 'success')", callbackId));
    }
}
