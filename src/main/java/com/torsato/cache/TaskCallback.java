/*
 * Receives each DownloadTask state change, on the thread that is running the task.
 */
package com.torsato.cache;

public interface TaskCallback {

    void onTaskUpdated(DownloadTask task);

}
