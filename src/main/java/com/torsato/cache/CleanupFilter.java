/*
 * Accepts files last modified at or before the owning task's cutoff whose names start with Update,
 * the prefix DownloadCache gives to downloads.
 */
package com.torsato.cache;

import java.io.File;
import java.io.FileFilter;

class CleanupFilter implements FileFilter {
    final CleanupTask task;

    CleanupFilter(CleanupTask task) {
        this.task = task;
    }

    public boolean accept(File file) {
        return file.lastModified() <= task.cutoffTime
                && file.getName().startsWith("Update");
    }
}
