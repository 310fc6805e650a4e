package com.torsato.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

/**
 * The in-game browser's web view; the page reaches JsBridge under JS_NAME
 */
public class BrowserWebView extends WebView {
    public static final String JS_NAME = "torsato";

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BrowserWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsBridge(this), JS_NAME);
    }
}
