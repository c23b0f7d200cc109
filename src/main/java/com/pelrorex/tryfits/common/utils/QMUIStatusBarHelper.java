/*
 * Switches the status bar between dark icons and light icons by toggling
 * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on the Activity's decor view. Both public methods return whether
 * the flag could be applied.
 */
package com.pelrorex.tryfits.common.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏图标的深浅色（QMUI 1.x 同名方法的做法，只保留 Android 6.0 起的系统接口）
 */
public final class QMUIStatusBarHelper {

    private QMUIStatusBarHelper() {
    }

    /**
     * 浅色状态栏：深色图标和文字
     */
    public static boolean setStatusBarLightMode(Activity activity) {
        return setLightStatusBar(activity, true);
    }

    /**
     * 深色状态栏：浅色图标和文字
     */
    public static boolean setStatusBarDarkMode(Activity activity) {
        return setLightStatusBar(activity, false);
    }

    private static boolean setLightStatusBar(Activity activity, boolean light) {
        // The flag exists from API 23 (M). Older devices and a null activity get false, and
        // nothing is changed.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        // Only the light-status-bar bit is set or cleared; other system UI flags already on the
        // decor view are kept.
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(flags);
        return true;
    }
}
