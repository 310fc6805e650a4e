/*
 * Methods that a page in the dialog's BrowserWebView can call from JavaScript. Each one answers
 * with a JSON string from JsParams or posts web view work to the main thread. Device params need
 * only an open dialog activity, while getParams and getUserParams also require
 * webView.isTrustedPage(). share reads a share description from JSON and reports the result to the
 * page through ShareCallback.
 */
package com.torsato.browser;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.torsato.TorsaTo;
import com.torsato.bean.ShareInfo;
import com.torsato.device.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    BrowserWebView webView;

    public JsBridge(BrowserWebView webView) {
        this.webView = webView;
    }

    /**
     * JavaScript interface calls arrive on a WebView background thread, so web view work is posted
     * through AppUtils.runOnMainThread.
     */
    void loadUrlOnMain(String url) {
        AppUtils.runOnMainThread(new LoadUrlTask(this, url));
    }

    @JavascriptInterface
    public String getDeviceParams() {
        Activity activity = BrowserDialog.getActivity();
        if (activity != null) {
            return JsParams.deviceParams(activity);
        }
        return "";
    }

    @JavascriptInterface
    public String getParams(String[] keys) {
        Activity activity = BrowserDialog.getActivity();
        // Returns an empty string, never null, when no dialog activity is set or the page check
        // fails.
        if (activity != null && webView.isTrustedPage()) {
            return JsParams.filteredParams(activity, keys);
        }
        return "";
    }

    @JavascriptInterface
    public void share(final String param, String json) {
        try {
            Activity activity = BrowserDialog.getActivity();
            if (activity != null) {
                JSONObject jsonObject = new JSONObject(json);
                int channel = jsonObject.getInt("p_type");
                ShareInfo info = new ShareInfo();
                info.setType(jsonObject.getInt("type"));
                info.setTitle(jsonObject.optString("title"));
                info.setText(jsonObject.optString("text"));
                info.setImagePath(jsonObject.optString("imageUrl"));
                info.setUrl(jsonObject.optString("url"));
                TorsaTo.getInstance().doShare(activity, channel, info, new ShareCallback(this, param));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            new ShareCallback(this, param).onShareFailed(-1, e.getMessage());
        }
    }

    @JavascriptInterface
    public String getUserParams(String[] keys) {
        // Unlike getParams, this does not need the dialog activity, only the page check.
        if (!webView.isTrustedPage()) {
            return "";
        }
        return JsParams.filteredUserParams(keys);
    }

    @JavascriptInterface
    public void goBack() {
        AppUtils.runOnMainThread(new GoBackTask(this));
    }

    @JavascriptInterface
    public void closeDialog() {
        BrowserDialog.dismissInstance();
    }
}
