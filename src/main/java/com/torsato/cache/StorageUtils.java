/*
 * File-system helpers used before a download starts: creating a directory and checking the free
 * space at a path.
 */
package com.torsato.cache;

import android.os.StatFs;

import java.io.File;

public class StorageUtils {

    /**
     * Returns true only when it created the directory, so an existing directory gives false.
     */
    public static boolean ensureDirectory(String dir) {
        boolean success = false;
        File file = new File(dir);
        if (!file.exists()) {
            success = file.mkdirs();
        }
        return success;
    }

    public static boolean hasEnoughSpace(String path, long bytes) {
        boolean success = false;
        File file = new File(path);
        // For a file not yet created, the space is measured on its parent directory, and that
        // directory is created first.
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (!parent.exists()) {
                ensureDirectory(parent.getPath());
            }
            file = file.getParentFile();
        }

        StatFs statFs = new StatFs(file.getPath());
        long blockSize = statFs.getBlockSize();
        if (bytes <= statFs.getAvailableBlocks() * blockSize) {
            success = true;
        }

        return success;
    }
}
