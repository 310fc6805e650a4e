/*
 * When the show animation finishes, starts two timers on the controller's handler: a layout
 * refresh after 500 ms and an automatic hide after 3 seconds.
 */
package com.torsato.update;

import android.animation.Animator;

class FloatShowListener implements Animator.AnimatorListener {

    final FloatWindowController controller;

    FloatShowListener(FloatWindowController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // ViewLayoutUpdater reposts itself, so this single post begins a repeating refresh loop.
        controller.handler.postDelayed(controller.layoutUpdater, 500);
        // RttClickListener removes this pending hide when the view is tapped.
        controller.handler.postDelayed(controller.hideRunnable, 3000);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
