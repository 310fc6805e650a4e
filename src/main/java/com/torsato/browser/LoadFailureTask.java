package com.torsato.browser;

import com.torsato.analytics.AnalyticsTracker;

class LoadFailureTask implements Runnable {
    final BrowserDialog dialog;
    final String url;
    final String reason;

    LoadFailureTask(BrowserDialog dialog, String url, String reason) {
        this.dialog = dialog;
        this.url = url;
        this.reason = reason;
    }

    @Override
    public void run() {
        AnalyticsTracker.trackBrowserEnter(dialog.getContext(), url, "0", reason);
        if (dialog.callback != null) {
            dialog.callback.onFailed(url, reason);
        }
        BrowserDialog.dismissInstance();
    }
}
