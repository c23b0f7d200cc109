/*
 * Reads and writes the login token and refresh token in the private "token_sp" SharedPreferences.
 * Instances hold no state of their own, so every instance sees the others' writes.
 * DensityUtils.isLoggedIn treats a non-empty token as logged in.
 */
package com.pelrorex.tryfits.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录令牌：token 和 refreshToken 存在 SharedPreferences 里，进程重启后仍然有效。
 */
public class TokenManager {

    private static final String SP_NAME = "token_sp";
    private static final String TOKEN_KEY = "token";
    private static final String REFRESH_TOKEN_KEY = "refresh_token";

    private final SharedPreferences preferences;

    private TokenManager(Context context) {
        preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 每次返回一个轻量对象，数据都在 SharedPreferences 里，所以各个对象看到的是同一份
     */
    public static TokenManager getInstance(Context context) {
        // The application context is used, so the preferences lookup keeps no Activity.
        return new TokenManager(context.getApplicationContext());
    }

    /**
     * 未登录时为 null
     */
    public String getToken() {
        return preferences.getString(TOKEN_KEY, null);
    }

    public void setToken(String token) {
        // apply writes to disk in the background but updates the in-memory value at once, so a
        // getToken that follows already sees the new value.
        preferences.edit().putString(TOKEN_KEY, token).apply();
    }

    public String getRefreshToken() {
        return preferences.getString(REFRESH_TOKEN_KEY, null);
    }

    public void setRefreshToken(String refreshToken) {
        preferences.edit().putString(REFRESH_TOKEN_KEY, refreshToken).apply();
    }

    public void clearToken() {
        // Both keys are removed in a single edit, so they are cleared together.
        preferences.edit().remove(TOKEN_KEY).remove(REFRESH_TOKEN_KEY).apply();
    }
}
