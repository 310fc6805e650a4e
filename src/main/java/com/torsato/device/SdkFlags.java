/*
 * Four global mutable flags, all false at startup; three are boxed Booleans.
 */
package com.torsato.device;

public class SdkFlags {
    public static Boolean stateFlagOne = false;
    public static Boolean stateFlagTwo = false;
    public static Boolean stateFlagThree = false;
    public static boolean stateFlagFour = false;
}
