/*
 * Locks the activity to portrait, keeps the inherited webView in a portrait shape and loads the
 * inherited url with a Referer header set to that same url.
 */
package com.torsato.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;

import com.torsato.device.AppUtils;
import com.torsato.device.DeviceContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 竖屏展示网页
 */
public class HupActivity extends HuwActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //锁定设置屏幕竖直

        int width = DeviceContext.getInstance(this).getScreenWidth();
        int height = DeviceContext.getInstance(this).getScreenHeight();
        ViewGroup.LayoutParams lp = webView.getLayoutParams();
        // A width above height is a landscape reading, so the sides are swapped and the status bar
        // is taken off the new height: 1920x1080 with a 60 px bar gives 1080 wide by 1860 high.
        // Otherwise the existing layout size is kept.
        if (width > height) {
            lp.width = height;
            lp.height = width - AppUtils.getStatusBarHeight(this);
        }
        webView.setLayoutParams(lp);

        loadWithReferer();
    }

    /**
     * Sends the page url itself as its own Referer.
     */
    private void loadWithReferer() {
        Map<String, String> header = new HashMap<>();
        header.put("Referer", url);
        webView.loadUrl(url, header);
    }
}
