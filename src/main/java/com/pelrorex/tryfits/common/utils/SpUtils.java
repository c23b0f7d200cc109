/*
 * Wraps Android SharedPreferences in private named files: a default file for general values, and a
 * separate file where update info is stored as one Gson JSON string. Saves pick the typed putter
 * from the value's runtime class, and reads pick the typed getter from the class of the default
 * passed in, so a key must be read with a default of the type it was saved as. Every write ends
 * with apply(), which updates the in-memory copy at once and writes to disk in the background.
 */
package com.pelrorex.tryfits.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelrorex.tryfits.common.data.ResponseDatas.UpdateInfoResponse;

public class SpUtils {

    private static final String LOG_TAG = SpUtils.class.getSimpleName();

    private static final String DEFAULT_SP_NAME = "try_fits";
    private static final String UPDATE_SP_NAME = "update_sp";
    private static final String UPDATE_KEY = "update_key";
    private static final String UPDATE_LAST_NOTIFICATION_TIME_KEY = "update_last_notification_time";

    private static final long ONE_DAY_MILLIS = 86400000; // 24*3600*1000

    public static SharedPreferences getPreferences(Context context, String spName) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static <T> void saveDefaultValue(Context context, String key, T value) {
        saveValue(context, DEFAULT_SP_NAME, key, value);
    }

    // put the specific value into the sp and commit the changes with apply(),
    // nothing is saved if the key or the value is null
    public static <T> void saveValue(Context context, String spName, String key, T value) {
        if (value != null && key != null) {
            // 获取
            SharedPreferences.Editor editor = getPreferences(context, spName).edit();
            // 获得存储的数据的类型
            Class<?> saveClass = value.getClass();
            // 判断这个数据的类型，然后添加到sp的文件中
            if (saveClass == int.class || saveClass == Integer.class) {
                editor.putInt(key, (Integer) value);
            } else if (saveClass == long.class || saveClass == Long.class) {
                editor.putLong(key, (Long) value);
            } else if (saveClass == float.class || saveClass == Float.class) {
                editor.putFloat(key, (Float) value);
            } else if (saveClass == boolean.class || saveClass == Boolean.class) {
                editor.putBoolean(key, (Boolean) value);
            } else {
                // Any other type is stored as its toString text; a Double 1.5 becomes "1.5" and
                // must be read back with a String default.
                editor.putString(key, value.toString());
            }
            // 保存并且提交
            editor.apply();
        }
    }

    public static Object getDefaultValue(Context context, String key, Object defValue) {
        return getValue(context, DEFAULT_SP_NAME, key, defValue);
    }

    /**
     * The default's type decides which getter runs; if it differs from the stored type,
     * SharedPreferences throws ClassCastException. A null default or any other type returns null
     * without reading the key. For example, a default of 0L returns a Long.
     */
    public static Object getValue(Context context, String spName, String key, Object defValue) {

        SharedPreferences sp = getPreferences(context, spName);
        if (defValue instanceof String) {
            return sp.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else {
            return null;
        }
    }

    public static void removeValue(Context context, String spName, String key) {
        getPreferences(context, spName).edit().remove(key).apply();
    }

    public static void removeDefaultValue(Context context, String key) {
        removeValue(context, DEFAULT_SP_NAME, key);
    }

    public static void clearDefaultPrefs(Context context) {
        clearPrefs(context, DEFAULT_SP_NAME);
    }

    public static void clearPrefs(Context context, String spName) {
        // Removes every key in the named file, not just the ones written through this class.
        getPreferences(context, spName).edit().clear().apply();
    }

    public static boolean containsValue(Context context, String spName, String key) {
        return getPreferences(context, spName).contains(key);
    }

    public static boolean containsDefaultValue(Context context, String key) {
        return containsValue(context, DEFAULT_SP_NAME, key);
    }

    /**
     * A null info is ignored; otherwise the whole object is re-serialized and replaces the
     * previous JSON.
     */
    public static void saveUpdateInfo(Context context, UpdateInfoResponse info) {
        if (info != null) {
            String json = new Gson().toJson(info);
            SpUtils.saveValue(context, UPDATE_SP_NAME, UPDATE_KEY, json);
        }
    }

    /**
     * Read-modify-write of the stored JSON; nothing happens when no update info has been saved.
     */
    public static void setUpdateFinished(Context context, boolean finished) {
        UpdateInfoResponse info = getUpdateInfo(context);
        if (info != null) {
            info.setDownLoadFinish(finished);
            saveUpdateInfo(context, info);
        }
    }

    public static UpdateInfoResponse getUpdateInfo(Context context) {
        // The "" default marks a missing key, so absent or empty data yields null; malformed JSON
        // makes Gson throw.
        Object o = getValue(context, UPDATE_SP_NAME, UPDATE_KEY, "");
        UpdateInfoResponse info = null;
        if (o != null && !TextUtils.isEmpty((String) o)) {
            info = new Gson().fromJson((String) o, UpdateInfoResponse.class);
        }
        return info;
    }

    public static void clearUpdateInfo(Context context) {
        // Drops the whole update file, so the stored JSON goes away with it.
        clearPrefs(context, UPDATE_SP_NAME);
    }
}
