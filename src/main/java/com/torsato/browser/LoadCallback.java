package com.torsato.browser;

import com.torsato.analytics.AnalyticsTracker;
import com.torsato.device.AppUtils;
import com.torsato.listener.LoadListener;

class LoadCallback implements LoadListener {
    final BrowserDialog dialog;
    final String url;

    LoadCallback(BrowserDialog dialog, String url) {
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public void onFailed(int code, String reason) {
        dialog.showError(url, reason);
    }

    @Override
    public void onSuccess(WebPageConfig response) {
        AnalyticsTracker.trackBrowserEnter(dialog.getContext(), url, "1", "success");
        AppUtils.runOnMainThread(new LoadSuccessTask(this, response));
    }
}
