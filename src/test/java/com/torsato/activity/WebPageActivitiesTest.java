/*
 * Robolectric tests for the HuwActivity subclasses, each started with the same URL in
 * HuwActivity.EXTRA_URL. The first test checks that each one loads that URL and sizes its web view
 * in landscape. The second checks how HulActivity's and HuspActivity's web view clients route
 * custom-scheme and http links, and when the loading indicator goes away.
 */
package com.torsato.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.torsato.device.AppUtils;
import com.torsato.device.LoadingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPageActivitiesTest {
    static final String URL = "https://game.example/pay?o=1";

    static HuwActivity start(Class<? extends HuwActivity> c) {
        // setup drives the activity through create, start and resume, so the URL has already been
        // loaded when the checks run.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra(HuwActivity.EXTRA_URL, URL);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    @Test
    public void eachActivityLoadsUrlAtItsSize() {
        // The display is landscape for all four, so HupActivity's swapped size differs from the
        // others'.
        RuntimeEnvironment.setQualifiers("+land");
        for (Class<? extends HuwActivity> c : new Class[]{HulActivity.class, HuslActivity.class, HupActivity.class, HuspActivity.class}) {
            HuwActivity a = start(c);
            ShadowWebView w = shadowOf(a.webView);
            assertEquals(c.getName(), URL, w.getLastLoadedUrl());
            DisplayMetrics dm = a.getResources().getDisplayMetrics();
            ViewGroup.LayoutParams lp = a.webView.getLayoutParams();
            // HupActivity must also send the URL as its Referer and swap width and height, less
            // the status bar. A 1920×1080 display with a 60 px status bar gives a web view 1080
            // wide and 1860 high.
            if (c == HupActivity.class) {
                assertEquals(URL, w.getLastAdditionalHttpHeaders().get("Referer"));
                assertEquals(dm.heightPixels, lp.width);
                assertEquals(dm.widthPixels - AppUtils.getStatusBarHeight(a), lp.height);
            } else {
                // The other three must fill the display exactly.
                assertEquals(c.getName(), dm.widthPixels, lp.width);
                assertEquals(c.getName(), dm.heightPixels, lp.height);
            }
        }
        // Confirms the application's display is still landscape after all four activities have
        // run.
        assertTrue(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels
                > RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels);
    }

    @Test
    public void linksAndProgressInBothClientKinds() {
        // A resolver entry for another app's activity, added later so a custom-scheme link has an
        // app to go to.
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.tencent.mm";
        ri.activityInfo.name = "com.tencent.mm.Open";
        for (Class<? extends HuwActivity> c : new Class[]{HulActivity.class, HuspActivity.class}) {
            String link = c.getSimpleName().toLowerCase() + "://open?t=1";
            HuwActivity a = start(c);
            WebView v = a.webView;
            ShadowWebView w = shadowOf(v);
            // With no app for the scheme, the link is still consumed and nothing is started.
            assertTrue(w.getWebViewClient().shouldOverrideUrlLoading(v, link));
            assertNull(c.getName(), shadowOf(a).getNextStartedActivity());
            shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), ri);
            assertTrue(w.getWebViewClient().shouldOverrideUrlLoading(v, link));
            Intent started = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(link, started.getDataString());
            // An http link is loaded in the web view itself and starts no activity.
            assertTrue(w.getWebViewClient().shouldOverrideUrlLoading(v, "http://game.example/next"));
            assertEquals("http://game.example/next", w.getLastLoadedUrl());
            assertNull(shadowOf(a).getNextStartedActivity());

            // The loading indicator stays up at progress 99 and goes away only at 100.
            assertTrue(LoadingManager.getInstance().isShowing());
            w.getWebChromeClient().onProgressChanged(v, 99);
            assertTrue(LoadingManager.getInstance().isShowing());
            w.getWebChromeClient().onProgressChanged(v, 100);
            assertFalse(c.getName(), LoadingManager.getInstance().isShowing());
        }
    }
}
