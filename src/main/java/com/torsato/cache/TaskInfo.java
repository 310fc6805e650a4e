/*
 * Mutable record of one download's URL, files, byte counts, state and error code, shared by
 * DownloadCache, DownloadTask, DownloadManager and the listeners. Its fields are written on the
 * download thread and read when main-looper messages are handled.
 */
package com.torsato.cache;

import java.io.File;

public class TaskInfo {
    private String url;
    private File file;
    private File tempFile;
    /**
     * Full size in bytes: the content length plus any bytes kept from earlier, reset to 0 after a
     * failure.
     */
    private long totalLength;
    /**
     * Grows by each chunk read. On an existing .apk it is set equal to the total.
     */
    private long downloadedBytes;
    // 0 idle, 1 started, 2 progress, 3 failed, 4 completed, 5 cancelled
    private int state = 0;
    // -1 none, 0 insufficient space, 1 exception, 2 unexpected HTTP status, 3 redirect without location
    private int errorCode = -1;

    public TaskInfo() {
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTotalLength(long length) {
        this.totalLength = length;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public void setTempFile(File tempFile) {
        this.tempFile = tempFile;
    }

    public File getFile() {
        return file;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public File getTempFile() {
        return tempFile;
    }

    public boolean isCancelled() {
        return getState() == 5;
    }

    public boolean isCompleted() {
        return getState() == 4;
    }

    public boolean isFailed() {
        return getState() == 3;
    }

    /**
     * DownloadTask sets error code 0 when free space is below the content length.
     */
    public boolean isInsufficientSpace() {
        return getErrorCode() == 0;
    }
}
