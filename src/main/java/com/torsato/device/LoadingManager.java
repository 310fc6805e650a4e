/*
 * Keeps at most one spinner across all activities. show removes any earlier spinner, then lays a
 * centred indeterminate progress bar over the activity's content, and hide takes it off. Both
 * methods touch views, so they belong on the main thread.
 */
package com.torsato.device;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The indicator shown over an activity while its page loads
 */
public class LoadingManager {
    private static volatile LoadingManager instance;
    private View indicator;

    public static LoadingManager getInstance() {
        if (instance == null) {
            synchronized (LoadingManager.class) {
                if (instance == null) {
                    instance = new LoadingManager();
                }
            }
        }
        return instance;
    }

    public void show(Activity activity) {
        // Clears the previous indicator, even one in another activity, so only one is ever
        // tracked.
        hide();
        ProgressBar progressBar = new ProgressBar(activity);
        progressBar.setIndeterminate(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        activity.addContentView(progressBar, params);
        indicator = progressBar;
    }

    public void hide() {
        if (indicator != null) {
            ViewGroup parent = (ViewGroup) indicator.getParent();
            // An indicator with no parent is just forgotten.
            if (parent != null) {
                parent.removeView(indicator);
            }
            indicator = null;
        }
    }

    public boolean isShowing() {
        return indicator != null;
    }
}
