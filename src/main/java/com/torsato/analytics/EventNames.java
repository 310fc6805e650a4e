/*
 * Holds event-name strings: short parts that are joined with SEPARATOR to build names such as
 * u_l_strike, and complete pay event names.
 */
package com.torsato.analytics;

public class EventNames {
    public static final String SEPARATOR = "_";
    public static final String PREFIX = "u";
    public static final String INIT = "init";
    public static final String LOGIN = "l";
    public static final String PAY = "p";
    public static final String CP = "c";
    public static final String API = "api";

    /**
     * Equal to "u" + "_" + "p" + "_" built from PREFIX, PAY and two separators; the PAY_ constants
     * below all start with it.
     */
    public static final String PAY_PREFIX = "u_p_";
    public static final String PAY_STRIKE = "u_p_strike";
    public static final String PAY_CALL = "u_p_call";
    public static final String PAY_GET_ORDER = "u_p_getorder";
    public static final String PAY_CALL_SDK = "u_p_call_sdk";
    public static final String PAY_GET_PAY_MSG = "u_p_getpaymsg";
    public static final String PAY_BACK_PAY_MSG_TO_CP = "u_p_backpaymsg_tocp";
}
