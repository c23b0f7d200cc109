/*
 * Holds app-wide settings in one eagerly created instance. Startup code calls init and the chained
 * setters once, and the network layer reads the cache and retry values afterwards. The log switch
 * is not stored here but in the static Logger.enabled, so setLogEnabled and isLogEnabled act on
 * Logger directly.
 */
package com.pelrorex.tryfits.common.utils;

import android.content.Context;

import java.util.concurrent.TimeUnit;

/**
 * 公共配置：Application 启动时设置一次，网络层读取缓存、重试设置，日志开关交给 Logger。
 */
public class CommonConfig {

    private static final CommonConfig instance = new CommonConfig();

    private Context context;
    private boolean debugMode;
    private boolean cacheEnabled;
    private int cacheSize;
    private long cacheTime;
    private boolean retryEnabled;

    private CommonConfig() {
    }

    public static CommonConfig getInstance() {
        return instance;
    }

    public CommonConfig init(Context context) {
        // Only the application context is kept, so this long-lived singleton never holds an
        // Activity that was passed in. getContext returns null until init has run.
        this.context = context.getApplicationContext();
        return this;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Each setter returns this, so the calls can be chained after init.
     */
    public CommonConfig setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public CommonConfig setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /**
     * @param cacheSize 缓存大小，单位 MB
     */
    public CommonConfig setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
        return this;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public CommonConfig setLogEnabled(boolean logEnabled) {
        Logger.enabled = logEnabled;
        return this;
    }

    public boolean isLogEnabled() {
        return Logger.enabled;
    }

    public CommonConfig setCacheTime(long time, TimeUnit unit) {
        // The value is stored in milliseconds whatever unit is passed: setCacheTime(7,
        // TimeUnit.DAYS) stores 604800000.
        this.cacheTime = unit.toMillis(time);
        return this;
    }

    /**
     * @return 缓存有效期，单位毫秒
     */
    public long getCacheTime() {
        return cacheTime;
    }

    public CommonConfig setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
        return this;
    }

    public boolean isRetryEnabled() {
        return retryEnabled;
    }
}
