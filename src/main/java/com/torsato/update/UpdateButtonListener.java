/*
 * Handles taps on the update dialog's progress button by choosing an action from the
 * downloadStatus code that the download callbacks stored.
 */
package com.torsato.update;

import android.view.View;

import com.torsato.cache.DownloadManager;

class UpdateButtonListener implements View.OnClickListener {

    final UpdateDialog dialog;

    UpdateButtonListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Depending on the task state: start the download, install the finished APK or stop the running download
        if (dialog.downloadStatus == 0 || dialog.downloadStatus == 3 || dialog.downloadStatus == 5) {
            // Codes 0, 3 and 5 start or restart the download, and startDownload may still stop at
            // its network or mobile-data checks.
            dialog.startDownload();
        } else if (dialog.downloadStatus == 4) {
            // The store warning appears only on the listed manufacturers and only until the user
            // accepts it once; after that, installAnyway sends every tap straight to installApk.
            if (!dialog.installAnyway && dialog.isRestrictedVendor()) {
                dialog.showStoreWarning();
            } else {
                dialog.installApk(dialog.apkFile);
            }
        } else if (dialog.downloadStatus == 2 || dialog.downloadStatus == 1) {
            // A tap while in any code not listed here does nothing.
            DownloadManager.getInstance().cancelTask(dialog.downloadId);
        }
    }
}
