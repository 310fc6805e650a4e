/*
 * Repeating task that copies the activity window's token into the floating view's layout params
 * and pushes them to the window manager, then runs again 500 ms later.
 */
package com.torsato.update;

import android.view.View;

class ViewLayoutUpdater implements Runnable {

    final FloatWindowController controller;

    ViewLayoutUpdater(FloatWindowController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            View decorView = controller.activity.getWindow().getDecorView();
            // If the decor view is null, the previous token is kept.
            if (decorView != null) controller.layoutParams.token = decorView.getWindowToken();
            controller.windowManager.updateViewLayout(controller.floatView, controller.layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The repost sits outside the try, so the loop keeps running even after an update throws.
        controller.handler.postDelayed(controller.layoutUpdater, 500);
    }
}
