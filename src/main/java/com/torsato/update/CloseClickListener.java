/*
 * Dismisses the update dialog when its close button is tapped, which fires the dismiss listener
 * registered on that dialog.
 */
package com.torsato.update;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final UpdateDialog dialog;

    CloseClickListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
