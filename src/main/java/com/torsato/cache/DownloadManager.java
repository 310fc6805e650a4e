/*
 * Process-wide entry point that starts, tracks and cancels downloads keyed by URL. startTask
 * prepares a TaskInfo, runs a DownloadTask on the shared thread pool and records it. The task
 * reports back through onTaskUpdated on its worker thread, and that call posts the state to
 * CallbackHandler on the main looper, where listeners are called and finished tasks are removed.
 */
package com.torsato.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torsato.device.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager implements TaskCallback{
    private static DownloadManager instance;

    private DownloadCache paths;
    private Map<String, DownloadTask> tasks;
    List<DownloadListener> listeners;

    private Handler callbackHandler;

    private DownloadManager() {
        paths = new DownloadCache();
        tasks = new ConcurrentHashMap<>();
        listeners = new ArrayList<>();
        callbackHandler = new CallbackHandler(this, Looper.getMainLooper());
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }

        return instance;
    }

    public void startTask(Context context, String url) {
        // A URL already in the map is ignored, so repeated calls while a download is running start
        // nothing new.
        if (!hasTask(url)) {
            TaskInfo info = paths.prepareTask(context, url);
            DownloadTask task = new DownloadTask(info, this);
            ThreadPoolManager.getInstance().execute(task);
            tasks.put(url, task);
        }
    }

    public boolean hasTask(String url) {
        return tasks.containsKey(url);
    }

    /**
     * Builds a fresh TaskInfo from disk, so it does not reflect a running task's live progress.
     */
    public TaskInfo getTaskInfo(Context context, String url) {
        return paths.prepareTask(context, url);
    }

    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    public void cancelTask(String url) {
        if (hasTask(url)) {
            tasks.get(url).cancel();
        }
    }

    final void removeTask(String url) {
        if (hasTask(url)) {
            tasks.remove(url);
        }
    }

    @Override
    public void onTaskUpdated(DownloadTask task) {
        // Runs on the download thread. Every message carries the same TaskInfo object, so
        // listeners see its fields as they are when the message is handled, not as they were when
        // it was sent.
        Message message = Message.obtain(callbackHandler);
        TaskInfo info = task.getInfo();
        message.what = info.getState();
        message.obj = info;
        message.sendToTarget();
    }
}
