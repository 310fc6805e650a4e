/*
 * Downloads one URL into its temp file on a worker thread, resuming from the bytes already on
 * disk, then renames it to the final file. run calls download, which sends a ranged GET, follows
 * redirects by calling itself, and streams into the temp file while updateProgress adds to the
 * count. Each state change is written to the shared TaskInfo and reported through TaskCallback.
 * cancel only sets the state, and the read loop checks it between chunks.
 */
package com.torsato.cache;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask implements Runnable {

    private TaskInfo info;
    private TaskCallback listener;

    public DownloadTask(TaskInfo info, TaskCallback listener) {
        this.info = info;
        this.listener = listener;
    }

    /**
     * The total is the remaining content length plus the bytes kept on disk. For example, 4000
     * bytes present and a 6000-byte partial body give 10000. When the server ignores ranges the
     * count was reset to 0 first, so the total is just the full body.
     */
    private void beginDownload(int bytes) {
        long downloaded = getDownloadedBytes();
        info.setTotalLength(bytes + downloaded);
        info.setState(1);
        notifyListener();
    }

    private void updateProgress(long len) {
        // This lock is shared with cancel, so a cancel made between the check and the write is not
        // overwritten by state 2.
        synchronized (this) {
            if (isCancelled() || isCompleted() || isFailed()) {
                return;
            }

            info.setState(2);
            info.setDownloadedBytes(info.getDownloadedBytes() + len);
        }
        notifyListener();
    }

    private void download(String url) {
        HttpURLConnection conn = null;
        InputStream is = null;
        RandomAccessFile raf = null;

        try {
            URL mUrl = new URL(url);
            conn = (HttpURLConnection) mUrl.openConnection();
            conn.setConnectTimeout(30 * 1000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/avif,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");
            conn.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.9");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
            // resume from the bytes already on disk
            conn.setRequestProperty("Range", "bytes=" + getDownloadedBytes() + "-");
            conn.setRequestProperty("Connection", "Keep-Alive");

            conn.connect();
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
                int length = conn.getContentLength();

                // The content length is -1 when unknown, and -1 passes any space check.
                if (!StorageUtils.hasEnoughSpace(getTempFile().getAbsolutePath(), length)) {
                    fail(0);
                } else {
                    // server ignores ranges: start over
                    if (!supportsRange(conn)) {
                        // Without this reset, a full 200 body would be written after the old
                        // partial bytes.
                        getTempFile().delete();
                        info.setDownloadedBytes(0);
                    }
                    beginDownload(length);
                    is = conn.getInputStream();

                    byte[] buffer = new byte[8 * 1024];
                    // rwd mode writes each chunk's content synchronously to storage.
                    raf = new RandomAccessFile(getTempFile(), "rwd");
                    raf.seek(getDownloadedBytes());
                    while (!isCancelled()) {
                        int read = is.read(buffer);
                        if (read == -1) {
                            break;
                        }

                        raf.write(buffer, 0, read);
                        updateProgress(read);
                    }

                    // The loop also ends at end of stream, so the state decides the outcome. On
                    // cancel the temp file is kept, and a later start resumes from it.
                    if (isCancelled()) {
                        markCancelled();
                    } else {
                        complete();
                    }
                }
            } else if (code == HttpURLConnection.HTTP_MOVED_PERM
                    || code == HttpURLConnection.HTTP_MOVED_TEMP
                    || code == HttpURLConnection.HTTP_SEE_OTHER
                    || code == HttpURLConnection.HTTP_CREATED
                    || code == 307) {
                String redirect = conn.getHeaderField("Location");
                if (TextUtils.isEmpty(redirect) || redirect.equalsIgnoreCase("null")) {
                    fail(3);
                    return;
                }

                // A relative Location keeps the original request's scheme and authority, with the
                // given path appended.
                if (redirect.startsWith("/")) {
                    Uri origin = Uri.parse(url);
                    redirect = origin.getScheme() + "://" + origin.getEncodedAuthority() + redirect;
                }
                // The recursive call opens its own connection, and this connection is closed in
                // the finally block after that call returns.
                download(redirect);
            } else {
                fail(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            fail(1);
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private boolean supportsRange(HttpURLConnection conn) {
        String range = conn.getHeaderField("Content-Range");
        if (!TextUtils.isEmpty(range) && range.startsWith("bytes")) {
            return true;
        }

        range = conn.getHeaderField("Accept-Ranges");
        return "bytes".equalsIgnoreCase(range);
    }

    /**
     * Deletes the partial data, so a failed download restarts from zero the next time it is
     * started.
     */
    private void fail(int errCode) {
        info.getTempFile().delete();
        info.setErrorCode(errCode);
        info.setTotalLength(0);
        info.setDownloadedBytes(0);
        info.setState(3);
        notifyListener();
    }

    /**
     * The rename happens only when the final file is missing. When run found the download already
     * complete, this only reports state 4.
     */
    private void complete() {
        if (!info.getFile().exists()) {
            info.getTempFile().renameTo(info.getFile());
        }
        info.setState(4);
        notifyListener();
    }

    private void markCancelled() {
        info.setState(5);
        notifyListener();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onTaskUpdated(this);
        }
    }

    private File getTempFile() {
        return info.getTempFile();
    }

    public boolean isCompleted() {
        return info.isCompleted();
    }

    public long getDownloadedBytes() {
        return info.getDownloadedBytes();
    }

    /**
     * Does not stop the thread or close the stream. download notices the state at the next loop
     * check, so a blocked read delays the cancel.
     */
    public synchronized void cancel() {
        info.setState(5);
    }

    public boolean isCancelled() {
        return info.isCancelled();
    }

    public boolean isFailed() {
        return info.isFailed();
    }

    public TaskInfo getInfo() {
        return info;
    }

    @Override
    public void run() {
        // Complete here means prepareTask found the .apk, so no network request is made.
        if (isCompleted()) {
            complete();
        } else {
            download(info.getUrl());
        }
    }
}
