/*
 * Runs a deferred check: if the reporter still shows a move from foreground to background, it
 * clears the foreground flag and reports once; otherwise it only logs.
 */
package com.torsato.device;

import android.util.Log;

class ForegroundToBackgroundTask implements Runnable{
    final AppStateHolder holder;

    ForegroundToBackgroundTask(AppStateHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (holder.reporter.wasForeground && holder.reporter.isBackground) {

            Log.d("frameLib.rous", "f2b");
            // Cleared before reporting, so a later run without a new foreground transition takes
            // the else branch instead of reporting again.
            holder.reporter.wasForeground = false;
            holder.reporter.reportOnBackground();
        } else {
            Log.d("frameLib.rous", "still in f");
        }
    }
}
