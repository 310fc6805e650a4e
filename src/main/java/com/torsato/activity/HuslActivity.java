/*
 * Runs the inherited onCreate first, then stretches the inherited webView to the screen width and
 * height from DeviceContext and loads the inherited url.
 */
package com.torsato.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.torsato.device.DeviceContext;

/**
 * 拉伸展示网页
 */
public class HuslActivity extends HuwActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout ignores the page's own aspect ratio.
        ViewGroup.LayoutParams lp = webView.getLayoutParams();
        lp.width = DeviceContext.getInstance(this).getScreenWidth();
        lp.height = DeviceContext.getInstance(this).getScreenHeight();
        webView.setLayoutParams(lp);
        webView.loadUrl(url);
    }
}
