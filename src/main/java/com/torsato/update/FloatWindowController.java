/*
 * Builds a rounded TextView, adds it as a panel window over the activity's window, and slides it
 * down from 80 dp above its place. hide first removes the pending hide and layout callbacks from
 * the shared main-looper handler, then slides the view back up with a listener that receives this
 * controller. Calls must run on the main thread, because they touch views directly.
 */
package com.torsato.update;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A short notice in a small view over the activity's window: it slides in, and goes after 3 s or
 * on a tap
 */
public class FloatWindowController {
    static final String TAG = "frameLib.flw";
    private static final int SLIDE_MILLIS = 300;
    final Activity activity;
    final Context context;
    final WindowManager windowManager;
    final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever thread created
     * the controller.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    final HideRunnable hideRunnable = new HideRunnable(this);
    final ViewLayoutUpdater layoutUpdater = new ViewLayoutUpdater(this);
    View floatView;

    public FloatWindowController(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.windowManager = activity.getWindowManager();
    }

    public static FloatWindowController show(Activity activity, String message) {
        FloatWindowController controller = new FloatWindowController(activity);
        controller.showMessage(message);
        return controller;
    }

    void showMessage(String message) {
        Log.d(TAG, "show");
        float density = activity.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(activity);
        textView.setText(message);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Padding is 10 dp top and bottom and 20 dp at the sides, which is 30 px and 60 px at
        // density 3.
        int padding = (int) (10 * density);
        textView.setPadding(2 * padding, padding, 2 * padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#cc242424"));
        background.setCornerRadius(6 * density);
        textView.setBackground(background);
        textView.setOnClickListener(new RttClickListener(this));
        floatView = textView;

        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        // A panel window needs its parent window's token. The decor view must therefore be
        // attached already; before that the token is null and addView throws.
        layoutParams.token = activity.getWindow().getDecorView().getWindowToken();
        // Not focusable, so keys and input stay with the activity. Not touch-modal, so touches
        // outside the notice reach the activity behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.y = (int) (16 * density);
        windowManager.addView(floatView, layoutParams);

        // Set after addView, so the slide starts 80 dp above the final place and eases to 0 over
        // 300 ms.
        floatView.setTranslationY(-80 * density);
        floatView.animate().translationY(0).setDuration(SLIDE_MILLIS).setListener(new FloatShowListener(this));
    }

    void hide() {
        Log.d(TAG, "hide");
        // Removing both queued callbacks first means neither runs once the slide-out has begun.
        handler.removeCallbacks(hideRunnable);
        handler.removeCallbacks(layoutUpdater);
        if (floatView != null) {
            // Cleared so that a tap during the slide-out does nothing.
            floatView.setOnClickListener(null);
            // A tap during the slide-in must not let the show listener start the timers again
            floatView.animate().setListener(null).cancel();
            // Slides back to the same -80 dp offset it started from.
            floatView.animate().translationY(-80 * activity.getResources().getDisplayMetrics().density)
                    .setDuration(SLIDE_MILLIS).setListener(new FloatRemoveListener(this));
        }
    }
}
