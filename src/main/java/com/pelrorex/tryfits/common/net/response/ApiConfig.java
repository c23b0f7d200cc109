/*
 * Process-wide singleton that resolves the API base URL from saved settings on every call, so a
 * new value takes effect on the next request without a restart. Until init has run, getBaseUrl
 * cannot read settings and returns the default domain.
 */
package com.pelrorex.tryfits.common.net.response;

import android.content.Context;
import android.text.TextUtils;

import com.pelrorex.tryfits.common.utils.AppInitializer;

/**
 * 接口地址：调试服务器（URL_KEY）优先，其次是启动时选定的域名（KEY_DOMAIN），都没有时用默认域名。
 */
public class ApiConfig {

    public static final String KEY_DOMAIN = "KEY_DOMAIN";
    public static final String URL_KEY = "URL_KEY";
    // SplashViewModel.chooseDomain 中的默认域名
    private static final String DEFAULT_DOMAIN = "https://app.service.example";

    /**
     * volatile lets double-checked locking hand a fully constructed instance to other threads.
     */
    private static volatile ApiConfig instance;
    private Context context;

    public static ApiConfig getInstance() {
        if (instance == null) {
            synchronized (ApiConfig.class) {
                if (instance == null) {
                    instance = new ApiConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 由 ApiClient 传入，用于读取保存的地址
     */
    public void init(Context context) {
        // Keeping the application context stops the singleton from holding an Activity alive.
        this.context = context.getApplicationContext();
    }

    public String getBaseUrl() {
        if (context != null) {
            String url = AppInitializer.getInstance(context).getString(URL_KEY, null);
            // TextUtils.isEmpty treats both null and an empty string as unset, so an empty saved
            // value falls through to the next source.
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
            String domain = AppInitializer.getInstance(context).getString(KEY_DOMAIN, null);
            if (!TextUtils.isEmpty(domain)) {
                return domain;
            }
        }
        return DEFAULT_DOMAIN;
    }

    public String getUploadUrl() {
        return getBaseUrl() + "/upload";
    }
}
