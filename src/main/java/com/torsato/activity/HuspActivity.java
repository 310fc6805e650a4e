/*
 * Shows the intent's page in portrait. It swaps the base class's web clients for the page variants
 * and sizes the web view to the full screen before loading the url.
 */
package com.torsato.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;

import com.torsato.device.DeviceContext;

/**
 * 竖屏拉伸展示网页
 */
public class HuspActivity extends HuwActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first, because the base creates webView, reads url and shows the loading
        // indicator.
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        webView.setWebViewClient(new WebPageUrlClient(this));
        webView.setWebChromeClient(new WebPageProgressClient(this));
        // These params exist because the base class already passed the view to setContentView.
        ViewGroup.LayoutParams lp = webView.getLayoutParams();
        lp.width = DeviceContext.getInstance(this).getScreenWidth();
        lp.height = DeviceContext.getInstance(this).getScreenHeight();
        webView.setLayoutParams(lp);
        webView.loadUrl(url);
    }
}
