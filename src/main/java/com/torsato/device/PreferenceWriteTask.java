/*
 * Writes one value into the preferences file that PreferenceStore reads, choosing the typed putter
 * from the value's runtime class. It commits synchronously on whichever pool thread runs it.
 */
package com.torsato.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.torsato.error.ErrorUtils;

final class PreferenceWriteTask implements Runnable{
    final Object value;
    final Context context;
    final String key;

    PreferenceWriteTask(Object value, Context context, String key) {
        this.value = value;
        this.context = context;
        this.key = key;
    }

    @Override
    public void run() {
        try {
            String rawName = CryptoHelper.getKey();
            // Shares the static name with PreferenceStore and recomputes it here the same way.
            PreferenceStore.prefsName = CryptoHelper.buildName("", rawName);
            String type = value.getClass().getSimpleName();

            SharedPreferences sp = context.getSharedPreferences(PreferenceStore.prefsName, Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = sp.edit();

            // A value of any other type is not put, yet the commit below still runs with no
            // change; a null value throws and is only logged.
            if ("String".equals(type)) {
                editor.putString(key, (String) value);
            } else if ("Integer".equals(type)) {
                editor.putInt(key, (Integer) value);
            } else if ("Boolean".equals(type)) {
                editor.putBoolean(key, (Boolean) value);
            } else if ("Float".equals(type)) {
                editor.putFloat(key, (Float) value);
            } else if ("Long".equals(type)) {
                editor.putLong(key, (Long) value);
            }
            // commit writes to disk before returning; this already runs on a pool thread, not on
            // the caller's thread.
            editor.commit();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
