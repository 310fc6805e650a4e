/*
 * A single Robolectric test that lets one SDK screen be run and inspected by hand. It builds the
 * example game activity, starts a StubServer on the port of the SDK's configured server URL, loads
 * it with demo files and a page, then opens the chosen entry and advances the main looper
 * alongside real time. Afterwards it prints the visible views, draws the game and any windows over
 * it into a PNG, and lists what the stub received; the server is stopped even when an entry fails.
 */
package com.torsato.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsato.activity.HulActivity;
import com.torsato.activity.HuwActivity;
import com.torsato.browser.BrowserDialog;
import com.torsato.device.ConfigManager;
import com.torsato.listener.IBrowserCallback;
import com.torsato.stub.StubServer;
import com.torsato.update.FloatWindowController;
import com.torsato.update.UpdateDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: a game activity under Robolectric opens the SDK entry named by -Dentry (url, browser,
 * update or notice) with -Dvalue, against the stub server; prints what the screen shows and writes
 * target/example-ENTRY.png
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExampleHost {

    @Test
    public void run() throws Exception {
        // With no properties set, the browser entry runs, and an empty value makes each branch use
        // its demo default.
        String entry = System.getProperty("entry", "browser");
        String value = System.getProperty("value", "");
        Activity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        String base = ConfigManager.getInstance().getServerUrl();
        // Listening on the configured port means the SDK's requests reach the stub with no
        // configuration change.
        StubServer server = StubServer.start(Uri.parse(base).getPort());
        try {
            // The content must be in place before any entry starts asking for it.
            giveDemoContent(server, base);
            View[] shown;
            if ("url".equals(entry)) {
                Intent intent = new Intent(game, HulActivity.class)
                        .putExtra(HuwActivity.EXTRA_URL, value.isEmpty() ? base + "/files/demo.html" : value);
                // setup drives the page activity through create, start and resume, so its web view
                // has been built before idling.
                Activity page = Robolectric.buildActivity(HulActivity.class, intent).setup().get();
                idle(500);
                shown = new View[]{page.getWindow().getDecorView()};
            } else if ("browser".equals(entry)) {
                // "demo" is the page id that giveDemoContent registered; a failure is only
                // printed.
                BrowserDialog.open(game, value.isEmpty() ? "demo" : value, new IBrowserCallback() {
                    @Override
                    public void onFailed(String webId, String reason) {
                        System.out.println("callback.onFailed(" + webId + ", " + reason + ")");
                    }
                });
                // Two seconds give the page description and button icons time to arrive from the
                // stub.
                idle(2000);
                Dialog dialog = ShadowDialog.getLatestDialog();
                // If the dialog has already closed, its slot is null, and describe and screenshot
                // both skip it.
                shown = new View[]{game.getWindow().getDecorView(), dialog.isShowing() ? dialog.getWindow().getDecorView() : null};
            } else if ("update".equals(entry)) {
                // Force flag 0, the release notes, then the package URL, which defaults to the
                // stub's 300 KB file.
                UpdateDialog.startUpdateTask(game, 0, "1. New levels\n2. Fixes", value.isEmpty() ? base + "/files/game.apk" : value);
                idle(500);
                Dialog dialog = ShadowDialog.getLatestDialog();
                shown = new View[]{game.getWindow().getDecorView(), dialog.getWindow().getDecorView()};
            } else if ("notice".equals(entry)) {
                FloatWindowController.show(game, value.isEmpty() ? "Welcome back" : value);
                idle(600);
                // The notice is the most recently added view in the window manager.
                java.util.List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
                View notice = views.get(views.size() - 1);
                shown = new View[]{game.getWindow().getDecorView(), notice};
            } else {
                throw new IllegalArgumentException("entry is one of url, browser, update, notice");
            }
            System.out.println("== The screen shows (" + entry + "):");
            for (View view : shown) {
                describe(view, "  ");
            }
            // The path is relative to the working directory; the target folder is not created
            // here.
            File png = new File("target/example-" + entry + ".png");
            screenshot(shown, png);
            System.out.println("== Screenshot: " + png.getPath());
            System.out.println("== The stub server received: " + server.received());
        } finally {
            server.stop();
        }
    }

    /** What the stub server is given for this run: a page with two buttons, an icon and an update */
    private static void giveDemoContent(StubServer server, String base) throws Exception {
        // A 44×44 solid purple square, encoded as PNG, serves as the button icon.
        Bitmap icon = Bitmap.createBitmap(44, 44, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.parseColor("#8e24aa"));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.putFile("icon.png", png.toByteArray());
        server.putFile("demo.html", "<html><body>Demo page</body></html>".getBytes("UTF-8"));
        server.putFile("game.apk", new byte[300 * 1024]);
        // Two button entries with pos, type and icon keys, both pointing at the served icon.
        JSONArray buttons = new JSONArray()
                .put(new JSONObject().put("pos", 2).put("type", 0).put("icon", base + "/files/icon.png"))
                .put(new JSONObject().put("pos", 1).put("type", 2).put("icon", base + "/files/icon.png"));
        server.putPage("demo", new JSONObject().put("wId", "demo").put("url", base + "/files/demo.html")
                .put("uStat", 1).put("bts", buttons));
    }

    /**
     * Sleeps 50 ms of real time and then advances the main looper by 50 ms, so background network
     * threads and posted UI work progress together; 500 ms gives ten rounds, and 120 ms rounds up
     * to three.
     */
    private static void idle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void describe(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println(indent + "web page " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "text \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // The view's tag, if any, is printed to tell images apart.
            System.out.println(indent + "image" + (view.getTag() != null ? " " + view.getTag() : ""));
        } else if (view instanceof android.widget.ProgressBar) {
            System.out.println(indent + "loading indicator");
        }
        // Children are printed at the same indent as their parent, so the output is a flat list in
        // drawing order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /** Draws the activity, then each window over it where its gravity puts it */
    private static void screenshot(View[] windows, File file) throws Exception {
        View root = windows[0];
        // The bitmap takes the size of the first window, which therefore must already be laid out
        // with a non-zero size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (int i = 1; i < windows.length; i++) {
            View window = windows[i];
            // A window that is missing or never laid out is left out of the picture.
            if (window == null || window.getWidth() == 0) {
                continue;
            }
            // Only the first overlay, and only when it is narrower than the activity, dims the
            // screen with black at alpha 90 of 255; alpha 0 draws nothing.
            canvas.drawColor(Color.argb(i == 1 && window.getWidth() < root.getWidth() ? 90 : 0, 0, 0, 0));
            // Windows are centred by default; for example, a 600-pixel dialog over a 720-pixel
            // screen is drawn at x 60.
            int x = (root.getWidth() - window.getWidth()) / 2;
            int y = (root.getHeight() - window.getHeight()) / 2;
            if (window.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
                // A window with top gravity is placed at its own y offset instead, as the notice
                // is, while x stays centred.
                if ((lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
                    y = lp.y;
                }
            }
            // Saving and restoring the canvas keeps each window's offset from shifting the next
            // one.
            canvas.save();
            canvas.translate(x, y);
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
