/*
 * Sends every navigation in an HuspActivity web view through AppUtils.loadOrHandOn. A true result
 * tells the WebView the host handled the URL.
 */
package com.torsato.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torsato.device.AppUtils;

class WebPageUrlClient extends WebViewClient {
    final HuspActivity activity;

    WebPageUrlClient(HuspActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return AppUtils.loadOrHandOn(activity, view, url);
    }
}
