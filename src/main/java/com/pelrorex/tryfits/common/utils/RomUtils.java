/*
 * Vendor and version checks based on Build fields, used to decide how a light status bar can be
 * set. Each test lower-cases a field and looks for a substring.
 */
package com.pelrorex.tryfits.common.utils;

import android.os.Build;

/**
 * 按厂商判断浅色状态栏的支持情况
 */
public class RomUtils {

    /**
     * 6.0 以前自带浅色状态栏接口的系统（MIUI、Flyme）
     */
    public static boolean isLegacyLightModeRom() {
        return isManufacturer("xiaomi") || isManufacturer("meizu");
    }

    /**
     * 6.0 以前的魅族机型在 Build.DISPLAY 中带 Flyme 标记
     */
    public static boolean isLegacyLightModeDevice() {
        // Lower-casing lets the marker match in any case; a null DISPLAY gives false.
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    /**
     * 6.0 之后仍不支持 SYSTEM_UI_FLAG_LIGHT_STATUS_BAR 的系统（早期 EMUI 等）
     */
    public static boolean isLightModeUnsupportedRom() {
        // API level 26 is Android 8.0, so this is true only below that level.
        return isManufacturer("huawei") && Build.VERSION.SDK_INT < 26;
    }

    /**
     * 不支持浅色状态栏的机型（ZTE 的早期系统）
     */
    public static boolean isLightModeUnsupportedDevice() {
        return isManufacturer("zte") && Build.VERSION.SDK_INT < 26;
    }

    private static boolean isManufacturer(String name) {
        // Uses contains rather than equals, so any manufacturer string that includes the name
        // matches, whatever its case.
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains(name);
    }
}
