/*
 * Hides the floating window; FloatShowListener posts it 3 seconds after the show animation ends.
 */
package com.torsato.update;

class HideRunnable implements Runnable {

    final FloatWindowController controller;

    HideRunnable(FloatWindowController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.hide();
    }
}
