/*
 * Passes android.util.Log calls through one static switch, which stays off until
 * PushDispatcher.setDebugMode turns it on; the long-named methods simply forward to the one-letter
 * ones.
 */
package com.lormevio.push.utils;

import android.util.Log;

/**
 * 推送模块的日志工具类，由 PushDispatcher.setDebugMode 打开
 */
public final class Logger {

    /**
     * Shared across the process and not volatile, so a change made on one thread is not guaranteed
     * to be seen at once by another.
     */
    private static boolean enabled = false;

    private Logger() {
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void v(String tag, String message) {
        if (enabled) {
            Log.v(tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }

    public static void verbose(String tag, String message) {
        v(tag, message);
    }

    public static void debug(String tag, String message) {
        d(tag, message);
    }

    public static void info(String tag, String message) {
        i(tag, message);
    }

    public static void error(String tag, String message) {
        e(tag, message);
    }
}
