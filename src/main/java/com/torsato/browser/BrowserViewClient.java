/*
 * Drives the in-game browser's page states. Each new page resets the failure flag and records its
 * origin on the BrowserWebView, and a main-frame error shows the page-lost view. A finished page
 * calls hideContent unless that error happened. Links go through AppUtils.loadOrHandOn.
 */
package com.torsato.browser;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torsato.device.AppUtils;

class BrowserViewClient extends WebViewClient {
    final BrowserDialog dialog;
    // A failed main page keeps its page-lost overlay when the page then finishes
    private boolean mainPageFailed;

    BrowserViewClient(BrowserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Cleared for each page, so an earlier failure cannot keep a later good page covered.
        mainPageFailed = false;
        ((BrowserWebView) view).pageOrigin = BrowserWebView.origin(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (dialog.webLayout != null && !mainPageFailed) {
            dialog.webLayout.hideContent();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Errors in subresources such as images are ignored; only the main frame counts as a lost
        // page.
        if (request.isForMainFrame() && dialog.webLayout != null) {
            mainPageFailed = true;
            dialog.webLayout.showPageLost();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Always true, so the web view itself never loads the link.
        return AppUtils.loadOrHandOn(dialog.getContext(), view, url);
    }
}
