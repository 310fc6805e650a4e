/*
 * Reads and writes typed values in one private SharedPreferences file whose name comes from
 * CryptoHelper. Writes run asynchronously on the shared pool through PreferenceWriteTask.
 */
package com.torsato.device;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    /**
     * Recomputed and overwritten on every load and write rather than cached.
     */
    static String prefsName;

    /**
     * 异步保存值
     */
    public static void saveValue(Context context, String key, Object value) {

        // Returns before the value is stored, so an immediate loadValue may still see the old
        // value.
        ThreadPoolManager.getInstance().execute(new PreferenceWriteTask(value, context, key));
    }

    public static Object loadValue(Context context, String key, Object defValue) {

        Object value = null;

        try {
            String rawName = CryptoHelper.getKey();
            prefsName = CryptoHelper.buildName("", rawName);

            // The default's runtime class picks the typed getter: String, Integer, Boolean, Float
            // or Long. Any other type, a null default or any exception leaves the result null.
            String type = defValue.getClass().getSimpleName();

            SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

            if ("String".equals(type)) {
                value = sp.getString(key, (String) defValue);
            } else if ("Integer".equals(type)) {
                value = sp.getInt(key, (Integer) defValue);
            } else if ("Boolean".equals(type)) {
                value = sp.getBoolean(key, (Boolean) defValue);
            } else if ("Float".equals(type)) {
                value = sp.getFloat(key, (Float) defValue);
            } else if ("Long".equals(type)) {
                value = sp.getLong(key, (Long) defValue);
            }
        } catch (Exception e) {
        }

        return value;
    }
}
