/*
 * Turns a map into JSON text through org.json's JSONObject.
 */
package com.torsato.device;

import org.json.JSONObject;

import java.util.Map;

public class JsonUtils {
    public static String toJson(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }
}
