/*
 * Static helpers for the SDK: status bar size, main-thread posting, app name and version, link
 * routing for web views, the shared thread pool and a tap report sent through NetworkClient.
 */
package com.torsato.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.torsato.listener.ICommonListener;
import com.torsato.network.NetworkClient;

public class AppUtils {
    public static int getStatusBarHeight(Context context) {
        // Looks up the system's own status_bar_height dimension, and gives 0 when the platform has
        // none.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this returns. From any other thread
        // it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Empty string, not null, when the package cannot be found.
            return "";
        }
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /**
     * A web view's link: http and https load in the view, other schemes go to an app that takes
     * them, if one does. Always true, as the view's client has handled the link.
     */
    public static boolean loadOrHandOn(Context context, WebView view, String url) {
        Uri uri = Uri.parse(url);
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            view.loadUrl(url);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            PackageManager packageManager = context.getPackageManager();
            // When no app takes the scheme, the link is dropped silently.
            if (intent.resolveActivity(packageManager) != null) {
                context.startActivity(intent);
            }
        }
        return true;
    }

    public static void execute(Runnable runnable) {
        // Runs on ThreadPoolManager's shared pool, not on the caller's thread.
        ThreadPoolManager.getInstance().execute(runnable);
    }

    /**
     * Tells the SDK server that the notice was tapped
     */
    public static void reportRttStatus(Context context, ICommonListener listener) {
        NetworkClient.getInstance().reportRtt(context, listener);
    }
}
