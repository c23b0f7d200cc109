/*
 * Colours the status bar for an activity. A static block first chooses a mode from the SDK level
 * and RomUtils checks. applyStatusBar then sets the window's status-bar colour on API 21+, or on
 * API 19–20 adds a tagged coloured View over the content, and asks QMUIStatusBarHelper for light
 * or dark icons. A colour whose luminance exceeds 225 is passed through getStatusBarColor, which
 * darkens it with a scrim in one mode and keeps it in another. Below API 19 the mode is MODE_FLYME
 * and applyStatusBar does nothing.
 */
package com.pelrorex.tryfits.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class StatusBarUtil {

    private static final String TAG_STATUS_BAR_VIEW = "StatusBarView";

    private final static int MODE_MIUI = 1;
    private final static int MODE_FLYME = 2;

    private final static int MODE_ANDROID_M = 3;
    private final static int MODE_KITKAT = 4;

    private static final int MATCH_PARENT = -1;

    // status bar mask color
    private final static int SCRIM_COLOR = Color.parseColor("#20000000");
    private static int statusBarMode;

    static {
        // Below API 19 the mode becomes MODE_FLYME. From API 19 to 22 it becomes MODE_KITKAT only
        // for ROMs or devices flagged as legacy light-mode. From API 23 it becomes MODE_ANDROID_M
        // only for ROMs or devices flagged as unsupported.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                statusBarMode = RomUtils.isLegacyLightModeRom() || RomUtils.isLegacyLightModeDevice() ? MODE_KITKAT : MODE_ANDROID_M;
            } else {
                statusBarMode = MODE_FLYME;
            }
        } else {
            statusBarMode = RomUtils.isLightModeUnsupportedRom() || RomUtils.isLightModeUnsupportedDevice() ? MODE_ANDROID_M : MODE_KITKAT;
        }
    }

    @TargetApi(21)
    public static void applyStatusBar(Activity activity, @ColorInt int color, boolean fullScreen) {

        if (statusBarMode != MODE_FLYME) {
            Window window = activity.getWindow();
            // A light colour gets the mode-specific replacement below. For example, 0xFFEEEEEE has
            // luminance 238, which counts as light.
            boolean isLightColor = computeLuminance(color) > 225;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                applyLollipopStatusBar(window, color, isLightColor, fullScreen);
            else
                applyKitKatStatusBar(window, color, isLightColor, fullScreen);

            // Light icons are requested only for a light colour in MODE_KITKAT; every other case
            // gets dark icons.
            if (isLightColor && statusBarMode == MODE_KITKAT) {
                QMUIStatusBarHelper.setStatusBarLightMode(activity);
            } else {
                QMUIStatusBarHelper.setStatusBarDarkMode(activity);
            }
        }
    }

    public static int computeLuminance(@ColorInt int color) {
        // The weights 38, 75 and 15 sum to 128, so shifting right by 7 divides by 128 and keeps
        // the result in 0–255: pure white gives 255, and black gives 0.
        return (Color.red(color) * 38 + Color.green(color) * 75 + Color.blue(color) * 15) >> 7;
    }

    //for all api 19 period
    @TargetApi(19)
    public static void applyKitKatStatusBar(Window window, @ColorInt int color, boolean isLightColor, boolean fullScreen) {
        // The translucent flag lets content draw under the status bar, so the coloured view placed
        // there shows through it.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        ViewGroup decorView = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);

        // Looked up by tag so repeated calls reuse one view instead of stacking new ones.
        View statusBarView = decorView.findViewWithTag(TAG_STATUS_BAR_VIEW);

        if (statusBarView == null) {
            statusBarView = new View(window.getContext());
            statusBarView.setTag(TAG_STATUS_BAR_VIEW);
            int statusBarHeight = ScreenUtils.getStatusBarHeight(window.getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(MATCH_PARENT, statusBarHeight);
            layoutParams.gravity = Gravity.TOP;
            statusBarView.setLayoutParams(layoutParams);
            decorView.addView(statusBarView);
        }
        // The view at index 0 is the content child that was present before the status-bar view was
        // first appended. Fitting system windows when not full-screen pads it below the bar.
        View rootView = decorView.getChildAt(0);
        rootView.setFitsSystemWindows(!fullScreen);

        statusBarView.setBackgroundColor(isLightColor ? getStatusBarColor(color) : color);
    }

    @TargetApi(21)
    public static void applyLollipopStatusBar(Window window, @ColorInt int color, boolean isLightColor, boolean fullScreen) {
        // In full-screen mode the layout extends behind the status bar; otherwise the flags
        // already set are left unchanged.
        if (fullScreen) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // The translucent flag must be cleared and the bar-background flag set for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(isLightColor ? getStatusBarColor(color) : color);
    }

    @ColorInt
    public static int getStatusBarColor(@ColorInt int color) {
        // Stays 0, which is fully transparent, in MODE_FLYME; applyStatusBar never calls this
        // method in that mode.
        @ColorInt
        int result = 0;
        // treat M special
        if (statusBarMode == MODE_ANDROID_M)
            result = blendScrim(color);
        else if (statusBarMode == MODE_KITKAT)
            result = color;

        return result;
    }

    @ColorInt
    private static int blendScrim(@ColorInt int color) {
        // The scrim is black at alpha 0x20 (32/255), so each channel becomes color × (1 − 32/255):
        // 255 turns into 223. The input's own alpha is kept.
        float a = Color.alpha(SCRIM_COLOR) / 255f;
        return Color.argb(Color.alpha(color),
                (int) (Color.red(SCRIM_COLOR) * a + Color.red(color) * (1 - a)),
                (int) (Color.green(SCRIM_COLOR) * a + Color.green(color) * (1 - a)),
                (int) (Color.blue(SCRIM_COLOR) * a + Color.blue(color) * (1 - a)));
    }
}
