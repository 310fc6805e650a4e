/*
 * Runs when the update dialog is dismissed: it cancels that dialog's download task and unregisters
 * the DownloadStateListener that registerDownloadListener added. Dismissing a MessageDialog
 * warning does not reach it, because it is attached only to the UpdateDialog.
 */
package com.torsato.update;

import android.content.DialogInterface;

import com.torsato.cache.DownloadListener;
import com.torsato.cache.DownloadManager;

class UpdateDismissListener implements DialogInterface.OnDismissListener {

    final UpdateDialog dialog;
    final DownloadListener listener;

    UpdateDismissListener(UpdateDialog dialog, DownloadListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DownloadManager.getInstance().cancelTask(this.dialog.downloadId);
        DownloadManager.getInstance().removeListener(listener);
    }
}
