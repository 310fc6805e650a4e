/*
 * Builds a JSON body for a page config, role or status call and hands it to post, which queues
 * send on ThreadPoolManager. send adds the session token, channel, project and SDK version to that
 * body, POSTs it through postJson, and turns the reply's code into one listener call on the worker
 * thread. A 401 code also reaches SessionManager.onLoginExpired, whether or not there is a
 * listener. The instance holds no fields, so calls may overlap.
 */
package com.torsato.network;

import android.content.Context;

import com.torsato.TorsaTo;
import com.torsato.analytics.AnalyticsTracker;
import com.torsato.bean.RoleInfo;
import com.torsato.browser.WebPageConfig;
import com.torsato.device.ConfigManager;
import com.torsato.device.DeviceContext;
import com.torsato.device.SessionManager;
import com.torsato.device.ThreadPoolManager;
import com.torsato.error.ErrorUtils;
import com.torsato.listener.ICommonListener;
import com.torsato.listener.LoadListener;
import com.torsato.net.NetResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Talks to the SDK server: each call POSTs a JSON object to the server's base URL plus its path,
 * off the main thread, and the server answers {"code": int, "msg": string, "data": object}
 */
public class NetworkClient {
    public static final String PATH_WEB_CONFIG = "/web/config";
    public static final String PATH_ROLE_REPORT = "/role/report";
    public static final String PATH_DEVICE_REPORT = "/device/report";
    public static final String PATH_RTT_STATUS = "/rtt/status";
    /**
     * 0 means success, and 401 is checked on every reply. -1 covers both a reply with no code and
     * a failure before any HTTP status was read.
     */
    static final int CODE_OK = 0;
    static final int CODE_LOGIN_EXPIRED = 401;
    static final int CODE_NET_ERROR = -1;
    /**
     * volatile, so the double-checked getInstance never hands another thread a partly built
     * instance.
     */
    private static volatile NetworkClient instance;

    public static NetworkClient getInstance() {
        if (instance == null) {
            synchronized (NetworkClient.class) {
                if (instance == null) {
                    instance = new NetworkClient();
                }
            }
        }
        return instance;
    }

    /**
     * Asks the server for the config of the page known by webId
     */
    public void request(Context context, String webId, final LoadListener listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("webId", webId);
        } catch (JSONException e) {
            ErrorUtils.printExceptionInfo(e);
        }
        // Both callbacks run on the worker thread, so a listener that touches views must move to
        // the UI thread itself.
        post(PATH_WEB_CONFIG, body, new ICommonListener() {
            @Override
            public void onSuccess(int code, String data) {
                try {
                    listener.onSuccess(WebPageConfig.fromJson(new JSONObject(data)));
                } catch (JSONException e) {
                    // A JSONException from parsing or from WebPageConfig.fromJson is reported as
                    // -1, the same code as a network failure.
                    listener.onFailed(CODE_NET_ERROR, "bad page config");
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                listener.onFailed(errorCode, msg);
            }
        });
    }

    public void reportRole(Context context, RoleInfo role) {
        try {
            JSONObject body = new JSONObject();
            body.put("role_id", role.getRoleId());
            body.put("role_name", role.getRoleName());
            body.put("role_level", role.getRoleLevel());
            body.put("server_id", role.getServerId());
            body.put("server_name", role.getServerName());
            body.put("vip_level", role.getVipLevel());
            body.put("role_balance", role.getRoleBalance());
            body.put("party_name", role.getPartyName());
            body.put("device_id", DeviceContext.getInstance(context).getDeviceId());
            // There is no listener, so a non-zero reply code is dropped, and exceptions are only
            // logged and tracked inside send.
            post(PATH_ROLE_REPORT, body, null);
        } catch (JSONException e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public void reportRtt(Context context, ICommonListener listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("device_id", DeviceContext.getInstance(context).getDeviceId());
        } catch (JSONException e) {
            ErrorUtils.printExceptionInfo(e);
        }
        post(PATH_RTT_STATUS, body, listener);
    }

    /**
     * Adds the common fields to body and sends it; the listener, if any, is told on the worker thread
     */
    public void post(final String path, final JSONObject body, final ICommonListener listener) {
        // body is passed on as the same object, not a copy. send writes into it later on the
        // worker thread, so callers must not change or reuse it.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                send(path, body, listener);
            }
        });
    }

    private void send(String path, JSONObject body, ICommonListener listener) {
        // url and response live outside the try so the catch can report the URL. A still-null
        // response tells a transport failure apart from a bad reply.
        String url = ConfigManager.getInstance().getServerUrl() + path;
        NetResponse response = null;
        try {
            // These four keys replace any caller field of the same name. A null token leaves the
            // token key out, because JSONObject.put with a null value removes the name.
            body.put("token", SessionManager.getInstance().getToken());
            body.put("channel_id", ConfigManager.getInstance().getChannelId());
            body.put("project_id", ConfigManager.getInstance().getProjectId());
            body.put("sdk_version", TorsaTo.getInstance().getTorsaToVersionName());
            response = postJson(url, body.toString());
            // A body that isn't JSON throws here and reaches the catch with the HTTP status kept.
            // Examples are an HTML error page, or the empty text left by a null error stream.
            JSONObject answer = new JSONObject(response.getBody());
            int code = answer.optInt("code", CODE_NET_ERROR);
            String msg = answer.optString("msg");
            // Runs before the listener, and even when there is none, so expiry is handled for
            // fire-and-forget reports too. A listener still gets onFailed(401, msg).
            if (code == CODE_LOGIN_EXPIRED) {
                SessionManager.getInstance().onLoginExpired();
            }
            if (listener != null) {
                if (code == CODE_OK) {
                    JSONObject data = answer.optJSONObject("data");
                    // optJSONObject returns null for a missing or non-object data field, so
                    // success always delivers JSON object text, at least "{}".
                    listener.onSuccess(code, data != null ? data.toString() : "{}");
                } else {
                    listener.onFailed(code, msg);
                }
            }
        } catch (Exception e) {
            // This also catches an exception thrown by the listener's own callback, in which case
            // that same listener is then called through onFailed.
            ErrorUtils.printExceptionInfo(e);
            AnalyticsTracker.trackApiError(url, response, e);
            if (listener != null) {
                // A 500 reply with an HTML body gives onFailed(500, parse message), and a connect
                // timeout gives onFailed(-1, its message). A null message arrives as the text null
                // through String.valueOf.
                listener.onFailed(response != null ? response.getStatusCode() : CODE_NET_ERROR, String.valueOf(e.getMessage()));
            }
        }
    }

    private NetResponse postJson(String url, String json) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            int status = conn.getResponseCode();
            // From status 400 up, getInputStream throws, so the error stream is read instead. It
            // may be null, which leaves the body empty.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
            }
            return new NetResponse(status, bytes.toString("UTF-8"));
        } finally {
            // Runs on every path, including when writing or reading threw.
            conn.disconnect();
        }
    }
}
