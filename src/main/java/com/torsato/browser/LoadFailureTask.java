/*
 * Runs one second after showError. It logs a failed entry with the reason, tells the dialog's
 * callback when one is set, and then calls BrowserDialog.dismissInstance.
 */
package com.torsato.browser;

import com.torsato.analytics.AnalyticsTracker;

class LoadFailureTask implements Runnable {
    final BrowserDialog dialog;
    final String webId;
    final String reason;

    LoadFailureTask(BrowserDialog dialog, String webId, String reason) {
        this.dialog = dialog;
        this.webId = webId;
        this.reason = reason;
    }

    @Override
    public void run() {
        AnalyticsTracker.trackBrowserEnter(dialog.getContext(), webId, "0", reason);
        // A null callback skips the notice but not the dismissal.
        if (dialog.callback != null) {
            dialog.callback.onFailed(webId, reason);
        }
        BrowserDialog.dismissInstance();
    }
}
