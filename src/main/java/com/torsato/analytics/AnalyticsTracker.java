/*
 * Turns SDK steps such as login, payment, role changes, network results and web-page actions into
 * named events with JSON properties, and forwards them by reflection to a data library that is
 * loaded by class name. init must run first. It stores the application context, picks the upload
 * URL, obtains the library instance into dataApi and registers two proxies that supply device and
 * user/role properties on demand. Until dataApi is set, every track call returns without sending.
 * All state is static, including pendingOrder and the two pending flags that let a later callback
 * report a skipped middle event.
 */
package com.torsato.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torsato.TorsaTo;
import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;
import com.torsato.bean.UserInfo;
import com.torsato.net.NetResponse;
import com.torsato.device.AppInfoHolder;
import com.torsato.device.ConfigManager;
import com.torsato.device.DeviceContext;
import com.torsato.device.SessionManager;

import java.lang.reflect.Proxy;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsTracker{
    /**
     * Upload URL handed to the library in init; being static, it holds whatever the last init call
     * chose.
     */
    public static String trackUrl;
    /**
     * Application context stored by init; methods that take no Context use it, so they send
     * nothing before init.
     */
    private static Context appContext;
    /**
     * Library instance from initDataApi; it is null before init or when the library can't be
     * loaded, and every tracking and registration path checks it first.
     */
    private static Object dataApi;
    private static final String logTag = "torsato.dau";
    /**
     * Passed as the SDK name when the library is initialised, and as the key when registering both
     * property proxies.
     */
    public static final String sdkKey = "usdk";
    // Set when a pay or login call starts; cleared once the channel result has been reported
    private static boolean paymentPending, loginPending;
    /**
     * Last order given to trackPayStrike; orderToJson substitutes it for a null order, and
     * trackPayBackMsg clears it.
     */
    private static OrderInfo pendingOrder;

    /**
     * Copies eight order fields into a new object. A null order falls back to pendingOrder, so
     * trackPayCall(ctx, null) after trackPayStrike(ctx, o) still sends o's goods and amounts; with
     * both null the result is an empty object.
     */
    private static JSONObject orderToJson(OrderInfo order) throws JSONException{
        JSONObject obj = new JSONObject();
        if (order == null)
            order = pendingOrder;
        if (order != null){
            obj.put("goods_id", order.getGoodsId());
            obj.put("goods_name", order.getGoodsName());
            obj.put("goods_info", order.getGoodsDesc());
            obj.put("cp_order", order.getCpOrderId());
            obj.put("usdk_order", order.getSdkOrderId());
            obj.put("amount", order.getAmount());
            obj.put("count", order.getCount());
            obj.put("price", order.getPrice());
        }
        return obj;
    }

    /**
     * A null user falls back to the user TorsaTo holds now. is_new is sent as the string "1" or
     * "0", not as a boolean.
     */
    private static JSONObject userToJson(UserInfo user) throws JSONException{
        JSONObject obj = new JSONObject();
        if (user == null)
            user = TorsaTo.getInstance().getUserInfo();
        if (user != null){
            obj.put("is_new", user.getIsFirstLogin() ? "1" : "0");
            obj.put("user_name", user.getUsername());
        }
        return obj;
    }

    /**
     * The name is assembled from EventNames parts: "u" + "_" + "l" + "_" + "strike" gives
     * u_l_strike, sent with no properties.
     */
    public static void trackLoginStrike(Context context){
        trackSimple(context, EventNames.PREFIX + EventNames.SEPARATOR
                + EventNames.LOGIN + EventNames.SEPARATOR + "strike");
    }

    public static void trackPayStrike(Context context, OrderInfo order){
        try{
            // Stored before the payload is built, so later pay events in the same flow that pass a
            // null order can reuse these details.
            pendingOrder = order;
            track(context, EventNames.PAY_STRIKE, orderToJson(order));
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public static void trackGetOrder(Context context, OrderInfo order,
                                     String result, String reason){
        try{
            JSONObject obj = orderToJson(order);
            // Besides the order fields, the payload carries the channel name from TorsaTo and the
            // caller's result and reason strings unchanged.
            obj.put("sdkchannel", TorsaTo.getInstance().getChannelName());
            obj.put("result", result);
            obj.put("reason", reason);
            track(context, EventNames.PAY_GET_ORDER, obj);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public static void trackCreateRole(Context context, RoleInfo role){
        try{
            JSONObject obj = new JSONObject();
            // A null role still sends all five keys as empty strings, so every
            // u_create_role_success payload has the same keys.
            if (role != null){
                obj.put("role_id", role.getRoleId());
                obj.put("role_name", role.getRoleName());
                obj.put("role_level", role.getRoleLevel());
                obj.put("server_id", role.getServerId());
                obj.put("server_name", role.getServerName());
            }else{
                obj.put("role_id", "");
                obj.put("role_name", "");
                obj.put("role_level", "");
                obj.put("server_id", "");
                obj.put("server_name", "");
            }
            track(context, "u_create_role_success", obj);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public static void trackLoginBackChannelMsg(Context context, UserInfo user){
        try{
            JSONObject obj = userToJson(user);
            obj.put("login_type", TorsaTo.getInstance().getChannelName());
            // This event always reports type "2"; the user fields come from userToJson, which
            // falls back to TorsaTo's current user.
            obj.put("type", "2");
            track(context, "u_l_backchamsg_to_us", obj);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public static void trackLoginGetChannelMsg(Context context, UserInfo user,
                                               String type, String isSuccess,
                                               String reason){
        // Cleared before sending, so a later trackLoginBackLogMsg does not add a second
        // u_l_getchamsg for the same login; the flag is cleared even if building the payload
        // fails.
        loginPending = false;
        try{
            JSONObject obj = userToJson(user);
            obj.put("login_type", TorsaTo.getInstance().getChannelName());
            obj.put("type", type);
            obj.put("is_success", isSuccess);
            obj.put("reason", reason);
            track(context, "u_l_getchamsg", obj);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public static void trackEvent(Context context, String eventName) {
        trackSimple(context, eventName);
    }

    public static void trackEventWithMsg(Context context, String eventName, String msg) {
        try{
            // TextUtils.isEmpty treats null and "" alike: both send the bare event with no
            // properties; otherwise the payload is {"msg": msg}.
            if (TextUtils.isEmpty(msg))
                trackSimple(context, eventName);
            else{
                JSONObject json = new JSONObject();
                json.put("msg", msg);
                track(context, eventName, json);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void trackLoginBackLogMsg(Context context, String type,
                                            String isSuccess, String reason){
        // If trackLoginCall started a login and no channel result was reported, a u_l_getchamsg
        // with type "2" and this call's success and reason is sent first. For example,
        // trackLoginCall then trackLoginBackLogMsg(ctx, "1", "0", "timeout") sends u_l_call,
        // u_l_getchamsg and u_l_backlogmsg_to_cp, in that order.
        if (loginPending){
            loginPending = false;
            trackLoginGetChannelMsg(context, null, "2", isSuccess, reason);
        }
        try{
            // No user is passed in here, so the user fields come from TorsaTo's current user.
            JSONObject obj = userToJson(null);
            obj.put("login_type", TorsaTo.getInstance().getChannelName());
            obj.put("type", type);
            obj.put("is_success", isSuccess);
            obj.put("reason", reason);
            track(context, "u_l_backlogmsg_to_cp", obj);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    //base
    public static void track(Context context, String event, JSONObject data){
        // Shared exit for events with properties. It does nothing until init has produced dataApi,
        // and the context is only checked for null, never passed on.
        Log.d(logTag, "tk");
        if (dataApi == null){
            return;
        }
        if (context == null){
            Log.d(logTag, "tk...null context");
            return;
        }
        try{
            // The library's track method is looked up among methods declared on dataApi's own
            // class, by the runtime classes of the arguments (String and JSONObject). Any lookup
            // or call failure is printed inside ReflectionUtil and the event is dropped.
            ReflectionUtil.invokeDeclaredMethodUnchecked(
                    dataApi, "track", new Object[]{event, data});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void trackWithPairs(Context context, String event,
                                      String[] keys, String[] values){
        JSONObject obj = new JSONObject();
        try{
            // Pairs keys[i] with values[i] up to keys.length. If a put fails or values is shorter,
            // the exception is printed and the pairs added before it are still sent.
            for (int i = 0; i < keys.length; ++i){
                obj.put(keys[i], values[i]);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        track(context, event, obj);
    }

    public static void trackNetStatus(String domain, long delay,
                                      int status, String msg){
        try{
            JSONObject obj = new JSONObject();
            obj.put("domain", domain);
            // delay and status go out as strings; for example, delay 120 and status 200 become
            // "120" and "200".
            obj.put("delay", String.valueOf(delay));
            obj.put("status", String.valueOf(status));
            obj.put("msg", msg);
            // Uses the stored application context, so it sends nothing before init.
            track(appContext, "u_net_status", obj);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public static void trackApiError(String domain, NetResponse response, Exception e){
        try{
            // Skipped before init, while no application context is stored.
            if (appContext == null)
                return;
            int statusCode;
            String errMsg;
            // With a response, its status code and the exception's message are sent; without one,
            // status -1 and the fixed text "net error" are sent.
            if (response != null){
                statusCode = response.getStatusCode();
                errMsg = e.getMessage();
            }else{
                statusCode = -1;
                errMsg = "net error";
            }
            JSONObject obj = new JSONObject();
            obj.put("domain", domain);
            obj.put("status", String.valueOf(statusCode));
            obj.put("msg", errMsg);
            track(appContext, "u_api_error", obj);
        }catch (JSONException err){
            err.printStackTrace();
        }
    }

    /**
     * Here status goes in as a number. trackNetStatus and trackApiError send it as a string.
     */
    public static void trackApiStatus(String domain, NetResponse response, String name){
        try{
            if (appContext == null)
                return;
            int statusCode;
            // A null response is reported as status -1. The event name is whatever the caller
            // passes in name.
            if (response != null)
                statusCode = response.getStatusCode();
            else
                statusCode = -1;
            JSONObject obj = new JSONObject();
            obj.put("domain", domain);
            obj.put("status", statusCode);
            track(appContext, name, obj);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public static void trackAppError(Throwable e){
        try{
            JSONObject obj = new JSONObject();
            // toString gives the exception's class name, followed by its message when it has one.
            obj.put("msg", e.toString());
            track(appContext, "u_app_error", obj);
        }catch (JSONException err){
            err.printStackTrace();
        }
    }

    public static void trackLoginCall(Context context){
        // Marks a login as started; trackLoginGetChannelMsg clears the flag and
        // trackLoginBackLogMsg checks it.
        loginPending = true;
        trackSimple(context, "u_l_call");
    }

    public static void trackPayCall(Context context, OrderInfo order){
        try{
            // A null order falls back to the pendingOrder stored by trackPayStrike.
            track(context, EventNames.PAY_CALL, orderToJson(order));
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public static void trackPayMsg(Context context, OrderInfo order,
                                   String result, String reason){
        try{
            JSONObject obj = orderToJson(order);
            obj.put("sdkchannel", TorsaTo.getInstance().getChannelName());
            obj.put("result", result);
            obj.put("reason", reason);
            // trackPayBackMsg also sends this event when paymentPending is still set from
            // trackPayCallSdk.
            track(context, "u_p_getpaymsg", obj);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public static void trackRoleLoginSuccess(Context context, RoleInfo role) {
        try {
            JSONObject obj = new JSONObject();
            // Same payload shape as trackCreateRole, including the empty strings for a null role.
            if (role != null) {
                obj.put("role_id", role.getRoleId());
                obj.put("role_name", role.getRoleName());
                obj.put("role_level", role.getRoleLevel());
                obj.put("server_id", role.getServerId());
                obj.put("server_name", role.getServerName());
            } else {
                obj.put("role_id", "");
                obj.put("role_name", "");
                obj.put("role_level", "");
                obj.put("server_id", "");
                obj.put("server_name", "");
            }
            track(context, "u_role_login_success", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackLoginCheckMsg(Context context, UserInfo user,
                                          String type, String isSuccess,
                                          String reason) {
        try {
            // Carries the same fields as u_l_getchamsg, but leaves loginPending untouched.
            JSONObject obj = userToJson(user);
            obj.put("login_type", TorsaTo.getInstance().getChannelName());
            obj.put("type", type);
            obj.put("is_success", isSuccess);
            obj.put("reason", reason);
            track(context, "u_l_getcheckmsg", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackAction(Context context, String action) {
        trackSimple(context, action);
    }

    public static void trackOptionalMsg(Context context, String event, String msg) {
        try {
            // Behaves like trackEventWithMsg: a null or empty msg sends the bare event, and
            // anything else is sent as {"msg": msg}.
            if (TextUtils.isEmpty(msg)) {
                trackSimple(context, event);
            } else {
                JSONObject json = new JSONObject();
                json.put("msg", msg);
                track(context, event, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackBrowserEnter(Context context, String webId,
                                         String isSuccess, String reason) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("web_id", webId);
            obj.put("is_success", isSuccess);
            obj.put("reason", reason);
            track(context, "enter_browser_success", obj);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static JSONObject userAndRoleProps(){
        JSONObject props = new JSONObject();
        try{
            // GameInfoHandler calls this afresh each time the library asks for game properties, so
            // the values reflect the user and role current at that moment.
            UserInfo user = TorsaTo.getInstance().getUserInfo();
            if (user != null){
                props.put("user_id", user.getUid());
            }else{
                props.put("user_id", "");
            }
            RoleInfo role = SessionManager.getInstance().getCurrentRole();
            // A missing user or role still yields the same keys with empty-string values, so the
            // property set stays fixed.
            if (role != null){
                props.put("role_id", role.getRoleId());
                props.put("role_name", role.getRoleName());
                props.put("role_level", role.getRoleLevel());
                props.put("server_id", role.getServerId());
                props.put("server_name", role.getServerName());
                props.put("vip_level", role.getVipLevel());
                props.put("role_balance", role.getRoleBalance());
                props.put("balance_one", role.getBalanceLevelOne());
                props.put("balance_two", role.getBalanceLevelTwo());
                props.put("party_name", role.getPartyName());
            }else{
                props.put("role_id", "");
                props.put("role_name", "");
                props.put("role_level", "");
                props.put("server_id", "");
                props.put("server_name", "");
                props.put("vip_level", "");
                props.put("role_balance", "");
                props.put("balance_one", "");
                props.put("balance_two", "");
                props.put("party_name", "");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return props;
    }

    public static void trackPopRealNameAuth(Context context) {
        try {
            // userToJson(null) reads TorsaTo's current user, so the payload is is_new and
            // user_name, or empty when there is no user.
            track(context, "u_pop_real_name_authentication", userToJson(null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackPayCallSdk(Context context, OrderInfo order) {
        try {
            // Set before anything else, so the flag is up even if building the payload fails;
            // trackPayBackMsg reads it.
            paymentPending = true;
            JSONObject obj = orderToJson(order);
            obj.put("sdkchannel", TorsaTo.getInstance().getChannelName());
            track(context, "u_p_call_sdk", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackPayBackMsg(Context context, OrderInfo order,
                                          String result, String reason) {
        // While paymentPending is set from trackPayCallSdk, a u_p_getpaymsg with this call's
        // result and reason is sent first. For example, trackPayCallSdk then trackPayBackMsg(ctx,
        // o, "fail", "cancel") sends u_p_call_sdk, u_p_getpaymsg and u_p_backpaymsg_tocp.
        if (paymentPending) {
            paymentPending = false;
            trackPayMsg(context, order, result, reason);
        }
        try {
            JSONObject obj = orderToJson(order);
            // This payload has the same keys as u_p_getpaymsg: order fields, channel name, result
            // and reason.
            obj.put("sdkchannel", TorsaTo.getInstance().getChannelName());
            obj.put("result", result);
            obj.put("reason", reason);
            track(context, "u_p_backpaymsg_tocp", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Cleared only after both events, so each of them can still fall back to the stored order;
        // the next flow starts with no stored order.
        pendingOrder = null;
    }

    public static void trackRoleLevelUp(Context context, RoleInfo role) {
        try {
            JSONObject obj = new JSONObject();
            // Same payload shape as trackCreateRole, including the empty strings for a null role.
            if (role != null) {
                obj.put("role_id", role.getRoleId());
                obj.put("role_name", role.getRoleName());
                obj.put("role_level", role.getRoleLevel());
                obj.put("server_id", role.getServerId());
                obj.put("server_name", role.getServerName());
            } else {
                obj.put("role_id", "");
                obj.put("role_name", "");
                obj.put("role_level", "");
                obj.put("server_id", "");
                obj.put("server_name", "");
            }
            track(context, "u_role_level_up_success", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackDealResult(Context context, String type) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", type);
            track(context, "u_deal_result", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackMinorLoginResult(Context context, String isSuccess,
                                             String reason) {
        try {
            // User fields come from TorsaTo's current user, plus success and reason; unlike the
            // login events, no channel name is added.
            JSONObject obj = userToJson(null);
            obj.put("is_success", isSuccess);
            obj.put("reason", reason);
            track(context, "u_minor_login_result", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackButtonClick(Context context, String webId,
                                        String enterUrl, String type) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("web_id", webId);
            obj.put("enter_url", enterUrl);
            obj.put("button_type", type);
            track(context, "button_click", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //sdk
    private static Object initDataApi(Context context, String dataUrl, String sdkName){
        // Calls the library's static initialDataApi with the context, URL and SDK name, then
        // sharedInstance with the application context to get the object that later calls go to.
        // Because the throwing variant is used, a failure in the first step skips the second. Any
        // failure is logged and null is returned, which turns every track call into a no-op.
        Object dataApi = null;
        try{
            ReflectionUtil.invokeStaticMethodOrThrow(
                    "com.hero.analytics.android.sdk.DataAPI",
                    "initialDataApi",
                    new Object[]{context, dataUrl, sdkName},
                    Context.class, String.class, String.class);
            dataApi = ReflectionUtil.invokeStaticMethodOrThrow(
                    "com.hero.analytics.android.sdk.DataAPI",
                    "sharedInstance",
                    new Object[]{context.getApplicationContext()},
                    Context.class);
        }catch (Exception e){
            Log.e(logTag, "init failed");
        }
        return dataApi;
    }

    //props
    static JSONObject deviceProps(){
        JSONObject props = new JSONObject();
        try{
            // The four context-based values are added only after init has stored appContext; the
            // five values from AppInfoHolder are added in any case.
            if(AnalyticsTracker.appContext != null){
                props.put("project_id", AppInfoHolder.getInstance().getChannel(appContext));
                props.put("$usdk_device_id", AppInfoHolder.getInstance().getDeviceId(appContext));
                props.put("game_version", AppInfoHolder.getInstance().getAppVersion(appContext));
                props.put("cnsdk_device_id", DeviceContext.getInstance(appContext).getCnsdkDeviceId(appContext));
            }
            props.put("usdk_product_id", AppInfoHolder.getInstance().getConfigValue());
            props.put("channel_id", AppInfoHolder.getInstance().getConfigCode());
            props.put("usdk_version", AppInfoHolder.getInstance().getSdkVersion());
            props.put("channel_version", AppInfoHolder.getInstance().getToken());
            props.put("channel_uid", AppInfoHolder.getInstance().getUserId());
        }catch (Exception e){
            e.printStackTrace();
        }
        return props;
    }

    public static void trackSubmitAuth(Context context){
        try {
            track(context, "u_submit_authentication", userToJson(null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackUserAction(Context context, String action){
        trackSimple(context, action);
    }

    public static void trackSwitchAccount(Context context) {
        trackSimple(context, "u_switch_account");
    }

    public static void trackClickLimit(Context context, String type) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", type);
            track(context, "u_click_limit", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackCloseAccount(Context context) {
        trackSimple(context, "u_user_close_account");
    }

    public static void trackLimitResult(Context context, String type) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", type);
            track(context, "u_limit_result", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackLogout(Context context) {
        trackSimple(context, "u_user_login_out");
    }

    public static void trackClickBrowser(Context context, String webId) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("web_id", webId);
            track(context, "click_enter_browser", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void registerDynamicProps(Context context){
        try{
            if (dataApi == null)
                return;
            // The interface is loaded by name; if it is absent, the ClassNotFoundException lands
            // in the catch below and nothing is registered.
            Class dynamicInterface = Class.forName("com.hero.analytics.android.sdk.DataDynamicSuperProperties");
            DeviceInfoHandler devHandler = new DeviceInfoHandler();
            // The proxy is created in the library's class loader, so it implements the same
            // interface class the library expects. Every method call on it, whatever its name,
            // returns deviceProps().
            Object props = Proxy.newProxyInstance(dataApi.getClass().getClassLoader(),
                    new Class[]{dynamicInterface},
                    devHandler);
            // Explicit parameter classes are given because the proxy's runtime class would not
            // match the interface parameter if the method were looked up by argument classes.
            ReflectionUtil.invokeDeclaredMethod(
                    dataApi, "registerDynamicSuperProperties",
                    new Object[]{sdkKey, props},
                    new Class[]{String.class, dynamicInterface});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void trackSimple(Context context, String event){
        // Same guards as track, but calls the library's one-argument track(String), so the event
        // carries no properties of its own.
        Log.d(logTag, "tk");
        if (dataApi == null){
            return;
        }
        if (context == null){
            Log.d(logTag, "tk...null context");
            return;
        }
        try{
            ReflectionUtil.invokeDeclaredMethodUnchecked(
                    dataApi, "track", new Object[]{event});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void registerGameProps(Context context){
        try{
            if (dataApi == null)
                return;
            Class dynamicInterface = Class.forName("com.hero.analytics.android.sdk.DataGameProperties");
            // Same pattern as registerDynamicProps, except that the proxy answers with
            // userAndRoleProps() and is registered through registerGameProperties.
            GameInfoHandler gameHandler = new GameInfoHandler();
            Object props = Proxy.newProxyInstance(dataApi.getClass().getClassLoader(),
                    new Class[]{dynamicInterface},
                    gameHandler);
            ReflectionUtil.invokeDeclaredMethod(
                    dataApi, "registerGameProperties",
                    new Object[]{sdkKey, props},
                    new Class[]{String.class, dynamicInterface});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void init(Context context){
        Log.d(logTag, "ini");
        // Stored first, so deviceProps and the methods without a Context work once the library is
        // up.
        appContext = context.getApplicationContext();
        // A null or empty configured URL falls back to the built-in default.
        if(TextUtils.isEmpty(ConfigManager.getInstance().getDataUrl())){
            trackUrl = "https://data-track.example/v2/md/android/data";
        }else{
            trackUrl = ConfigManager.getInstance().getDataUrl();
        }
        // Must come before both register calls, which return early while dataApi is null.
        dataApi = AnalyticsTracker.initDataApi(context, AnalyticsTracker.trackUrl, AnalyticsTracker.sdkKey);
        AnalyticsTracker.registerGameProps(context);
        AnalyticsTracker.registerDynamicProps(context);
    }

    public static void onAgreeProtocol(Context context) {
        try {
            if (dataApi == null)
                return;
            // Null args makes the reflective lookup search for a declared method with no
            // parameters.
            ReflectionUtil.invokeDeclaredMethodUnchecked(
                    dataApi, "onAgreeProtocol", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
