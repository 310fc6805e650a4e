package com.torsato;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.torsato.device.ConfigManager;
import com.torsato.stub.StubServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/**
 * Runs the stub server on the port that the settings name, and starts a game activity through
 * TorsaTo.init
 */
public class StubServerRule extends ExternalResource {
    public StubServer server;
    public Activity activity;

    @Override
    protected void before() throws Throwable {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TorsaTo.getInstance().init(activity);
        server = StubServer.start(Uri.parse(ConfigManager.getInstance().getServerUrl()).getPort());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most 5 s; tells whether it holds */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    public String url(String path) {
        return ConfigManager.getInstance().getServerUrl() + path;
    }
}
