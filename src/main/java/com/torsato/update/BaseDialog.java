/*
 * Base for the SDK's dialogs. After showing, it sets the window width to the screen width less 24
 * dp on each side, capped at 360 dp, and the height to whatever the subclass returns.
 */
package com.torsato.update;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;

/**
 * The SDK's dialogs: a width that fits the screen, and the height each dialog asks for
 */
public abstract class BaseDialog extends Dialog {
    private static final int MAX_WIDTH_DP = 360;
    private static final int SIDE_MARGIN_DP = 24;
    protected final Context hostContext;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.hostContext = context;
    }

    protected int dp(int value) {
        // Rounds to the nearest pixel: 10 dp at density 1.33 is 13.3, plus 0.5 gives 13.8,
        // truncated to 13.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Passed straight to Window.setLayout, so it may be a pixel count or a LayoutParams size
     * constant.
     */
    public abstract int getWindowHeight();

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            // At density 2, a 1080 px wide screen gives min(1080 − 96, 720) = 720, and a 720 px
            // wide screen gives 624.
            window.setLayout(Math.min(metrics.widthPixels - 2 * dp(SIDE_MARGIN_DP), dp(MAX_WIDTH_DP)), getWindowHeight());
        }
    }
}
