/*
 * A full-screen dialog that shows one web page identified by webId. At most one instance is kept
 * in a static field. open replaces any dialog that is showing. onCreate builds the WebPageLayout,
 * attaches the view and chrome clients, and calls loadPage, which asks NetworkClient for the page
 * config. LoadCallback then either schedules LoadFailureTask through showError or posts
 * LoadSuccessTask, which calls loadUrlWithData. dismissInstance and onDetachedFromWindow clear the
 * static instance and the activity that JsBridge and LoadSuccessTask read.
 */
package com.torsato.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.torsato.analytics.AnalyticsTracker;
import com.torsato.network.NetworkClient;
import com.torsato.device.ResourceIdLookup;
import com.torsato.listener.IBrowserCallback;

public class BrowserDialog extends Dialog implements DialogActions {
    /**
     * The dialog open created last. It is shared with dismissInstance and cleared in
     * onDetachedFromWindow.
     */
    private static BrowserDialog instance;
    WebPageLayout webLayout;
    IBrowserCallback callback;
    private final String webId;
    private BrowserWebView webView;
    private Handler handler = new Handler();
    /**
     * JSON of device params, set by LoadSuccessTask when the config status is 1. While it is null,
     * URLs load without a data parameter.
     */
    String extraData;
    /**
     * Activity passed to the latest open. JsBridge and LoadSuccessTask read it through
     * getActivity, and when it is null they return no params.
     */
    private static Activity currentActivity;

    public BrowserDialog(Context context, String webId, IBrowserCallback callback) {
        super(context, ResourceIdLookup.getStyleId(context, "HuThemeCustomDialog"));
        this.webId = webId;
        this.callback = callback;
        // requestWindowFeature must come before any content is set, so the window is configured
        // here rather than in onCreate.
        setupWindow();
    }

    public static void open(Activity activity, String webId, IBrowserCallback callback) {
        AnalyticsTracker.trackClickBrowser(activity, webId);

        try {
            // Only a showing dialog is dismissed first. An instance that was created but is not
            // showing is simply overwritten.
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
            }
            currentActivity = activity;
            instance = new BrowserDialog(activity, webId, callback);
            instance.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadPage(String webId) {
        // With no active network the request is skipped. The layout shows its network error and
        // the failure path still runs after the usual delay.
        if (isNetworkAvailable(getContext())) {
            webLayout.showLoading();
            NetworkClient.getInstance().request(getContext(), webId, new LoadCallback(this, webId));
        } else {
            webLayout.showNetworkError();
            showError(webId, "手机网络未打开");
        }
    }

    final void showError(String webId, String reason) {
        // LoadFailureTask runs one second later on this handler's thread. It logs the failure,
        // tells the callback and dismisses the dialog.
        handler.postDelayed(new LoadFailureTask(this, webId, reason), 1000);
    }

    private boolean isNetworkAvailable(Context con) {
        ConnectivityManager connectivityManager = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null and the result is false.
        return activeNetworkInfo != null ? activeNetworkInfo.isAvailable() : false;
    }

    /**
     * Returns false without loading when webView is null or the scheme is anything other than http
     * or https. This includes a null scheme from a relative url.
     */
    final boolean loadUrlWithData(String url) {
        if (webView != null) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                if (extraData != null) {
                    // With extraData set, a url with no query such as /page becomes
                    // /page?&data=<json>, and /page?a=1 becomes /page?a=1&data=<json>.
                    if (!url.contains("?")) {
                        url += "?";
                    }
                    url += "&data=" + extraData;
                }
                // Records the origin of the url being loaded on the web view before loading it.
                // JsBridge gates getParams and getUserParams on webView.isTrustedPage().
                webView.trustedOrigin = BrowserWebView.origin(url);
                webView.loadUrl(url);
                return true;
            }
        }
        return false;
    }

    public static Activity getActivity() {
        return currentActivity;
    }

    public static void dismissInstance() {
        try {
            // The static fields are cleared only when a dialog is showing. Otherwise
            // onDetachedFromWindow is what clears them.
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
                instance = null;
                currentActivity = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void share() {
        if (webView != null) {
            webView.loadUrl("javascript:share()");
        }
    }

    @Override
    public void close() {
        dismissInstance();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web view history and dismisses the dialog only when there is no
        // page to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            dismissInstance();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webLayout = new WebPageLayout(getContext(), this, webId);
        webView = webLayout.getWebView();
        webView.setWebViewClient(new BrowserViewClient(this));
        webView.setWebChromeClient(new BrowserChromeClient(this));
        setContentView(webLayout);
        loadPage(webId);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (webView != null) {
            webView.destroy();
        }
        webLayout = null;
        webView = null;
        instance = null;
        currentActivity = null;
    }

    @Override
    public void show() {
        // The full-size layout is applied after super.show, once the window exists and is showing.
        super.show();
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
}
