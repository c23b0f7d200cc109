// Stand-in for Umeng analytics (6.x MobclickAgent): statistics are not collected, every call does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static class UMAnalyticsConfig {
        /**
         * Umeng's config keeps the key and channel; this one stores nothing.
         */
        public UMAnalyticsConfig(Context context, String appKey, String channelId) {
        }
    }

    public static void startWithConfigure(UMAnalyticsConfig config) {
    }

    public static void openActivityDurationTrack(boolean open) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
