/*
 * Screen and system bar sizes in pixels. Bar heights come from the platform's own dimen resources,
 * looked up by name.
 */
package com.pelrorex.tryfits.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * 系统栏与屏幕尺寸
 */
public class ScreenUtils {

    public static int getStatusBarHeight(Context context) {
        return getDimensionPixelSize(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getDimensionPixelSize(context, "navigation_bar_height");
    }

    public static int getScreenWidth(Context context) {
        // widthPixels is the current display width, so it changes with orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 图片的宽度（像素）：1500×1000 的图为 1500
     */
    public static int getBitmapWidth(Bitmap bitmap, Context context) {
        return bitmap.getWidth();
    }

    private static int getDimensionPixelSize(Context context, String name) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the name does not exist, and the height is then reported as
        // 0.
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
