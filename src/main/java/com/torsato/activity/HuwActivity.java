/*
 * Base web page activity: builds a JavaScript-enabled web view as the whole content, reads the url
 * from the starting intent and shows the loading indicator. Loading the url is left to subclasses.
 */
package com.torsato.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.torsato.device.LoadingManager;

/**
 * The base of the web page activities: the page's URL comes in the starting intent
 */
public class HuwActivity extends Activity {
    public static final String EXTRA_URL = "url";
    protected String url;
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the intent carries no "url" extra.
        url = getIntent().getStringExtra(EXTRA_URL);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebUrlClient(this));
        webView.setWebChromeClient(new WebProgressClient(this));
        setContentView(webView);
        LoadingManager.getInstance().show(this);
    }
}
