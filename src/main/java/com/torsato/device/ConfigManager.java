/*
 * Holds the SDK's settings as one JSON object loaded from an asset, and load must run before the
 * getters; TorsaTo.init does this first. Until then, or if the file is missing or not valid JSON,
 * the object is empty: each string getter returns "" and getConfigCode returns 0.
 */
package com.torsato.device;

import android.content.Context;

import com.torsato.error.ErrorUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The SDK's settings, read from the torsato_config.json asset
 */
public class ConfigManager {
    static final String CONFIG_FILE = "torsato_config.json";
    private static volatile ConfigManager instance;
    /**
     * Starts empty rather than null, so the getters never throw, either before load or after a
     * failed one.
     */
    private JSONObject config = new JSONObject();

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    public void load(Context context) {
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4096-byte chunks until read returns -1, so the whole file is taken whatever
            // its size.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            config = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            // A failed load is only logged, and the earlier config stays in place.
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public String getServerUrl() {
        // optString gives "" for a missing key, and turns a non-string value such as a number into
        // its text.
        return config.optString("server_url");
    }

    public String getDataUrl() {
        return config.optString("data_url");
    }

    public String getChannelId() {
        return config.optString("channel_id");
    }

    public String getChannelName() {
        return config.optString("channel_name");
    }

    public String getChannelSdkVersion() {
        return config.optString("channel_sdk_version");
    }

    public String getProjectId() {
        return config.optString("project_id");
    }

    public String getServerName() {
        return config.optString("server_name");
    }

    public int getConfigCode() {
        return config.optInt("config_code");
    }

    public String getRoleName() {
        return config.optString("role_name");
    }
}
