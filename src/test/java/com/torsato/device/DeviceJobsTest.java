/*
 * Robolectric tests for the SDK's device-side jobs, each run against the stub server from
 * StubServerRule: device id reporting, stored preferences and AES, phone ids, role reports,
 * expired logins, the float notice, the domain speed test, styleable lookup and WebView
 * screenshots. Most jobs send their requests off the test thread, so a test acts, then polls the
 * JSON bodies the stub recorded per path through await and got. Where a count must stay fixed, a
 * short sleep after the poll gives any extra request time to arrive before the count is checked
 * again. Tests share singletons such as DeviceContext, RoleReporter and SpeedTester, and set
 * static switches such as RoleReporter.reportPeriodMillis and SdkFlags.stateFlagOne.
 */
package com.torsato.device;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.torsato.StubServerRule;
import com.torsato.TorsaTo;
import com.torsato.bean.RoleInfo;
import com.torsato.bean.UserInfo;
import com.torsato.browser.JsParams;
import com.torsato.update.FloatWindowController;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Runs under Robolectric, so preferences, telephony, window manager, toasts and the main looper
 * are simulated on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    /**
     * The rule supplies stub.server, which records the JSON body of each request by path, and
     * stub.activity, which the tests hand to the SDK.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();
    /**
     * Robolectric's application for this test; it is the context the preference and device-id
     * calls read and write.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns whether the condition came true while polling, so callers wrap it in assertTrue
     * instead of relying on a fixed sleep.
     */
    private static boolean await(BooleanSupplier cond) throws InterruptedException {
        return StubServerRule.await(cond);
    }

    /**
     * Reads the stub's list afresh on each call, so a lambda given to await sees requests that
     * arrive while it polls.
     */
    private List<JSONObject> got(String path) {
        return stub.server.received(path);
    }

    @Test
    public void cnsdkDeviceIdIsGeneratedReportedAndKept() throws Exception {
        DeviceContext dc = DeviceContext.getInstance(app);
        // Clearing the cached id makes the next call load or create one instead of returning the
        // field.
        dc.oaid = null;
        String id = dc.getCnsdkDeviceId(app);
        // The id must be 32 lowercase hex characters; the id itself is the failure message, so a
        // mismatch shows what was produced.
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        // Both the report and the save to preferences happen off the test thread, so the poll
        // waits for both before reading them.
        assertTrue(await(() -> got("/device/report").size() == 1
                && id.equals(PreferenceStore.loadValue(app, DeviceContext.PREF_KEY_OAID, ""))));
        assertEquals(id, got("/device/report").get(0).getString("value"));
        dc.oaid = null; // as in a new run: the kept id, no new report
        assertEquals(id, dc.getCnsdkDeviceId(app));
        // Gives a second, unwanted report time to reach the stub before the count is checked to
        // still be one.
        Thread.sleep(200);
        assertEquals(1, got("/device/report").size());
    }

    @Test
    public void preferencesOfOtherTypesAndAesRoundTrip() throws Exception {
        PreferenceStore.saveValue(app, "n", 7L);
        PreferenceStore.saveValue(app, "b", true);
        // Polled rather than read once, so values still being written are waited for; the defaults
        // have the same types as the saved values.
        assertTrue(await(() -> Long.valueOf(7).equals(PreferenceStore.loadValue(app, "n", 0L))
                && Boolean.TRUE.equals(PreferenceStore.loadValue(app, "b", false))));
        String key = "0123456789abcdef";
        // Starting from one CJK character (3 bytes in UTF-8) and appending up to 39 characters
        // gives byte lengths 3 to 41, which covers every remainder modulo the 16-byte AES block.
        for (String s = "密"; s.length() < 40; s += "a") { // every padding length
            assertEquals(s, AesUtil.decryptToString(AesUtil.encryptBytes(s, key), key));
        }
    }

    @Test
    public void phoneIdsOnlyWithReadPhoneState() throws Exception {
        ShadowTelephonyManager tm = shadowOf((TelephonyManager) stub.activity.getSystemService(Context.TELEPHONY_SERVICE));
        // The device id is padded with spaces, and the assertion below expects it trimmed.
        tm.setDeviceId(" 860000000000001 ");
        tm.setSimSerialNumber("89860001");
        tm.setSimCountryIso("cn");
        // The same three keys are read with and without the permission; with it they carry the
        // telephony values, without it each becomes an empty string.
        String[] keys = {"u_im", "s_ser", "s_cou"};
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        JSONObject p = new JSONObject(JsParams.filteredParams(stub.activity, keys));
        assertEquals("860000000000001", p.getString("u_im"));
        assertEquals("89860001", p.getString("s_ser"));
        assertEquals("cn", p.getString("s_cou"));
        shadowOf(app).denyPermissions(READ_PHONE_STATE);
        // Robolectric's PackageManager.checkPermission ignores denyPermissions for the app itself
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = new String[0];
        p = new JSONObject(JsParams.filteredParams(stub.activity, keys));
        for (String k : keys) {
            assertEquals(k, "", p.getString(k));
        }
    }

    @Test
    public void roleReportedAtOnceOnTimerAndOnBackground() throws Exception {
        // started after TorsaTo.init, so AppStateHolder sees the game come to the foreground
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        RoleInfo role = new RoleInfo();
        role.setRoleId("r7");
        // A 150 ms period lets the timer fire at least twice within the poll below.
        RoleReporter.reportPeriodMillis = 150;
        RoleReporter.getInstance().reportRole(game.get(), role);
        // reportRole keeps the very instance passed in as the session's current role, not a copy.
        assertSame(role, SessionManager.getInstance().getCurrentRole());
        // A role given without a name gets "noRoleName" filled in.
        assertEquals("noRoleName", role.getRoleName());
        assertTrue(await(() -> got("/role/report").size() >= 3)); // at once, then twice on the timer
        assertEquals("r7", got("/role/report").get(0).getString("role_id"));
        // No server id was set, so the report carries the default "10000".
        assertEquals("10000", got("/role/report").get(0).getString("server_id"));

        // A one-hour period keeps the timer silent, so only the explicit report and the background
        // report are counted from here on.
        RoleReporter.reportPeriodMillis = 3600_000;
        int before = got("/role/report").size();
        RoleReporter.getInstance().reportRole(game.get(), role);
        assertTrue(await(() -> got("/role/report").size() > before));
        // Lets any report still in flight land before the count n is taken as the baseline.
        Thread.sleep(200);
        int n = got("/role/report").size();
        // Pausing and stopping the only game activity sends the app to the background, which must
        // trigger exactly one more report.
        game.pause().stop();
        // Advances the main looper by 600 ms so any delayed background handling posted there
        // actually runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(await(() -> got("/role/report").size() == n + 1));
    }

    @Test
    public void expiredLoginTellsGameOnMainThreadThenToasts() throws Exception {
        UserInfo user = new UserInfo();
        user.setToken("old");
        TorsaTo.getInstance().setUserInfo(user);
        // From now on the stub treats the token "old" as expired in its responses.
        stub.server.expireToken("old");
        AtomicInteger told = new AtomicInteger();
        // The listener counts a call only if it runs on the main looper and before any toast has
        // been shown, so the check proves the order: tell the game first, then toast.
        TorsaTo.getInstance().setLogoutListener(() -> {
            if (Looper.myLooper() == getMainLooper() && ShadowToast.shownToastCount() == 0) {
                told.incrementAndGet();
            }
        });
        // Any report request carrying the expired token is enough to start the logout handling.
        ReportManager.getInstance().report("a", "b", "c", "v");
        assertTrue(await(() -> told.get() == 1));
        // The toast text means "login expired, please log in again".
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void floatNoticeHidesAfter3sOrOnTapWhichReportsUnlessFlagged() throws Exception {
        ShadowWindowManagerImpl wm = Shadow.extract(stub.activity.getWindowManager());
        ShadowLooper main = shadowOf(getMainLooper());
        // Views already attached are counted first, so the notice is the view at index base.
        int base = wm.getViews().size();
        FloatWindowController.show(stub.activity, "hello");
        TextView view = (TextView) wm.getViews().get(base);
        assertEquals("hello", view.getText().toString());
        // At 2.5 s the notice has finished sliding in (translationY 0) and is still attached.
        main.idleFor(Duration.ofMillis(2500));
        assertEquals(0f, view.getTranslationY(), 0f); // slid in, still there
        assertTrue(view.isAttachedToWindow());
        // By 3.7 s in total it has been removed from the window manager.
        main.idleFor(Duration.ofMillis(1200));
        assertEquals(base, wm.getViews().size());
        assertFalse(view.isAttachedToWindow());

        // Each pass shows a notice, waits 400 ms for it to slide in, taps it, and checks that the
        // tap removed it.
        for (boolean flag : new boolean[]{true, false}) {
            SdkFlags.stateFlagOne = flag;
            FloatWindowController.show(stub.activity, "tap");
            main.idleFor(Duration.ofMillis(400));
            wm.getViews().get(base).performClick();
            main.idleFor(Duration.ofMillis(400));
            assertEquals(base, wm.getViews().size());
        }
        // Of the two taps, exactly one posts to /rtt/status, so the flag decides whether a tap
        // reports; the sleep confirms no second report follows.
        assertTrue(await(() -> got("/rtt/status").size() == 1));
        Thread.sleep(200);
        assertEquals(1, got("/rtt/status").size());
    }

    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF) // under Conscrypt the handshake with the JDK's HttpsServer is reset
    public void speedTestGivesFirstDomainAnswering200OrNull() throws Exception {
        File dir = new File(app.getCacheDir(), "tls");
        dir.mkdirs();
        File ks = new File(dir, "test.p12");
        ks.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", ks.getPath(), "-storetype", "PKCS12", "-storepass", "secret", "-alias", "s",
                "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2")
                .inheritIO().start();
        // A non-zero exit means no keystore was written, so the test stops here.
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream(ks), "secret".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(store, "secret".toCharArray());
        // Asks for the JDK's SunJSSE provider by name, so the server uses the JDK's TLS stack and
        // not one Robolectric may install.
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free port, read back through getAddress.
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", ex -> {
            // Only the root path answers 200; any other path, such as /none, gets 404; -1 means no
            // response body.
            ex.sendResponseHeaders("/".equals(ex.getRequestURI().getPath()) ? 200 : 404, -1);
            ex.close();
        });
        https.start();
        // These trust store properties make the client trust the self-signed certificate; the
        // finally block clears them so later tests are unaffected.
        String[] trust = {"javax.net.ssl.trustStore", ks.getPath(), "javax.net.ssl.trustStorePassword", "secret",
                "javax.net.ssl.trustStoreType", "PKCS12"};
        for (int i = 0; i < trust.length; i += 2) {
            System.setProperty(trust[i], trust[i + 1]);
        }
        // Binding port 0 and closing it again yields a port with nothing listening, so that URL
        // fails to connect.
        ServerSocket socket = new ServerSocket(0);
        String closed = "https://127.0.0.1:" + socket.getLocalPort() + "/";
        socket.close();
        String base = "https://127.0.0.1:" + https.getAddress().getPort();
        // Synchronized because the result callback may run on the tester's own threads.
        List<Map<String, Long>> results = Collections.synchronizedList(new ArrayList<Map<String, Long>>());
        try {
            // Of a refused URL, a 404 and a 200, the callback fires once with a map holding only
            // the 200 URL and a positive time.
            SpeedTester.getInstance().measureAll(new ArrayList<>(Arrays.asList(closed, base + "/none", base + "/")), results::add);
            assertEquals(1, results.size());
            assertEquals(Collections.singleton(base + "/"), results.get(0).keySet());
            assertTrue(results.get(0).get(base + "/") > 0);
            results.clear();
            // When no URL answers 200, the callback still fires once, with null.
            SpeedTester.getInstance().measureAll(new ArrayList<>(Arrays.asList(closed, base + "/none")), results::add);
            assertEquals(1, results.size());
            assertNull(results.get(0));
            // only the domain's own host passes, not a host that is a part of its text
            DomainVerifier v = new DomainVerifier(SpeedTester.getInstance(), base + "/");
            assertTrue(v.verify("127.0.0.1", null));
            assertFalse(v.verify("0.0.1", null));
        } finally {
            https.stop(0);
            for (int i = 0; i < trust.length; i += 2) {
                System.clearProperty(trust[i]);
            }
        }
    }

    @Test
    public void missingStyleableFieldLooksUpAsZero() {
        // A styleable field that does not exist gives 0 instead of an exception.
        assertEquals(0, ResourceIdLookup.getIntField(app, "NoSuchStyleable_attr"));
    }

    @Test
    public void webViewScreenshotSavedToGalleryThenToast() throws Exception {
        WebView web = new WebView(stub.activity);
        web.setRight(64); // Robolectric's WebView skips layout() (its setFrame is shadowed away)
        web.setBottom(64);
        // The capture is written under the external storage directory in sysHuGallery; exactly one
        // file is expected there.
        ScreenshotHelper.captureWebView(web);
        File[] shots = new File(Environment.getExternalStorageDirectory(), "sysHuGallery").listFiles();
        assertEquals(1, shots.length);
        // The saved image keeps the view's 64-pixel width.
        assertEquals(64, BitmapFactory.decodeStream(new FileInputStream(shots[0])).getWidth());
        // The toast text means "account screenshot saved to the album".
        assertEquals("账号截图已保存至相册", ShadowToast.getTextOfLatestToast());
    }
}
