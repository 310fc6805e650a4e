/*
 * Deletes every file that CleanupFilter accepts from the hero subdirectory of the given directory.
 * A missing or unreadable directory makes listFiles return null, and then nothing is deleted.
 */
package com.torsato.cache;

import java.io.File;

final class CleanupTask implements Runnable {

    final File dir;
    final long cutoffTime;

    CleanupTask(File dir, long cutoffTime) {
        this.dir = dir;
        this.cutoffTime = cutoffTime;
    }

    @Override
    public void run() {
        File files[] = new File(dir, "/hero").listFiles(new CleanupFilter(this));
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
