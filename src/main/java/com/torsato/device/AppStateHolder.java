/*
 * Counts started minus stopped activities. When the count drops to zero, it marks RoleReporter as
 * backgrounded and, 500 ms later on the main thread, runs ForegroundToBackgroundTask. Any start
 * clears the background flag again. Switching from activity A to B starts B before A stops, so the
 * count goes 1, 2, 1 and never reaches zero.
 */
package com.torsato.device;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Follows the game's activities to tell foreground from background
 */
public class AppStateHolder implements Application.ActivityLifecycleCallbacks {
    final RoleReporter reporter = RoleReporter.getInstance();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int startedCount;

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        reporter.isBackground = false;
        reporter.wasForeground = true;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at 0, so a stop without a matching start cannot push the count negative.
        startedCount = Math.max(0, startedCount - 1);
        if (startedCount == 0) {
            reporter.isBackground = true;
            handler.postDelayed(new ForegroundToBackgroundTask(this), 500);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
