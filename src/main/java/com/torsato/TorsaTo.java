/*
 * Gives the game one shared entry object. init starts the SDK's services around the game's
 * activity, and doShare sends text through the system share chooser. The other methods either hold
 * the game's user and logout listener or pass through settings read by ConfigManager. Other
 * classes read the user back through getInstance; for example, SessionManager.getToken reads its
 * token. The channel and project getters return empty strings until init has loaded the config
 * asset.
 */
package com.torsato;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torsato.analytics.AnalyticsTracker;
import com.torsato.bean.ShareInfo;
import com.torsato.bean.UserInfo;
import com.torsato.cache.DownloadCache;
import com.torsato.device.AppStateHolder;
import com.torsato.device.ConfigManager;
import com.torsato.device.Constants;
import com.torsato.device.SessionManager;
import com.torsato.listener.ILogoutListener;
import com.torsato.listener.IShareListener;

/**
 * The SDK's entry: a game calls init once, then hands in its logged-in user and logout listener
 */
public class TorsaTo {
    /**
     * Volatile, so the double-checked creation in getInstance never hands another thread a
     * half-built object.
     */
    private static volatile TorsaTo instance;
    private UserInfo userInfo;
    private ILogoutListener logoutListener;

    public static TorsaTo getInstance() {
        if (instance == null) {
            synchronized (TorsaTo.class) {
                if (instance == null) {
                    instance = new TorsaTo();
                }
            }
        }
        return instance;
    }

    /**
     * ConfigManager loads first, before the session, analytics, cache cleanup and lifecycle
     * tracking start. The lifecycle callbacks go on the Application, so they see every activity of
     * the game, not only this one.
     */
    public void init(Activity activity) {
        ConfigManager.getInstance().load(activity);
        SessionManager.getInstance().setActivity(activity);
        AnalyticsTracker.init(activity);
        DownloadCache.scheduleCleanup(activity);
        activity.getApplication().registerActivityLifecycleCallbacks(new AppStateHolder());
    }

    /**
     * Shares through Android's own share intent; the listener hears whether an app took it
     */
    public void doShare(Activity activity, int channel, ShareInfo info, IShareListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, info.getTitle());
        String text = info.getText();
        // The url goes on its own line: text "Join me" with url u gives "Join me\n" + u. An empty
        // text gives just u, and an empty url leaves the text as it is.
        if (!TextUtils.isEmpty(info.getUrl())) {
            text = TextUtils.isEmpty(text) ? info.getUrl() : text + "\n" + info.getUrl();
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Success is reported as soon as the chooser starts, before the user picks an app. Failure
        // is reported only when no app on the device accepts plain text.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(Intent.createChooser(intent, info.getTitle()));
            if (listener != null) {
                listener.onShareSucceed(channel);
            }
        } else if (listener != null) {
            listener.onShareFailed(channel, "no app to share with");
        }
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public ILogoutListener getLogoutListener() {
        return logoutListener;
    }

    public void setLogoutListener(ILogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public String getChannelName() {
        return ConfigManager.getInstance().getChannelName();
    }

    public String getChannelId() {
        return ConfigManager.getInstance().getChannelId();
    }

    public String getChannelSdkVersionName() {
        return ConfigManager.getInstance().getChannelSdkVersion();
    }

    public String getTorsaToVersionName() {
        return Constants.LIB_VERSION;
    }

    public String getProjectId(Context context) {
        return ConfigManager.getInstance().getProjectId();
    }
}
