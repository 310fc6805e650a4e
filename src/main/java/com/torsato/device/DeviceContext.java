/*
 * Reports the device's screen, OS, locale, hardware and memory, and reads its ids through
 * IdProvider objects. Each id getter goes through read, so a missing, unavailable or failing
 * source gives "" instead of an exception. getInstance keeps one shared object, but it replaces
 * the static context with the caller's application context on every call. The OAID comes from
 * memory, then PreferenceStore, and only then from the OAID flow.
 */
package com.torsato.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The device's properties and ids
 */
public class DeviceContext {
    static final String PREF_KEY_OAID = "key_oaid";
    static final String REPORT_TYPE_A = "device";
    static final String REPORT_TYPE_B = "oaid";
    static final String REPORT_TYPE_C = "init";
    /**
     * Only getInstance sets this, and always to an application context, so the static field holds
     * no activity.
     */
    static Context context;
    private static volatile DeviceContext instance;
    String oaid;

    /**
     * read calls isAvailable before getId; either one may throw, and a null id becomes "".
     */
    public interface IdProvider {
        boolean isAvailable();

        String getId();
    }

    public static DeviceContext getInstance(Context ctx) {
        if (instance == null) {
            synchronized (DeviceContext.class) {
                if (instance == null) {
                    instance = new DeviceContext();
                }
            }
        }
        context = ctx.getApplicationContext();
        return instance;
    }

    /**
     * "" when the provider is not available or fails
     */
    private String read(IdProvider provider) {
        try {
            if (provider.isAvailable()) {
                String id = provider.getId();
                return id == null ? "" : id;
            }
        } catch (Exception e) {
            // no id on this device
        }
        return "";
    }

    public int getScreenWidth() {
        // Pixels from the current display metrics, which follow the present orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getCpuInfo() {
        return Build.HARDWARE;
    }

    /**
     * Total memory in bytes
     */
    public String getMemoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // totalMem in bytes as decimal text; for example, "4000000000" stands for about 4 GB.
        return String.valueOf(info.totalMem);
    }

    public String getDeviceId() {
        return read(new ContextIdProvider(this, context));
    }

    public String getAndroidId(Context ctx) {
        return read(new AndroidIdProvider(this, ctx));
    }

    public String getSerialNumber(Context ctx) {
        return read(new SerialNumberProvider(this));
    }

    public String getMacAddress() {
        return read(new MacAddressProvider(this));
    }

    public String getSimSerial(Context ctx) {
        return read(new SimSerialProvider(this, ctx));
    }

    public String getSimCountry(Context ctx) {
        return read(new SimCountryProvider(this, ctx));
    }

    public String getImei(Context ctx) {
        return read(new ImeiProvider(this, ctx));
    }

    /**
     * The OAID kept in PreferenceStore; when none is kept the OAID flow makes, reports and saves one
     */
    public synchronized String getCnsdkDeviceId(Context ctx) {
        // The method is synchronized, so two threads cannot both find the field empty and both
        // start the OAID flow.
        if (TextUtils.isEmpty(oaid)) {
            String kept = (String) PreferenceStore.loadValue(ctx, PREF_KEY_OAID, "");
            if (!TextUtils.isEmpty(kept)) {
                oaid = kept;
            } else {
                // Nothing in this method sets oaid in this branch. The value returned below is
                // what the listener, which receives this object, leaves in the field.
                new OaidResultListener(this, PREF_KEY_OAID, new InitResultListener(this)).onRet(readOaid());
            }
        }
        return oaid;
    }

    /**
     * No OAID provider exists on this host, so the device's answer is empty
     */
    private String readOaid() {
        return "";
    }
}
