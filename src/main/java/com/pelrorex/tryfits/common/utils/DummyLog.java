/*
 * Logging methods with empty bodies, so every call discards its message; TAG is the only value
 * held.
 */
package com.pelrorex.tryfits.common.utils;

/**
 * 不输出任何内容的日志工具类
 *
 */
@SuppressWarnings("unused")
public class DummyLog {
    public static void log(String msg) {
    }

    public static void log(String tag, String msg) {
    }

    public static void log(String msg, int level) {
    }

    public static final String TAG = "DevTrace";


}
