/*
 * Robolectric tests that AnalyticsTracker sends its events to the test server's /data path in call
 * order. Each event must carry super properties taken from the user and role set before every
 * test. One test follows the login events; the other follows the pay events and the order fields
 * they carry.
 */
package com.torsato.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torsato.StubServerRule;
import com.torsato.TorsaTo;
import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;
import com.torsato.bean.UserInfo;
import com.torsato.device.SessionManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {
    // deviceProps keys, then userAndRoleProps keys
    private static final String[] SUPER_KEYS = {"cnsdk_device_id", "$usdk_device_id", "usdk_version",
            "channel_uid", "user_id", "role_id", "role_name", "party_name"};

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void handInPlayer() {
        // events() expects u42 and hero in every event's super properties, and both channel_uid
        // and user_id come from this uid.
        UserInfo user = new UserInfo();
        user.setUid("u42");
        user.setToken("t42");
        TorsaTo.getInstance().setUserInfo(user);
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setRoleName("hero");
        role.setPartyName("guild");
        SessionManager.getInstance().setCurrentRole(role);
    }

    /** Waits for n events at /data, checks that no more come and that each carries the super properties */
    private List<JSONObject> events(String... names) throws Exception {
        // Polls up to 200 × 25 ms, about 5 s, for the expected count.
        for (int i = 0; i < 200 && stub.server.received("/data").size() < names.length; i++) {
            Thread.sleep(25);
        }
        // The extra 150 ms lets any surplus event arrive, so the exact count check below can catch
        // it.
        Thread.sleep(150);
        List<JSONObject> got = stub.server.received("/data");
        assertEquals(names.length, got.size());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], got.get(i).getString("event"));
            JSONObject sup = got.get(i).getJSONObject("super");
            for (String key : SUPER_KEYS) {
                assertTrue(key, sup.has(key));
            }
            assertEquals("u42", sup.getString("user_id"));
            assertEquals("u42", sup.getString("channel_uid"));
            assertEquals("hero", sup.getString("role_name"));
            // Only non-emptiness is checked, because the test does not fix the device id's value.
            assertFalse(sup.getString("cnsdk_device_id").isEmpty());
        }
        return got;
    }

    @Test
    public void loginEventsKeepOrderAndChannelResultGoesOnce() throws Exception {
        // Three calls give four events, because the first back message also yields u_l_getchamsg
        // before its u_l_backlogmsg_to_cp.
        AnalyticsTracker.trackLoginCall(stub.activity);
        AnalyticsTracker.trackLoginBackLogMsg(stub.activity, "1", "1", "");
        // the channel result was sent already: only the message to the game
        AnalyticsTracker.trackLoginBackLogMsg(stub.activity, "1", "1", "");
        List<JSONObject> ev = events("u_l_call", "u_l_getchamsg", "u_l_backlogmsg_to_cp", "u_l_backlogmsg_to_cp");
        assertEquals("usdk", ev.get(0).getString("lib"));
        assertEquals("2", ev.get(1).getJSONObject("properties").getString("type"));
    }

    @Test
    public void payEventsCarryStruckOrderUntilBackMsg() throws Exception {
        OrderInfo order = new OrderInfo();
        order.setGoodsId("g1");
        order.setCpOrderId("cp1");
        // Four calls give five events, because trackPayBackMsg yields both u_p_getpaymsg and
        // u_p_backpaymsg_tocp.
        AnalyticsTracker.trackPayStrike(stub.activity, order);
        AnalyticsTracker.trackPayCallSdk(stub.activity, null);
        AnalyticsTracker.trackPayBackMsg(stub.activity, null, "1", "");
        AnalyticsTracker.trackPayCall(stub.activity, null);
        List<JSONObject> ev = events("u_p_strike", "u_p_call_sdk", "u_p_getpaymsg", "u_p_backpaymsg_tocp", "u_p_call");
        // The first four events carry goods_id and cp_order from the struck order, even though the
        // later calls pass null.
        for (int i = 0; i < 4; i++) {
            assertEquals("g1", ev.get(i).getJSONObject("properties").getString("goods_id"));
            assertEquals("cp1", ev.get(i).getJSONObject("properties").getString("cp_order"));
        }
        // u_p_call, sent after the back message, no longer carries the order.
        assertFalse(ev.get(4).getJSONObject("properties").has("goods_id"));
    }
}
