package com.torsato.cache;

/**
 * Told on the main thread of each state a download task reaches
 */
public interface DownloadListener {
    void onStart(TaskInfo task);

    void onProgress(TaskInfo task);

    void onFailed(TaskInfo task);

    void onComplete(TaskInfo task);

    void onCancel(TaskInfo task);
}
