/*
 * Delivers download state changes to the registered listeners on the looper it was built with,
 * which DownloadManager sets to the main looper. The message's what field picks which listener
 * callback runs with the TaskInfo in obj. The failed, completed and cancelled states also drop the
 * task from the manager's map, so the same URL can be started again.
 */
package com.torsato.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class CallbackHandler extends Handler {
    final DownloadManager manager;

    CallbackHandler(DownloadManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // msg.what carries the task state
        switch (msg.what) {
            // State 1 is started; state 0 and any unknown value fall through to default and reach
            // no listener.
            case 1:
                for (int i = 0; i < manager.listeners.size(); i++) {
                    manager.listeners.get(i).onStart((TaskInfo) msg.obj);
                }
                break;
            case 2:
                for (int i = 0; i < manager.listeners.size(); i++) {
                    manager.listeners.get(i).onProgress((TaskInfo) msg.obj);
                }
                break;
            case 3:
                for (int i = 0; i < manager.listeners.size(); i++) {
                    manager.listeners.get(i).onFailed((TaskInfo) msg.obj);
                }
                // Removal comes after the listeners run, so inside onFailed the manager still
                // reports hasTask as true for this URL.
                manager.removeTask(((TaskInfo) msg.obj).getUrl());
                break;
            case 4:
                for (int i = 0; i < manager.listeners.size(); i++) {
                    manager.listeners.get(i).onComplete((TaskInfo) msg.obj);
                }
                manager.removeTask(((TaskInfo) msg.obj).getUrl());
                break;
            case 5:
                for (int i = 0; i < manager.listeners.size(); i++) {
                    manager.listeners.get(i).onCancel((TaskInfo) msg.obj);
                }
                manager.removeTask(((TaskInfo) msg.obj).getUrl());
                break;
            default:
                break;
        }
    }
}
