/*
 * Shows a short toast on the given activity saying the account screenshot was saved to the
 * gallery; ScreenshotHelper posts it to the main thread.
 */
package com.torsato.device;

import android.app.Activity;
import android.widget.Toast;

final class ScreenshotToast implements Runnable {
    final Activity activity;

    ScreenshotToast(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, "账号截图已保存至相册", Toast.LENGTH_SHORT).show();
    }
}
