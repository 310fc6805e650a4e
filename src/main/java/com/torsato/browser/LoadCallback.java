/*
 * Receives the result of the page config request for one dialog and webId. Failures go through
 * BrowserDialog.showError. On success it logs an analytics entry and posts LoadSuccessTask to the
 * main thread.
 */
package com.torsato.browser;

import com.torsato.analytics.AnalyticsTracker;
import com.torsato.device.AppUtils;
import com.torsato.listener.LoadListener;

class LoadCallback implements LoadListener {
    final BrowserDialog dialog;
    final String webId;

    LoadCallback(BrowserDialog dialog, String webId) {
        this.dialog = dialog;
        this.webId = webId;
    }

    @Override
    public void onFailed(int code, String reason) {
        dialog.showError(webId, reason);
    }

    @Override
    public void onSuccess(WebPageConfig response) {
        AnalyticsTracker.trackBrowserEnter(dialog.getContext(), webId, "1", "success");
        // The success entry is logged before the page is applied.
        AppUtils.runOnMainThread(new LoadSuccessTask(this, response));
    }
}
