/*
 * Removes the controller's floating view from the window manager when the animation it listens to
 * ends; the other animation callbacks do nothing.
 */
package com.torsato.update;

import android.animation.Animator;

class FloatRemoveListener implements Animator.AnimatorListener {

    final FloatWindowController controller;

    FloatRemoveListener(FloatWindowController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Removal errors, such as the view no longer being attached, are printed and swallowed
        // instead of propagating out of the animation callback.
        try {
            controller.windowManager.removeView(controller.floatView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
