/*
 * Wraps a device report as a JSON body with type_a, type_b, type_c and value keys, and posts it to
 * NetworkClient's device report path.
 */
package com.torsato.device;

import com.torsato.error.ErrorUtils;
import com.torsato.network.NetworkClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the device's reports to the SDK server
 */
public class ReportManager {
    private static volatile ReportManager instance;

    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    public void report(String typeA, String typeB, String typeC, String value) {
        try {
            JSONObject body = new JSONObject();
            body.put("type_a", typeA);
            body.put("type_b", typeB);
            body.put("type_c", typeC);
            body.put("value", value);
            // No listener is passed, so the caller hears nothing of the result.
            NetworkClient.getInstance().post(NetworkClient.PATH_DEVICE_REPORT, body, null);
        } catch (JSONException e) {
            // On a JSON error the failure is logged and nothing is sent.
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
