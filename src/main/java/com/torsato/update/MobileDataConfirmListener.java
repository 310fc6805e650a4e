/*
 * Accepts the mobile-data warning: sets allowMobileData so startDownload skips the Wi-Fi check,
 * retries the download, then closes the warning.
 */
package com.torsato.update;

import android.content.DialogInterface;

class MobileDataConfirmListener implements DialogInterface.OnClickListener {

    final UpdateDialog dialog;

    MobileDataConfirmListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.allowMobileData = true;
        this.dialog.startDownload();
        dialog.dismiss();
    }
}
