package com.torsato.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

/**
 * The in-game browser's web view; the page reaches JsBridge under JS_NAME
 */
public class BrowserWebView extends WebView {
    public static final String JS_NAME = "torsato";
    // Origin of the page loaded from the SDK's page config, and of the page now shown; the bridge
    // hands ids and the user's token only while the two are the same
    volatile String trustedOrigin;
    volatile String pageOrigin;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BrowserWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsBridge(this), JS_NAME);
    }

    static String origin(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getEncodedAuthority();
    }

    boolean isTrustedPage() {
        return trustedOrigin != null && trustedOrigin.equals(pageOrigin);
    }
}
