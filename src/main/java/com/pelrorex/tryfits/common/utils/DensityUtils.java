/*
 * Static helpers whose only shared state is two lazily cached Typeface objects. They cover unit
 * conversion, fonts, manifest channel lookup, network type, a login check, a calorie estimate,
 * drawable rendering, distance formatting, a device id and keyboard hiding. Several read Android
 * services or SharedPreferences through the passed Context. isLoggedIn depends on TokenManager
 * holding a token.
 */
package com.pelrorex.tryfits.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;
import java.util.UUID;

/**
 * 尺寸换算、字体、渠道、设备号、网络类型等小工具
 */
public class DensityUtils {

    private static final String CHANNEL_KEY = "UMENG_CHANNEL";
    private static final String CHANNEL_SOURCE_KEY = "CHANNEL_SOURCE";
    private static final String UDID_KEY = "UDID";
    // 计算卡路里时默认的体重（kg）
    private static final int DEFAULT_WEIGHT_KG = 60;

    private static Typeface typeface;
    private static Typeface numberTypeface;

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
        // density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity includes the user's font scale, so the same sp value gives more pixels
        // when system text is enlarged.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * 标题、名字用的粗体
     */
    public static Typeface getTypeface(Context context) {
        // The typeface is created once and then reused by every caller; the context argument is
        // not used.
        if (typeface == null) {
            typeface = Typeface.create("sans-serif", Typeface.BOLD);
        }
        return typeface;
    }

    /**
     * 数字用的窄体
     */
    public static Typeface getNumberTypeface(Context context) {
        if (numberTypeface == null) {
            numberTypeface = Typeface.create("sans-serif-condensed", Typeface.BOLD);
        }
        return numberTypeface;
    }

    /**
     * 打包渠道，取自 manifest 的 meta-data：source 为 true 时取 CHANNEL_SOURCE，否则取 UMENG_CHANNEL；没有时为 null
     */
    public static String getChannel(Context context, boolean source) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(source ? CHANNEL_SOURCE_KEY : CHANNEL_KEY);
                // String.valueOf also handles meta-data values that Android parses as numbers
                // rather than strings. A missing key gives null.
                return value == null ? null : String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("DensityUtils", e.getMessage());
        }
        return null;
    }

    /**
     * @return "WIFI"、"MOBILE"，无网络时为 "NONE"
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Any connected network that is not Wi-Fi, such as ethernet, is reported as "MOBILE".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    public static boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(TokenManager.getInstance(context).getToken());
    }

    /**
     * 卡路里(kcal) = 强度(MET) × 体重(60kg) × 时长(小时)
     *
     * @param trainTime 训练时长，毫秒
     */
    public static int calculateCalorie(int intensity, int trainTime) {
        // The long cast keeps the product from overflowing int. Intensity 8 for two hours gives 8
        // × 60 × 7200000 = 3456000000, which is above the int limit; dividing by 3600000 then
        // yields 960. Fractions are truncated.
        return (int) ((long) intensity * DEFAULT_WEIGHT_KG * trainTime / 3600000L);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned as is, not copied.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as colors, report -1, so each side is raised
        // to at least 1 pixel before createBitmap.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 米换算为公里，保留两位小数，如 1234 -> "1.23"
     */
    public static String formatDistance(Integer meters) {
        // Locale.US keeps the decimal separator a dot whatever the device language. A null value
        // gives "0.00".
        return String.format(Locale.US, "%.2f", (meters == null ? 0 : meters) / 1000f);
    }

    /**
     * 设备号：ANDROID_ID，取不到时生成一个并保存，之后不变
     */
    public static String getUdid(Context context) {
        String udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(udid)) {
            return udid;
        }
        // Fallback used when ANDROID_ID is empty: a random UUID is saved once in the "try_fits"
        // preferences and read back on later calls.
        SharedPreferences preferences = context.getSharedPreferences("try_fits", Context.MODE_PRIVATE);
        udid = preferences.getString(UDID_KEY, null);
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            preferences.edit().putString(UDID_KEY, udid).apply();
        }
        return udid;
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing happens when no view has focus, because the window token is taken from the
        // focused view.
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
