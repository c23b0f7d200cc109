/*
 * Thin typed wrapper over the private SharedPreferences file try_fits for app settings.
 * getInstance builds a new wrapper on the application context on each call, and all writes use
 * apply, so they update the in-memory values at once and reach disk asynchronously.
 */
package com.pelrorex.tryfits.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置（闹钟、音乐开关、服务器地址等），存在 SpUtils 的默认文件 "try_fits" 中。
 */
public class AppInitializer {

    private static final String SP_NAME = "try_fits";

    private final SharedPreferences preferences;

    private AppInitializer(Context context) {
        preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 每次返回一个轻量对象，数据都在 SharedPreferences 里，所以各个对象看到的是同一份
     */
    public static AppInitializer getInstance(Context context) {
        return new AppInitializer(context.getApplicationContext());
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * 存整数（如体重 USER_WEIGHT_KEY）；null 时删掉该项
     */
    public void save(String key, Integer value) {
        // Example: save(key, null) removes the entry, so later reads of that key fall back to
        // their default value.
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putInt(key, value).apply();
        }
    }
}
