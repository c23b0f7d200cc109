/*
 * Android log wrappers at five levels, each with and without a caller tag; the untagged ones use
 * "Logger" as the tag. Every method checks enabled first, which starts false, so nothing is
 * written until code in this package sets it to true.
 */
package com.pelrorex.tryfits.common.utils;

import android.util.Log;

/**
 * 日志工具类
 */

public class Logger {
    private static final String TAG = "Logger";

    /**
     * Package-private, so only classes in this package can switch logging on; it is read on each
     * call, not cached.
     */
    static boolean enabled = false;

    public static void verbose(String message) {
        if (enabled) {
            Log.v(TAG, getPrefix() + message);
        }
    }

    public static void debug(String message) {
        if (enabled) {
            Log.d(TAG, getPrefix() + message);
        }
    }

    public static void info(String message) {
        if (enabled) {
            Log.i(TAG, getPrefix() + message);
        }
    }

    public static void warn(String message) {
        if (enabled) {
            Log.w(TAG, getPrefix() + message);
        }
    }

    public static void error(String message) {
        if (enabled) {
            Log.e(TAG, getPrefix() + message);
        }
    }

    public static void verbose(String tag, String message) {
        if (enabled) {
            Log.v(tag, getPrefix() + message);
        }
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, getPrefix() + message);
        }
    }

    public static void info(String tag, String message) {
        if (enabled) {
            Log.i(tag, getPrefix() + message);
        }
    }

    public static void warn(String tag, String message) {
        if (enabled) {
            Log.w(tag, getPrefix() + message);
        }
    }

    public static void error(String tag, String message) {
        if (enabled) {
            Log.e(tag, getPrefix() + message);
        }
    }

    /**
     * Its result is prepended to every message, so changing it alters all output at once.
     */
    private static String getPrefix() {
        return "";
    }

}
