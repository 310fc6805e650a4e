package com.torsato;

import android.app.Activity;
import android.net.Uri;

import com.torsato.device.ConfigManager;
import com.torsato.stub.StubServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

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

    public String url(String path) {
        return ConfigManager.getInstance().getServerUrl() + path;
    }
}
