/*
 * Robolectric tests that open BrowserDialog as a game would, against the StubServerRule server,
 * which answers /web/config, serves files under /files and records events at /data. page registers
 * a config, open waits for its URL to reach the web view, and message reads the overlay text
 * through a fixed child layout. The tests cover corner buttons and icons, the web view client's
 * error and link handling, button actions and their click events, the JavaScript bridge, back
 * handling and the failure callback. Singleton user, role and dialog state is reset after each
 * test.
 */
package com.torsato.browser;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsato.StubServerRule;
import com.torsato.TorsaTo;
import com.torsato.bean.RoleInfo;
import com.torsato.bean.UserInfo;
import com.torsato.device.SessionManager;
import com.torsato.listener.IBrowserCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BrowserDialogTest {
    @Rule
    public StubServerRule stub = new StubServerRule();
    String failedId, failedReason;
    /**
     * cb keeps only the latest failure, so a test can poll failedReason and then check both
     * fields.
     */
    final IBrowserCallback cb = (id, reason) -> { failedId = id; failedReason = reason; };

    @After
    public void tearDown() {
        // The dialog, user and role live in singletons that outlast each test, so they are reset
        // here.
        BrowserDialog.dismissInstance();
        TorsaTo.getInstance().setUserInfo(null);
        SessionManager.getInstance().setCurrentRole(null);
    }

    static void waitFor(BooleanSupplier c) throws InterruptedException {
        assertTrue(StubServerRule.await(c));
    }

    JSONObject button(int pos, int type) throws Exception {
        // Every button points at the same icon URL on the test server, but the file itself is only
        // registered in the first test.
        return new JSONObject().put("pos", pos).put("type", type).put("icon", stub.url("/files/i.png"));
    }

    void page(String webId, int uStat, JSONObject... bts) throws Exception {
        // The page URL already has an id query, so with uStat 1 the added data parameter follows
        // it with an ampersand.
        stub.server.putPage(webId, new JSONObject().put("url", stub.url("/p?id=" + webId))
                .put("uStat", uStat).put("bts", new JSONArray(Arrays.asList(bts))));
    }

    /** Opens the browser as a game would and waits for the page to be loaded in the web view */
    BrowserDialog open(String webId) throws Exception {
        BrowserDialog.open(stub.activity, webId, cb);
        // open shows the dialog at once, but the config fetch and page load happen later, hence
        // the wait.
        BrowserDialog d = (BrowserDialog) ShadowDialog.getLatestDialog();
        ShadowWebView web = shadowOf(d.webLayout.getWebView());
        waitFor(() -> web.getLastLoadedUrl() != null);
        return d;
    }

    static String message(BrowserDialog d) {
        // Depends on layout order: child 1 of webLayout is the overlay, its first child is a
        // column, and the message is the column's second child.
        ViewGroup column = (ViewGroup) ((ViewGroup) d.webLayout.getChildAt(1)).getChildAt(0);
        return ((TextView) column.getChildAt(1)).getText().toString();
    }

    /** Runs c on another thread, as the WebView calls a JavaScript interface, then runs what it posted */
    static <T> T fromPage(Callable<T> c) throws Exception {
        FutureTask<T> f = new FutureTask<>(c);
        // A separate thread mirrors the WebView calling interface methods off the main thread. The
        // 5 s limit fails a call that blocks.
        new Thread(f).start();
        T v = f.get(5, TimeUnit.SECONDS);
        // Idling the main looper then runs whatever the call posted, such as a jsCallback load or
        // a dismiss.
        shadowOf(getMainLooper()).idle();
        return v;
    }

    @Test
    public void opensPageWithCornerButtonsIconsAndDeviceData() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4×4 PNG, so the icons can decode and set their drawables.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        stub.server.putFile("i.png", png.toByteArray());
        // uStat 1 with two buttons: pos 1 type 0, and pos 3 type 3.
        page("w1", 1, button(1, 0), button(3, 3));
        BrowserDialog d = open("w1");
        WebPageLayout l = d.webLayout;
        assertEquals("w1", stub.server.received("/web/config").get(0).getString("webId"));
        // The overlay is still visible with its first message after the URL has loaded.
        assertEquals(View.VISIBLE, l.getChildAt(1).getVisibility());
        assertEquals("正在加载", message(d));
        // Four children: the web view, the overlay, and one view per button in config order.
        assertEquals(4, l.getChildCount());
        ImageView b1 = (ImageView) l.getChildAt(2), b2 = (ImageView) l.getChildAt(3);
        // pos 1 must sit top-left and pos 3 bottom-right.
        assertEquals(Gravity.LEFT | Gravity.TOP, ((FrameLayout.LayoutParams) b1.getLayoutParams()).gravity);
        assertEquals(Gravity.RIGHT | Gravity.BOTTOM, ((FrameLayout.LayoutParams) b2.getLayoutParams()).gravity);
        // Icons are fetched after the page opens, so the test waits for their drawables.
        waitFor(() -> b1.getDrawable() != null && b2.getDrawable() != null);

        String url = shadowOf(l.getWebView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith(stub.url("/p?id=w1&data=")));
        // The data parameter is a JSON object of device fields, including the platform and the
        // app's package name.
        JSONObject data = new JSONObject(Uri.parse(url).getQueryParameter("data"));
        assertEquals("android", data.getString("d_plat"));
        assertEquals(stub.activity.getPackageName(), data.getString("a_id"));

        // uStat 0: the URL as given, and a second open replaces the first dialog
        page("w2", 0);
        BrowserDialog d2 = open("w2");
        assertFalse(d.isShowing());
        assertEquals(stub.url("/p?id=w2"), shadowOf(d2.webLayout.getWebView()).getLastLoadedUrl());
        // With no buttons, only the web view and overlay remain.
        assertEquals(2, d2.webLayout.getChildCount());
    }

    /** Installs another app whose activity takes intents matching f */
    void handledBy(IntentFilter f) {
        ComponentName app = new ComponentName("other.app", "other.app.A");
        ShadowPackageManager pm = shadowOf(stub.activity.getPackageManager());
        pm.addActivityIfNotPresent(app);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(app, f);
    }

    static WebResourceRequest request(boolean mainFrame) {
        // Only isForMainFrame differs between the two requests used below.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://x/"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void viewClientHidesOverlayShowsPageLostAndHandsOtherSchemesOn() throws Exception {
        page("w1", 0);
        BrowserDialog d = open("w1");
        BrowserWebView wv = d.webLayout.getWebView();
        View overlay = d.webLayout.getChildAt(1);
        WebViewClient c = shadowOf(wv).getWebViewClient();
        WebResourceError err = new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "lost"; }
        };
        c.onPageStarted(wv, "http://x/", null);
        // An error for a sub-resource does not stop the overlay hiding when the page finishes.
        c.onReceivedError(wv, request(false), err);
        c.onPageFinished(wv, "http://x/");
        assertEquals(View.GONE, overlay.getVisibility());

        c.onPageStarted(wv, "http://x/", null);
        // A main-frame error keeps the overlay visible and switches its message.
        c.onReceivedError(wv, request(true), err);
        c.onPageFinished(wv, "http://x/");
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("您访问的网页已丢失", message(d));

        String market = "market://details?id=a";
        // An unknown scheme is consumed even with no app to take it, and it starts nothing.
        assertTrue(c.shouldOverrideUrlLoading(wv, market));
        assertNull(shadowOf(stub.activity).getNextStartedActivity());
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addDataScheme("market");
        handledBy(f);
        // Once another app takes market links, the same URL starts an ACTION_VIEW activity
        // carrying it.
        c.shouldOverrideUrlLoading(wv, market);
        Intent started = shadowOf(stub.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(market, started.getDataString());
        // An https link stays inside the web view.
        c.shouldOverrideUrlLoading(wv, "https://a.b/c");
        assertEquals("https://a.b/c", shadowOf(wv).getLastLoadedUrl());
    }

    List<JSONObject> clicks() {
        // Keeps only button_click events, in arrival order, as their properties objects.
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : stub.server.received("/data")) {
            if ("button_click".equals(e.optString("event"))) {
                out.add(e.optJSONObject("properties"));
            }
        }
        return out;
    }

    @Test
    public void eachButtonDoesItsActionAndIsReported() throws Exception {
        // Buttons as (pos, type): (2,1), (3,2), (4,3), (1,4), (1,0). Button i is child i + 2,
        // since the buttons follow the web view and overlay in config order.
        page("w3", 0, button(2, 1), button(3, 2), button(4, 3), button(1, 4), button(1, 0));
        BrowserDialog d = open("w3");
        ShadowWebView web = shadowOf(d.webLayout.getWebView());
        String url = web.getLastLoadedUrl();
        View[] b = new View[5];
        for (int i = 0; i < 5; i++) {
            b[i] = d.webLayout.getChildAt(i + 2);
        }
        // Two history entries make both going back and going forward possible.
        web.pushEntryToHistory(url);
        web.pushEntryToHistory(stub.url("/next"));
        // Type 2 goes back, type 1 goes forward, type 3 reloads, type 4 runs share() in the page,
        // and type 0 closes the dialog once the looper runs.
        b[1].performClick();
        assertEquals(1, web.getGoBackInvocations());
        b[0].performClick();
        assertEquals(1, web.getGoForwardInvocations());
        b[2].performClick();
        assertEquals(1, web.getReloadInvocations());
        b[3].performClick();
        assertEquals("javascript:share()", web.getLastLoadedUrl());
        b[4].performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(d.isShowing());

        waitFor(() -> clicks().size() == 5);
        List<JSONObject> c = clicks();
        for (int i = 0; i < 5; i++) {
            // Clicks were made in the order b[1], b[0], b[2], b[3], b[4], so the reported types
            // read 2, 1, 3, 4, 0.
            assertEquals("21340".substring(i, i + 1), c.get(i).getString("button_type"));
            assertEquals("w3", c.get(i).getString("web_id"));
        }
        assertEquals(url, c.get(0).getString("enter_url"));
    }

    @Test
    public void bridgeAnswersThePage() throws Exception {
        // getUserParams must hand these user and role fields back under ac_id, ac_name, r_name and
        // r_ser_id.
        UserInfo u = new UserInfo();
        u.setUid("u1");
        u.setUsername("neo");
        TorsaTo.getInstance().setUserInfo(u);
        RoleInfo r = new RoleInfo();
        r.setRoleName("hero");
        r.setServerId("s9");
        SessionManager.getInstance().setCurrentRole(r);
        page("w4", 0);
        BrowserDialog d = open("w4");
        ShadowWebView web = shadowOf(d.webLayout.getWebView());
        JsBridge js = (JsBridge) web.getJavascriptInterface(BrowserWebView.JS_NAME);
        WebViewClient client = web.getWebViewClient();
        // Starts the config's own page, so the bridge calls below come from its origin.
        client.onPageStarted(d.webLayout.getWebView(), web.getLastLoadedUrl(), null);

        JSONObject dev = new JSONObject(fromPage(js::getDeviceParams));
        assertEquals("android", dev.getString("d_plat"));
        assertEquals("official", dev.getString("c_name"));
        JSONObject p = new JSONObject(fromPage(() -> js.getParams(new String[]{"d_plat", "a_id", "x"})));
        // Unknown names such as x are dropped: three are asked for and two come back.
        assertEquals(2, p.length());
        assertEquals(stub.activity.getPackageName(), p.getString("a_id"));
        JSONObject up = new JSONObject(fromPage(() -> js.getUserParams(new String[]{"ac_id", "ac_name", "r_name", "r_ser_id", "x"})));
        // Four of the five names are known, and x is dropped again.
        assertEquals(4, up.length());
        assertEquals("u1", up.getString("ac_id"));
        assertEquals("neo", up.getString("ac_name"));
        assertEquals("hero", up.getString("r_name"));
        assertEquals("s9", up.getString("r_ser_id"));
        // a page of another origin, reached from the config's page, gets no ids and no token
        client.onPageStarted(d.webLayout.getWebView(), "https://other.example/p", null);
        assertEquals("", fromPage(() -> js.getParams(new String[]{"a_id"})));
        assertEquals("", fromPage(() -> js.getUserParams(new String[]{"ac_id"})));

        String info = "{\"p_type\":2,\"type\":1,\"title\":\"T\",\"text\":\"hi\",\"url\":\"http://s\"}";
        // With no app taking ACTION_SEND, the page is told fail through jsCallback with its
        // callback id 7.
        fromPage(() -> { js.share("7", info); return null; });
        assertEquals("javascript:jsCallback(7, 'share', 'fail')", web.getLastLoadedUrl());
        handledBy(new IntentFilter(Intent.ACTION_SEND, "text/plain"));
        fromPage(() -> { js.share("8", info); return null; });
        assertEquals("javascript:jsCallback(8, 'share', 'success')", web.getLastLoadedUrl());
        // The started activity carries the send intent in EXTRA_INTENT, and the shared text is the
        // text and url joined by a newline.
        Intent sent = shadowOf(stub.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("hi\nhttp://s", sent.getStringExtra(Intent.EXTRA_TEXT));

        web.setCanGoBack(true);
        // canGoBack was set first, so the bridge has history to go back in.
        fromPage(() -> { js.goBack(); return null; });
        assertEquals(1, web.getGoBackInvocations());
        fromPage(() -> { js.closeDialog(); return null; });
        assertFalse(d.isShowing());
    }

    @Test
    public void backGoesBackInHistoryThenCloses() throws Exception {
        page("w6", 0);
        BrowserDialog d = open("w6");
        ShadowWebView web = shadowOf(d.webLayout.getWebView());
        // With history, back steps back and keeps the dialog open; without history, back closes
        // it.
        web.setCanGoBack(true);
        d.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(d.isShowing());
        web.setCanGoBack(false);
        d.onBackPressed();
        assertFalse(d.isShowing());
    }

    @Test
    public void unknownWebIdAndNoNetworkFailWithReasonAndClose() throws Exception {
        BrowserDialog.open(stub.activity, "nope", cb);
        Dialog d = ShadowDialog.getLatestDialog();
        // Polls up to 200 times, each turn sleeping 25 ms for the server thread and advancing the
        // main looper 50 ms for posted work.
        for (int i = 0; i < 200 && failedReason == null; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("nope", failedId);
        // The failure must arrive with the id and this reason, and the dialog must have closed.
        assertEquals("unknown web id: nope", failedReason);
        assertFalse(d.isShowing());

        failedReason = null;
        // Clearing the active network makes the next open see no connection.
        shadowOf((ConnectivityManager) stub.activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        BrowserDialog.open(stub.activity, "w5", cb);
        BrowserDialog d2 = (BrowserDialog) ShadowDialog.getLatestDialog();
        // The overlay shows its network message as soon as the dialog opens, before any looper
        // time passes.
        assertEquals("网络异常，请检查手机网络情况", message(d2));
        // The callback comes after between 900 and 1000 ms of looper time: nothing has arrived at
        // 900 ms, and the failure is there by 1000 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(failedReason);
        assertTrue(d2.isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("w5", failedId);
        assertEquals("手机网络未打开", failedReason);
        assertFalse(d2.isShowing());
    }
}
