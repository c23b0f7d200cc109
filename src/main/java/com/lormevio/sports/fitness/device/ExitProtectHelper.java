package com.lormevio.sports.fitness.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Keeps a run from being stopped by the system: the user lets the app run in the background in
 * its system settings.
 */
public class ExitProtectHelper {

    /**
     * How to protect the app, as shown on the run settings page.
     */
    public static CharSequence getProtectMethodText(Context context) {
        return "在系统设置中允许应用后台运行、自启动，并关闭电池优化，跑步时就不会被系统关闭。";
    }

    /**
     * Opens the system settings page of this app.
     */
    public static void openSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
