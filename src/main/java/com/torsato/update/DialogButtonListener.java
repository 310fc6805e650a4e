/*
 * Routes a MessageDialog button click to the listener given for that button, passing the dialog
 * and 0 as the button code.
 */
package com.torsato.update;

import android.content.DialogInterface;
import android.view.View;

class DialogButtonListener implements View.OnClickListener {

    final MessageDialog dialog;
    final DialogInterface.OnClickListener listener;

    DialogButtonListener(MessageDialog dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A supplied listener has to dismiss the dialog itself if it wants it closed; a null
        // listener, which MessageDialog binds by default, just dismisses it.
        if (listener != null) {
            listener.onClick(dialog, 0);
        } else {
            dialog.dismiss();
        }
    }
}
