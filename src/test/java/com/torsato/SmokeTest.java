package com.torsato;

import static org.junit.Assert.assertEquals;

import com.torsato.device.ConfigManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void initLoadsSettings() {
        assertEquals("official", TorsaTo.getInstance().getChannelName());
        assertEquals(0, stub.activity.getResources().getIdentifier("hu_ic_wifi", "mipmap", "com.torsato") == 0 ? 1 : 0);
    }
}
