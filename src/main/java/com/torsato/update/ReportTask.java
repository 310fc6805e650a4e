/*
 * Runnable that, whenever it runs, moves to the activity's UI thread and shows an UpdateDialog.
 * Its flag is true only when forceUpdate is exactly 1; 0, 2 or any other value gives false.
 */
package com.torsato.update;

import android.app.Activity;

/**
 * Shows the update dialog on the activity's UI thread
 */
class ReportTask implements Runnable {
    final Activity activity;
    final int forceUpdate;
    final String content;
    final String downloadUrl;

    ReportTask(Activity activity, int forceUpdate, String content, String downloadUrl) {
        this.activity = activity;
        this.forceUpdate = forceUpdate;
        this.content = content;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void run() {
        // runOnUiThread runs at once when already on the UI thread and otherwise posts, so run may
        // be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new UpdateDialog(activity, forceUpdate == 1, content, downloadUrl).show();
            }
        });
    }
}
