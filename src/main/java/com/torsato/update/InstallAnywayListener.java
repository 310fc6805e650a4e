/*
 * Accepts the store warning: sets installAnyway so later taps install without warning again,
 * dismisses the warning, then installs apkFile.
 */
package com.torsato.update;

import android.content.DialogInterface;

class InstallAnywayListener implements DialogInterface.OnClickListener {

    final UpdateDialog dialog;

    InstallAnywayListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.installAnyway = true;
        dialog.dismiss();
        this.dialog.installApk(this.dialog.apkFile);
    }
}
