/*
 * Builds the JSON strings that JsBridge returns to pages. deviceParams returns a fixed set of
 * platform, app, channel and hardware values. filteredParams adds device and SIM identifiers and
 * returns only the requested keys, and filteredUserParams does the same for account and current
 * role fields. Each method fills a HashMap, converts it with JsonUtils.toJson, and returns an
 * empty string if anything throws.
 */
package com.torsato.browser;

import android.app.Activity;

import com.torsato.TorsaTo;
import com.torsato.bean.RoleInfo;
import com.torsato.bean.UserInfo;
import com.torsato.device.AppUtils;
import com.torsato.device.DeviceContext;
import com.torsato.device.JsonUtils;
import com.torsato.device.SessionManager;

import java.util.HashMap;
import java.util.Map;

public class JsParams {
    /**
     * Called by getDeviceParams, and by LoadSuccessTask, which appends the result to the page url
     * as its data parameter.
     */
    public static String deviceParams(Activity activity) {
        String result = "";
        try {
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("d_plat", "android");
            // DeviceContext.getInstance is looked up again for each value, so all values come from
            // one shared context per call.
            dataMap.put("d_ver", DeviceContext.getInstance(activity).getOsVersion());
            dataMap.put("d_lan", DeviceContext.getInstance(activity).getLanguage());
            dataMap.put("u_ver", TorsaTo.getInstance().getTorsaToVersionName());
            dataMap.put("c_id", TorsaTo.getInstance().getChannelId());
            dataMap.put("c_name", TorsaTo.getInstance().getChannelName());
            dataMap.put("c_ver", TorsaTo.getInstance().getChannelSdkVersionName());
            dataMap.put("cps", TorsaTo.getInstance().getProjectId(activity));
            dataMap.put("a_ver", AppUtils.getAppVersionName(activity));
            dataMap.put("a_id", activity.getPackageName());
            dataMap.put("a_name", AppUtils.getAppName(activity));
            dataMap.put("api_ver", "101");
            dataMap.put("d_name", DeviceContext.getInstance(activity).getDeviceName());
            dataMap.put("d_cpu", DeviceContext.getInstance(activity).getCpuInfo());
            dataMap.put("d_wid", DeviceContext.getInstance(activity).getScreenWidth());
            dataMap.put("d_hei", DeviceContext.getInstance(activity).getScreenHeight());
            dataMap.put("d_mem", DeviceContext.getInstance(activity).getMemoryInfo());
            result = JsonUtils.toJson(dataMap);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Fills the same seventeen keys as deviceParams plus seven identifier keys, then copies only
     * the requested ones. For example, keys {d_plat, u_mac, x} give JSON with d_plat and u_mac,
     * and the unknown x is dropped.
     */
    public static String filteredParams(Activity activity, String[] keys) {
        String result = "";
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("d_plat", "android");
            map.put("d_ver", DeviceContext.getInstance(activity).getOsVersion());
            map.put("d_lan", DeviceContext.getInstance(activity).getLanguage());
            map.put("u_ver", TorsaTo.getInstance().getTorsaToVersionName());
            map.put("c_id", TorsaTo.getInstance().getChannelId());
            map.put("c_name", TorsaTo.getInstance().getChannelName());
            map.put("c_ver", TorsaTo.getInstance().getChannelSdkVersionName());
            map.put("cps", TorsaTo.getInstance().getProjectId(activity));
            map.put("a_ver", AppUtils.getAppVersionName(activity));
            map.put("a_id", activity.getPackageName());
            map.put("a_name", AppUtils.getAppName(activity));
            map.put("api_ver", "101");
            map.put("d_name", DeviceContext.getInstance(activity).getDeviceName());
            map.put("d_cpu", DeviceContext.getInstance(activity).getCpuInfo());
            map.put("d_wid", DeviceContext.getInstance(activity).getScreenWidth());
            map.put("d_hei", DeviceContext.getInstance(activity).getScreenHeight());
            map.put("d_mem", DeviceContext.getInstance(activity).getMemoryInfo());
            map.put("d_id", DeviceContext.getInstance(activity).getDeviceId());
            map.put("u_and", DeviceContext.getInstance(activity).getAndroidId(activity));
            map.put("u_ser", DeviceContext.getInstance(activity).getSerialNumber(activity));
            map.put("u_mac", DeviceContext.getInstance(activity).getMacAddress());
            map.put("s_ser", DeviceContext.getInstance(activity).getSimSerial(activity));
            map.put("s_cou", DeviceContext.getInstance(activity).getSimCountry(activity));
            map.put("u_im", DeviceContext.getInstance(activity).getImei(activity));
            Map<String, Object> dataMap = new HashMap<>();
            // A null keys array throws inside the try and yields an empty string. An empty array
            // yields the JSON of an empty map, and a repeated key rewrites the same entry.
            for (String key : keys) {
                // containsKey checks the key only, so a key whose value is null is still copied.
                if (map.containsKey(key)) {
                    dataMap.put(key, map.get(key));
                }
            }
            result = JsonUtils.toJson(dataMap);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Needs no Activity. The user comes from TorsaTo.getInstance().getUserInfo() and the role from
     * SessionManager's current role.
     */
    public static String filteredUserParams(String[] keys) {
        String result = "";
        try {
            Map<String, Object> map = new HashMap<>();
            UserInfo userInfo = TorsaTo.getInstance().getUserInfo();
            // When getUserInfo returns null the ac_ keys do not exist, so requests for them are
            // dropped instead of returned as null.
            if (userInfo != null) {
                map.put("ac_id", userInfo.getUid());
                map.put("ac_name", userInfo.getUsername());
                map.put("ac_tn", userInfo.getToken());
            }
            RoleInfo roleInfo = SessionManager.getInstance().getCurrentRole();
            // Likewise, the r_ keys exist only while getCurrentRole returns a role.
            if (roleInfo != null) {
                map.put("r_id", roleInfo.getRoleId());
                map.put("r_name", roleInfo.getRoleName());
                map.put("r_ser_id", roleInfo.getServerId());
                map.put("r_ser_name", roleInfo.getServerName());
                map.put("r_lev", roleInfo.getRoleLevel());
                map.put("r_vip_lev", roleInfo.getVipLevel());
                map.put("r_bal", roleInfo.getRoleBalance());
                map.put("r_p_name", roleInfo.getPartyName());
                map.put("r_bal_lev1", roleInfo.getBalanceLevelOne());
                map.put("r_bal_lev2", roleInfo.getBalanceLevelTwo());
                map.put("r_s_pay", roleInfo.getSumPay());
            }
            Map<String, Object> dataMap = new HashMap<>();
            for (String key : keys) {
                if (map.containsKey(key)) {
                    dataMap.put(key, map.get(key));
                }
            }
            // Any exception leaves the result as an empty string.
            result = JsonUtils.toJson(dataMap);
        } catch (Exception e) {
        }
        return result;
    }
}
