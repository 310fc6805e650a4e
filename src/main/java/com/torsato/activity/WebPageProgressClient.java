/*
 * Chrome client for an HuspActivity web view that hides the shared LoadingManager indicator once
 * page progress reaches 100.
 */
package com.torsato.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.torsato.device.LoadingManager;

class WebPageProgressClient extends WebChromeClient {
    final HuspActivity activity;

    WebPageProgressClient(HuspActivity activity) {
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
