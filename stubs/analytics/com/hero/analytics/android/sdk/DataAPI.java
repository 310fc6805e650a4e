// Stand-in for the host app's analytics library (DataAPI): only the calls the SDK makes by reflection.
package com.hero.analytics.android.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DataAPI {

    private static final String TAG = "DataAPI";
    private static final int TIMEOUT_MS = 3000;

    private static volatile DataAPI instance;

    private final String url;
    private final String name;
    private final Map<String, DataDynamicSuperProperties> dynamicProps =
            new LinkedHashMap<String, DataDynamicSuperProperties>();
    private final Map<String, DataGameProperties> gameProps =
            new LinkedHashMap<String, DataGameProperties>();
    // One thread, so events are sent in the order they were tracked.
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "DataAPI-sender");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean protocolAgreed;

    private DataAPI(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public static void initialDataApi(Context context, String url, String name) {
        DataAPI old = instance;
        instance = new DataAPI(url, name);
        if (old != null) {
            old.sender.shutdown(); // lets already queued events finish
        }
    }

    public static DataAPI sharedInstance(Context context) {
        return instance;
    }

    public void track(String event) {
        track(event, null);
    }

    public void track(String event, JSONObject properties) {
        if (event == null) {
            Log.w(TAG, "track: null event ignored");
            return;
        }
        final JSONObject payload;
        try {
            payload = new JSONObject();
            payload.put("event", event);
            payload.put("lib", name);
            // Copied now, so later changes by the caller do not affect what is sent.
            payload.put("properties", properties == null
                    ? new JSONObject() : new JSONObject(properties.toString()));
            payload.put("super", collectSuperProperties());
        } catch (Exception e) {
            Log.e(TAG, "track: could not build event " + event, e);
            return;
        }
        try {
            sender.execute(() -> post(payload));
        } catch (Exception e) {
            Log.e(TAG, "track: could not queue event " + event, e);
        }
    }

    public void registerDynamicSuperProperties(String key, DataDynamicSuperProperties p) {
        synchronized (this) {
            dynamicProps.put(key, p);
        }
    }

    public void registerGameProperties(String key, DataGameProperties p) {
        synchronized (this) {
            gameProps.put(key, p);
        }
    }

    public void onAgreeProtocol() {
        protocolAgreed = true;
        Log.i(TAG, "protocol agreed");
    }

    /** Asks every registered provider afresh; game properties first, dynamic ones override. */
    private JSONObject collectSuperProperties() {
        List<DataGameProperties> games;
        List<DataDynamicSuperProperties> dynamics;
        synchronized (this) {
            games = new ArrayList<DataGameProperties>(gameProps.values());
            dynamics = new ArrayList<DataDynamicSuperProperties>(dynamicProps.values());
        }
        JSONObject merged = new JSONObject();
        for (DataGameProperties p : games) {
            try {
                mergeInto(merged, p.getGameProperties());
            } catch (Exception e) {
                Log.e(TAG, "game properties failed", e);
            }
        }
        for (DataDynamicSuperProperties p : dynamics) {
            try {
                mergeInto(merged, p.getDynamicSuperProperties());
            } catch (Exception e) {
                Log.e(TAG, "dynamic super properties failed", e);
            }
        }
        return merged;
    }

    private static void mergeInto(JSONObject target, JSONObject source) throws JSONException {
        if (source == null) {
            return;
        }
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            target.put(k, source.get(k));
        }
    }

    private void post(JSONObject payload) {
        HttpURLConnection conn = null;
        try {
            byte[] body = payload.toString().getBytes(StandardCharsets.UTF_8);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream os = conn.getOutputStream();
            try {
                os.write(body);
            } finally {
                os.close();
            }
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            drain(in);
            if (status < 200 || status >= 300) {
                Log.w(TAG, "send failed: HTTP " + status + " for " + payload.optString("event"));
            }
        } catch (Exception e) {
            Log.e(TAG, "send failed for " + payload.optString("event"), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void drain(InputStream in) throws IOException {
        if (in == null) {
            return;
        }
        try {
            byte[] buf = new byte[1024];
            while (in.read(buf) != -1) {
                // discard
            }
        } finally {
            in.close();
        }
    }
}
