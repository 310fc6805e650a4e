/*
 * Checks through PackageManager whether the app's own package holds a given permission.
 */
package com.torsato.device;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionChecker {
    /**
     * 是否有权限
     *
     * @param context    上下文
     * @param permission 权限字符串
     * @return true 有权限  false 没有权限
     */
    public static boolean hasPermission(Context context, String permission) {
        // Any exception, such as one from a null context, is printed and reported as not granted,
        // so false means either denied or unknown.
        try {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {

                return true;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return false;
    }
}
