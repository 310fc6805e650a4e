/*
 * Logs a throwable's full stack trace at error level under the frameLib.err tag.
 */
package com.torsato.error;

import android.util.Log;

public class ErrorUtils {
    public static void printExceptionInfo(Throwable e) {
        Log.e("frameLib.err", Log.getStackTraceString(e));
    }
}
