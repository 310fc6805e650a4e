/*
 * Chrome client for the BrowserDialog web view. onReceivedTitle only passes the title to the base
 * WebChromeClient, so page titles change nothing in the dialog.
 */
package com.torsato.browser;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BrowserChromeClient extends WebChromeClient {
    final BrowserDialog dialog;

    BrowserChromeClient(BrowserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }
}
