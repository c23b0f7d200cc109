// Stand-in for Umeng share: global switches.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
    public static boolean isNeedAuth = false;
}
