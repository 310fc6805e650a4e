/*
 * Mirrors DownloadManager callbacks onto an UpdateDialog's progress button and its downloadStatus
 * field. Every callback except completion first checks that the task URL equals the dialog's
 * downloadId, so events for other downloads are ignored. Completion goes to onDownloadReady, which
 * makes the same check. The stored downloadStatus is what UpdateButtonListener later branches on.
 */
package com.torsato.update;

import android.widget.Toast;

import com.torsato.cache.DownloadListener;
import com.torsato.cache.TaskInfo;

class DownloadStateListener implements DownloadListener {

    final UpdateDialog dialog;

    DownloadStateListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onStart(TaskInfo task) {
        if (task.getUrl().equals(dialog.downloadId)) {
            dialog.downloadStatus = task.getState();
            // The maximum is fixed at 100 so that onProgress can pass a plain percentage.
            if (dialog.progressButton != null) dialog.progressButton.setMaxProgress(100);
        }
    }

    @Override
    public void onProgress(TaskInfo task) {
        if (task.getUrl().equals(dialog.downloadId)) {
            dialog.downloadStatus = task.getState();
            if (dialog.progressButton != null) {
                // Percentage from bytes: 512 of 2048 downloaded bytes gives 25, while the label
                // shows the same counts through formatProgress.
                dialog.progressButton.setProgress((int) (task.getDownloadedBytes() * 100f / task.getTotalLength()));
                dialog.progressButton.setText("下载中 " + dialog.formatProgress(task.getDownloadedBytes(), task.getTotalLength()));
            }
        }
    }

    @Override
    public void onComplete(TaskInfo task) {
        dialog.onDownloadReady(task);
    }

    @Override
    public void onFailed(TaskInfo task) {
        if (task.getUrl().equals(dialog.downloadId)) {
            dialog.downloadStatus = task.getState();
            if (dialog.progressButton != null) dialog.progressButton.setText("立即更新");
            // A toast appears only when the task reports insufficient space; any other failure
            // just resets the label to "Update now".
            if (task.isInsufficientSpace())
                Toast.makeText(dialog.getContext(), "手机内存空间不足.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCancel(TaskInfo task) {
        if (task.getUrl().equals(dialog.downloadId)) {
            // Storing the new state matters because the next tap on the button is routed by it in
            // UpdateButtonListener.
            dialog.downloadStatus = task.getState();
            if (dialog.progressButton != null) {
                dialog.progressButton.setProgress(-1);
                dialog.progressButton.setText("继续下载");
            }
        }
    }
}
