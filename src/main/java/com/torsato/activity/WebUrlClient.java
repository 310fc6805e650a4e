/*
 * Sends every navigation in an HuwActivity web view through AppUtils.loadOrHandOn. A true result
 * tells the WebView the host handled it.
 */
package com.torsato.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torsato.device.AppUtils;

class WebUrlClient extends WebViewClient {
    final HuwActivity activity;

    WebUrlClient(HuwActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return AppUtils.loadOrHandOn(activity, view, url);
    }
}
