/*
 * Decides where a URL's download is stored and what state it starts in, and schedules removal of
 * stale downloads. prepareTask maps a URL to CryptoHelper.encode(url) with an Update prefix, under
 * hero in external download storage when that is writable and in internal files otherwise. The
 * finished file carries an .apk suffix and the partial file has none. scheduleCleanup removes such
 * files that are no newer than the app's last install or update time, from both roots.
 */
package com.torsato.cache;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.torsato.device.CryptoHelper;
import com.torsato.device.PermissionChecker;
import com.torsato.device.ThreadPoolManager;

import java.io.File;

public class DownloadCache {
    private static final String APK_SUFFIX = ".apk";
    private static final String FILE_PREFIX = "Update";
    private static final String HERO_DIR = "/hero";

    /**
     * Uses the package's lastUpdateTime as the cutoff, so downloads made before the current
     * install or update are deleted. External storage may be unavailable, hence the null check
     * before the second task.
     */
    public static void scheduleCleanup(Context context) {
        try {
            long lastUpdateTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
            File filesDir = context.getFilesDir();
            ThreadPoolManager.getInstance().execute(new CleanupTask(filesDir, lastUpdateTime));
            File downloadsDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (downloadsDir != null) {
                ThreadPoolManager.getInstance().execute(new CleanupTask(downloadsDir, lastUpdateTime));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private boolean isExternalWritable(Context context) {
        boolean isMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!isMounted) {
            return false;
        }

        // Before Android 6.0 the permission is granted at install time, so mounted storage is
        // enough.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        return PermissionChecker.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public TaskInfo prepareTask(Context context, String url) {
        String name = FILE_PREFIX + CryptoHelper.encode(url);

        File dir = null;
        if (isExternalWritable(context)) {
            dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), HERO_DIR);
        } else {
            dir = new File(context.getFilesDir(), HERO_DIR);
        }

        if (!dir.exists()) {
            dir.mkdirs();
        }

        File apk = new File(dir, name + APK_SUFFIX);
        TaskInfo info = new TaskInfo();
        info.setUrl(url);
        info.setFile(apk);

        // A finished file takes priority over any partial one, and DownloadTask.run then only
        // reports completion again.
        if (apk.exists()) {
            info.setTotalLength(apk.length());
            info.setDownloadedBytes(apk.length());
            // already downloaded: completed
            info.setState(4);
        } else {
            // The partial file has the same name without the suffix, and its length becomes the
            // resume offset.
            File tmp = new File(dir, name);
            if (tmp.exists()) {
                info.setDownloadedBytes(tmp.length());
            }
            info.setTempFile(tmp);
            info.setState(0);
        }

        return info;
    }
}
