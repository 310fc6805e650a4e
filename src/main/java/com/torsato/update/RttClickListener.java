/*
 * On a tap of the floating view, cancels the pending auto-hide, reports rtt status through
 * AppUtils unless SdkFlags.stateFlagOne is set, and hides the window.
 */
package com.torsato.update;

import android.view.View;

import com.torsato.device.SdkFlags;
import com.torsato.device.AppUtils;

class RttClickListener implements View.OnClickListener {

    final FloatWindowController controller;

    RttClickListener(FloatWindowController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // Removing hideRunnable first stops the 3-second timer from calling hide a second time.
        controller.handler.removeCallbacks(controller.hideRunnable);
        if(!SdkFlags.stateFlagOne)AppUtils.reportRttStatus(controller.context, new RttStatusListener(this));
        controller.hide();
    }
}
