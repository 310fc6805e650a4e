/*
 * Dismisses only the dialog whose button was clicked, so the update dialog behind the mobile-data
 * warning stays open.
 */
package com.torsato.update;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final UpdateDialog dialog;

    CancelClickListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
