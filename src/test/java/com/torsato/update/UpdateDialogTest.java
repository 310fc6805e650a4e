/*
 * Robolectric tests for the update dialog's download flow against the stub server's /files/ path.
 * Each test opens the dialog with startUpdateTask, clicks progressButton and polls downloadStatus:
 * 4 goes with the finished "click to install" state, 5 with a stopped download, and 3 with a
 * failure that offers the update again. The tests check the resulting button texts, the saved
 * package bytes, the install intent, resuming with Range, network and free-space checks, and the
 * cleanup of old update files. Before each test the package bytes are refilled, free space is
 * registered for the files directory and wifi is made the active network.
 */
package com.torsato.update;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torsato.StubServerRule;
import com.torsato.cache.DownloadCache;
import com.torsato.cache.DownloadManager;
import com.torsato.cache.DownloadTask;
import com.torsato.cache.TaskInfo;
import com.torsato.device.CryptoHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    @Rule
    public StubServerRule stub = new StubServerRule();
    /**
     * 300 KB of package bytes, which matches the "/300KB" shown in the progress text.
     */
    final byte[] apk = new byte[300 * 1024];
    ShadowConnectivityManager cm;

    @Before
    public void wifi() {
        // A fixed seed gives the same contents on every run.
        new Random(7).nextBytes(apk);
        // Registers stats for the files directory so the free-space check passes;
        // ShadowStatFs.reset later removes them to make it fail.
        ShadowStatFs.registerStats(stub.activity.getFilesDir(), 100000, 100000, 100000);
        cm = shadowOf((ConnectivityManager) stub.activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo wifi = net(ConnectivityManager.TYPE_WIFI, true);
        // Wifi is set both as the active network and as the TYPE_WIFI entry; the mobile-data test
        // changes each of them separately.
        cm.setActiveNetworkInfo(wifi);
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
    }

    /**
     * Builds network info of the given type that is either connected or disconnected, with subtype
     * 0 and marked available.
     */
    static NetworkInfo net(int type, boolean up) {
        return ShadowNetworkInfo.newInstance(up ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, type, 0, true,
                up ? State.CONNECTED : State.DISCONNECTED);
    }

    /**
     * The poll result is ignored; the assertions that follow report any timeout.
     */
    static void await(BooleanSupplier c) throws InterruptedException {
        StubServerRule.await(c);
    }

    /**
     * The dialog appears asynchronously, so it is awaited as the latest dialog before being
     * returned.
     */
    UpdateDialog open(int force, String name) throws InterruptedException {
        UpdateDialog.startUpdateTask(stub.activity, force, "修复若干问题", stub.url("/files/" + name));
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        return (UpdateDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Walks down from progressButton's parent by child indices; child(d, 3) is the release notes
     * text and child(d, 0, 0) the close control.
     */
    static View child(UpdateDialog d, int... path) {
        View v = (View) d.progressButton.getParent();
        for (int i : path) v = ((ViewGroup) v).getChildAt(i);
        return v;
    }

    static void click(Dialog d, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Finds every view whose text contains the given text, so a message quoting the button
        // text matches too.
        d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick(); // the button, after any message quoting it
    }

    static String text(UpdateDialog d) {
        return d.progressButton.getText().toString();
    }

    @Test
    public void downloadsToEndThenInstallsThroughProvider() throws Exception {
        stub.server.putFile("g.apk", apk);
        UpdateDialog d = open(0, "g.apk");
        assertTrue(d.isShowing());
        assertEquals("修复若干问题", ((TextView) child(d, 3)).getText().toString());
        // With force 0 the close control is visible.
        assertEquals(View.VISIBLE, child(d, 0, 0).getVisibility());
        // "Update now" is the starting label.
        assertEquals("立即更新", text(d));
        d.progressButton.performClick();
        await(() -> d.downloadStatus == 4);
        assertEquals("点击安装", text(d));
        // The saved package is named "Update", then the encoded download URL, then ".apk".
        assertEquals("Update" + CryptoHelper.encode(stub.url("/files/g.apk")) + ".apk", d.apkFile.getName());
        assertArrayEquals(apk, Files.readAllBytes(d.apkFile.toPath()));

        // A click on a finished download starts the install instead of another download.
        d.progressButton.performClick();
        Intent install = shadowOf(stub.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The package is handed over as a content URI through the app's provider, not as a file
        // path.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.torsato.torsato.provider", install.getData().getAuthority());
        assertEquals(d.apkFile.getName(), install.getData().getLastPathSegment());

        // on a vendor whose installer points to its store, warn first, then install
        ShadowBuild.setManufacturer("Xiaomi");
        // On this manufacturer the click starts nothing at once and shows a MessageDialog first.
        d.progressButton.performClick();
        assertNull(shadowOf(stub.activity).getNextStartedActivity());
        Dialog warn = ShadowDialog.getLatestDialog();
        assertTrue(warn instanceof MessageDialog);
        // "Continue install" then starts the same install URI.
        click(warn, "继续安装");
        assertEquals(install.getData(), shadowOf(stub.activity).getNextStartedActivity().getData());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void secondClickStopsAndThirdResumesWithRange() throws Exception {
        stub.server.putFile("r.apk", apk);
        UpdateDialog d = open(0, "r.apk");
        DownloadManager m = DownloadManager.getInstance();
        // The task info shared by the dialog's download and the hand-made task below.
        TaskInfo info = m.getTaskInfo(d.getContext(), d.downloadId);
        // half signals that the download is past its midpoint; clicked lets the held download
        // thread go on.
        CountDownLatch half = new CountDownLatch(1), clicked = new CountDownLatch(1);
        // the manager's own task, held once past half so that the click lands mid-download
        DownloadTask t = new DownloadTask(info, task -> {
            // Progress is still forwarded to the manager, so the dialog sees every update.
            m.onTaskUpdated(task);
            // Once more than 153,600 of 307,200 bytes are in, the callback holds the download
            // thread for up to 5 s, only once.
            if (half.getCount() > 0 && info.getDownloadedBytes() > apk.length / 2) {
                half.countDown();
                try {
                    clicked.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
        });
        // Placing the task in the manager's private map under downloadId makes the dialog's clicks
        // act on this task.
        Field f = DownloadManager.class.getDeclaredField("tasks");
        f.setAccessible(true);
        ((Map<String, DownloadTask>) f.get(m)).put(d.downloadId, t);
        new Thread(t).start();
        assertTrue(half.await(5, TimeUnit.SECONDS));
        // Runs the UI updates posted by the download so the button text is current.
        shadowOf(Looper.getMainLooper()).idle();
        // Just past half: between 150 and 159 KB of 300 KB.
        assertTrue(text(d), text(d).matches("下载中 15\\d/300KB"));
        assertEquals(50, d.progressButton.getProgress(), 1);
        d.progressButton.performClick();
        // The download thread is released only after the stop click, so it sees the stop as its
        // next step.
        clicked.countDown();
        await(() -> d.downloadStatus == 5);
        assertEquals("继续下载", text(d));
        long part = info.getTempFile().length();
        // The partial file keeps what was downloaded, more than half and less than all.
        assertTrue(part > apk.length / 2 && part < apk.length);

        d.progressButton.performClick();
        await(() -> d.downloadStatus == 4);
        // The stub saw two ranged requests, and the final file still equals apk byte for byte, so
        // the resumed part was joined to the kept bytes.
        assertEquals(2, stub.server.rangeRequests());
        assertArrayEquals(apk, Files.readAllBytes(d.apkFile.toPath()));
    }

    @Test
    public void partDownloadStartsOverWhenServerIgnoresRange() throws Exception {
        // This server ignores Range and always answers 200 with the whole package.
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", ex -> {
            ex.sendResponseHeaders(200, apk.length);
            ex.getResponseBody().write(apk);
            ex.close();
        });
        plain.start();
        try {
            String url = "http://127.0.0.1:" + plain.getAddress().getPort() + "/p.apk";
            TaskInfo info = DownloadManager.getInstance().getTaskInfo(stub.activity, url);
            // Seeds the temp file with 1000 bytes, as a left-over partial download.
            Files.write(info.getTempFile().toPath(), Arrays.copyOf(apk, 1000));
            UpdateDialog.startUpdateTask(stub.activity, 0, "修复若干问题", url);
            await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
            UpdateDialog d = (UpdateDialog) ShadowDialog.getLatestDialog();
            d.progressButton.performClick();
            await(() -> d.downloadStatus == 4);
            // The result is exactly apk, without the 1000 old bytes, so a 200 reply to a ranged
            // request makes the download start over.
            assertArrayEquals(apk, Files.readAllBytes(d.apkFile.toPath()));
        } finally {
            plain.stop(0);
        }
    }

    @Test
    public void failuresOfferUpdateAgainAndForceUpdateHasNoClose() throws Exception {
        // Force flag 1, and x.apk is not on the stub yet, so the first download fails.
        UpdateDialog d = open(1, "x.apk");
        // A forced update hides the close control.
        assertEquals(View.GONE, child(d, 0, 0).getVisibility());
        d.progressButton.performClick();
        await(() -> d.downloadStatus == 3);
        assertEquals("立即更新", text(d));
        // A failed download leaves no task in the manager.
        assertFalse(DownloadManager.getInstance().hasTask(d.downloadId));
        // retry with the file there but no room for it
        stub.server.putFile("x.apk", apk);
        ShadowStatFs.reset();
        d.progressButton.performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast means "not enough phone storage"; the status stays at failed and the button
        // offers the update again.
        assertEquals("手机内存空间不足.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, d.downloadStatus);
        assertEquals("立即更新", text(d));
    }

    @Test
    public void noNetworkToastsAndMobileDataAsksFirst() throws Exception {
        stub.server.putFile("m.apk", apk);
        UpdateDialog d = open(0, "m.apk");
        // No active network: the click only toasts "network not connected" and starts no task.
        cm.setActiveNetworkInfo(null);
        d.progressButton.performClick();
        assertEquals("网络未连接.", ShadowToast.getTextOfLatestToast());
        assertFalse(DownloadManager.getInstance().hasTask(d.downloadId));

        // Mobile data is active and wifi is down, so the click asks before downloading.
        cm.setActiveNetworkInfo(net(ConnectivityManager.TYPE_MOBILE, true));
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, net(ConnectivityManager.TYPE_WIFI, false));
        d.progressButton.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof MessageDialog);
        // Cancelling closes the question and starts nothing.
        click(ask, "取消");
        assertFalse(ask.isShowing());
        assertFalse(DownloadManager.getInstance().hasTask(d.downloadId));
        d.progressButton.performClick();
        ask = ShadowDialog.getLatestDialog();
        // Confirming with "Update now" starts the download, which must complete.
        click(ask, "立即更新");
        assertFalse(ask.isShowing());
        await(() -> d.downloadStatus == 4);
        assertArrayEquals(apk, Files.readAllBytes(d.apkFile.toPath()));
    }

    @Test
    public void cleanupDeletesOnlyUpdateFilesOlderThanAppUpdate() throws Exception {
        Context c = stub.activity;
        long t = 1_600_000_000_000L;
        // The app's last update time becomes this fixed instant in milliseconds.
        shadowOf(c.getPackageManager()).getInternalMutablePackageInfo(c.getPackageName()).lastUpdateTime = t;
        File dir = new File(c.getFilesDir(), "hero");
        dir.mkdirs();
        File old = new File(dir, "UpdateA.apk"), part = new File(dir, "UpdateB"), fresh = new File(dir, "UpdateC.apk"),
                other = new File(dir, "save.dat");
        for (File f : new File[]{old, part, fresh, other}) {
            assertTrue(f.createNewFile());
            // Only fresh is newer than the app update, by a minute; the rest are a minute older.
            f.setLastModified(f == fresh ? t + 60000 : t - 60000);
        }
        // Cleanup runs asynchronously, so the deletions are awaited.
        DownloadCache.scheduleCleanup(c);
        await(() -> !old.exists() && !part.exists());
        assertFalse(old.exists());
        assertFalse(part.exists());
        assertTrue(fresh.exists());
        // save.dat is also old but is kept, while UpdateB without .apk is deleted, so the name
        // prefix decides and the extension does not.
        assertTrue(other.exists());
    }
}
