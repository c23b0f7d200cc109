/*
 * Holds type-code strings, one-line checks on them, and four Weixin app id and secret pairs.
 */
package com.lormevio.sports.fitness.device;

/**
 * Defines app-wide constants
 */
public class AppConstants {

    /**
     * Each isType check compares the literal "1" with a constant, so isTypeOne always returns true
     * and the other five always return false, whatever the app state.
     */
    public static boolean isTypeZero() {
        return "1".equals(AppConstants.PREF_TYPE_NONE);
    }

    public static boolean isTypeOne() {
        return "1".equals(AppConstants.PREF_TYPE_ONE);
    }

    public static boolean isTypeTwo() {
        return "1".equals(AppConstants.PREF_TYPE_TWO);
    }

    public static boolean isTypeThree() {
        return "1".equals(AppConstants.PREF_TYPE_THREE);
    }

    public static boolean isTypeFour() {
        return "1".equals(AppConstants.PREF_TYPE_FOUR);
    }

    public static boolean isTypeTen() {
        return "1".equals(AppConstants.PREF_TYPE_TEN);
    }

    /**
     * Codes are decimal strings compared with equals, so "10" is its own two-character value.
     */
    public static final String PREF_TYPE_NONE  = "0";
    public static final String PREF_TYPE_ONE   = "1";
    public static final String PREF_TYPE_TWO   = "2";
    public static final String PREF_TYPE_THREE = "3";
    public static final String PREF_TYPE_FOUR  = "4";
    public static final String PREF_TYPE_TEN   = "10";

    public static final String WX_APP_ID_ONE    = "YOUR_WEIXIN_APP_ID_1";
    public static final String WX_APP_SECRET_ONE = "YOUR_WEIXIN_APP_SECRET_1";

    /**
     * Pair TWO holds the same values Fitness passes to PlatformConfig.setWeixin.
     */
    public static final String WX_APP_ID_TWO    = "YOUR_WEIXIN_APP_ID_2";
    public static final String WX_APP_SECRET_TWO = "YOUR_WEIXIN_APP_SECRET_2";

    public static final String WX_APP_ID_THREE    = "YOUR_WEIXIN_APP_ID_3";
    public static final String WX_APP_SECRET_THREE = "YOUR_WEIXIN_APP_SECRET_3";

    public static final String WX_APP_ID_FOUR   = "YOUR_WEIXIN_APP_ID_4";
    public static final String WX_APP_SECRET_FOUR = "YOUR_WEIXIN_APP_SECRET_4";

}
