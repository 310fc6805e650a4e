/*
 * Chrome client for an HuwActivity web view that hides the shared LoadingManager indicator once
 * page progress reaches 100.
 */
package com.torsato.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.torsato.device.LoadingManager;

class WebProgressClient extends WebChromeClient {
    final HuwActivity activity;

    WebProgressClient(HuwActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Progress runs from 0 to 100, so only a finished load hides the indicator.
        if (newProgress >= 100) {
            LoadingManager.getInstance().hide();
        }
    }
}
