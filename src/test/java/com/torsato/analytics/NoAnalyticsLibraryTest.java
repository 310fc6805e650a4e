/*
 * Calls the tracker's consent, login, pay and net status entry points, then expects nothing at
 * /data after 300 ms. An exception from any call fails the test.
 */
package com.torsato.analytics;

import static org.junit.Assert.assertTrue;

import com.torsato.StubServerRule;
import com.torsato.bean.OrderInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Run by its own surefire execution, with no DataAPI on the class path */
@RunWith(RobolectricTestRunner.class)
public class NoAnalyticsLibraryTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void withoutDataApiNothingIsSentAndNothingThrows() throws Exception {
        AnalyticsTracker.onAgreeProtocol(stub.activity);
        AnalyticsTracker.trackLoginCall(stub.activity);
        AnalyticsTracker.trackLoginBackLogMsg(stub.activity, "1", "1", "");
        AnalyticsTracker.trackPayStrike(stub.activity, new OrderInfo());
        AnalyticsTracker.trackNetStatus("https://a.example", 5, 200, "");
        // A fixed wait is used because, with nothing expected, there is no count to poll for.
        Thread.sleep(300);
        assertTrue(stub.server.received("/data").isEmpty());
    }
}
