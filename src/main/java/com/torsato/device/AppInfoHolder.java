/*
 * Gathers app, SDK, device and session values for reporting. It reads each one fresh from its
 * source on every getter call: the package manager, SessionManager, ConfigManager, DeviceContext
 * or TorsaTo. Every String getter turns null or empty into "", so callers can concatenate or
 * serialize the result without null checks. The fields only keep the last value read and are never
 * consulted before a read. One lazily created instance is shared process-wide.
 */
package com.torsato.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.torsato.TorsaTo;
import com.torsato.bean.UserInfo;

/**
 * App的基本信息存储
 */
public class AppInfoHolder {
    private String appVersion;
    private String sdkChannel;
    private String configValue;
    private String deviceId;
    private int configCode;
    private String sdkVersion;
    private String token;
    private String userId;
    private static volatile AppInfoHolder instance;

    private AppInfoHolder(){}

    /**
     * Double-checked locking: the volatile field makes the instance created inside the lock
     * visible to threads that skip the lock.
     */
    public static AppInfoHolder getInstance(){
        if(instance == null){
            synchronized (AppInfoHolder.class){
                if(instance == null){
                    instance = new AppInfoHolder();

                }
            }
        }

        return instance;
    }
    /**
     * Returns "" when the lookup throws NameNotFoundException; versionName itself may still be
     * null, which getAppVersion maps to "".
     */
    private String readVersionName(Context context){
        PackageManager pm = context.getPackageManager();
        String versionName = "";
        PackageInfo pi;
        try {
            // 得到pakName对应的PackageInfo,其中包含了versionName
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;

        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionName;
    }

    public String getChannel(Context context){
        sdkChannel = SessionManager.getInstance().getChannel(context);
        if(TextUtils.isEmpty(sdkChannel)){
            sdkChannel = "";
        }

        return sdkChannel;
    }


    public String getConfigValue(){
        configValue = ConfigManager.getInstance().getServerName();
        if(TextUtils.isEmpty(configValue)){
            configValue = "";
        }

        return configValue;
    }

    public String getDeviceId(Context context){
        deviceId = DeviceContext.getInstance(context).getDeviceId();
        if(TextUtils.isEmpty(deviceId)){
            deviceId = "";
        }

        return deviceId;
    }

    /**
     * Passed through unchanged, with no default applied.
     */
    public int getConfigCode(){
        configCode = ConfigManager.getInstance().getConfigCode();

        return configCode;
    }

    public String getAppVersion(Context context){
        appVersion = readVersionName(context);
        if(TextUtils.isEmpty(appVersion)){
            appVersion = "";
        }

        return appVersion;
    }

    public String getSdkVersion(){
        sdkVersion = TorsaTo.getInstance().getTorsaToVersionName();
        if(TextUtils.isEmpty(sdkVersion)){
            sdkVersion = "";
        }

        return sdkVersion;
    }

    public String getToken(){
        token = SessionManager.getInstance().getToken();
        if(TextUtils.isEmpty(token)){
            token = "";
        }

        return token;
    }

    /**
     * Returns "" when there is no user info or its uid is empty; the field is only assigned when
     * user info exists.
     */
    public String getUserId(){
        UserInfo userInfo = TorsaTo.getInstance().getUserInfo();
        if(userInfo != null){
            userId = userInfo.getUid();
            if(!TextUtils.isEmpty(userId)){
                return userId;
            }
        }
        return "";
    }
}
