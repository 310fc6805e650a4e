/*
 * Shared store of the running game's state: init sets the activity, RoleReporter sets the current
 * role, and the token is read live from TorsaTo's user. The device id is made once, then cached in
 * memory and read back from PreferenceStore on later calls. A login-expiry signal is moved onto
 * the main thread before LogoutNotifier runs.
 */
package com.torsato.device;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.torsato.TorsaTo;
import com.torsato.bean.RoleInfo;
import com.torsato.bean.UserInfo;

/**
 * What the SDK keeps of the running game: its activity, the current role and the device id
 */
public class SessionManager {
    static final String PREF_KEY_DEVICE_ID = "key_device_id";
    private static volatile SessionManager instance;
    private Activity activity;
    private RoleInfo currentRole;
    private String deviceId;

    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public RoleInfo getCurrentRole() {
        return currentRole;
    }

    public void setCurrentRole(RoleInfo role) {
        this.currentRole = role;
    }

    public String getChannel(Context context) {
        return ConfigManager.getInstance().getChannelId();
    }

    public String getToken() {
        UserInfo user = TorsaTo.getInstance().getUserInfo();
        // Returns "" when no user has been handed in, while a user with a null token gives null.
        return user != null ? user.getToken() : "";
    }

    /**
     * Made once by IdGenerator, then kept in PreferenceStore
     */
    public synchronized String getDeviceId(Context context) {
        // The method is synchronized, so two threads asking at once get the same id rather than
        // two generated ones.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = (String) PreferenceStore.loadValue(context, PREF_KEY_DEVICE_ID, "");
            if (TextUtils.isEmpty(deviceId)) {
                // Reached only when neither memory nor the store holds an id. A new 32-hex id is
                // made and saved, and later calls return the cached field.
                deviceId = IdGenerator.generate(PREF_KEY_DEVICE_ID);
                PreferenceStore.saveValue(context, PREF_KEY_DEVICE_ID, deviceId);
            }
        }
        return deviceId;
    }

    /**
     * The SDK server said the user's login is no longer valid
     */
    public void onLoginExpired() {
        // May be called from any thread; the notifier always runs on the main thread.
        AppUtils.runOnMainThread(new LogoutNotifier(this));
    }
}
