/*
 * Stateless static helpers used around requests and screens. They read app info, connectivity,
 * display metrics and the calendar, and shape EditText input and URL strings. Each call queries
 * the system or its arguments afresh, and only two constants are kept.
 */
package com.pelrorex.tryfits.common.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Calendar;
import java.util.regex.Pattern;

public class NetworkUtils {

    /**
     * Matches a whole string of 11 digits whose first digit is 1; spaces, a leading plus sign or
     * any extra character make it fail.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final int NAME_MAX_LENGTH = 16;

    /**
     * 请求头 X-Time：当前时间毫秒数
     */
    public static String getTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Falls back to 0 when the package lookup fails.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for no extra details. NameNotFoundException maps to null, which both
            // version getters turn into a default.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Only reports whether the active network says it is connected; it does not probe whether
        // a server is actually reachable.
        return info != null && info.isConnected();
    }

    /**
     * 屏幕尺寸 {宽, 高}，单位 px
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Read on every call, so the two values follow the current orientation.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * 字节数换算为 MB，保留两位小数（向上取，非零不会变成零）
     */
    public static float bytesToMb(float bytes) {
        // Values round up to the next 0.01 MB. For example, 1,100,000 bytes is 1.049 MB, ×100 is
        // 104.9, ceil gives 105 and the result is 1.05. A single byte gives 0.01, and 1,048,576
        // bytes gives exactly 1.00.
        return (float) Math.ceil(bytes / (1024f * 1024f) * 100) / 100f;
    }

    /**
     * 去掉首尾空白后是否为空
     */
    public static boolean isEmpty(EditText editText) {
        // Input made only of spaces counts as empty.
        return TextUtils.isEmpty(editText.getText().toString().trim());
    }

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hides the keyboard whether it was opened implicitly or explicitly.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, EditText editText) {
        // Focus comes first because showSoftInput acts on the view that currently holds input
        // focus.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT marks the request as not directly asked for by the user, so the system
            // may decline to show the keyboard.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 昵称输入框：不允许空白字符，最长 16 个字符
     */
    public static void setupInput(EditText editText) {
        InputFilter noBlank = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Rebuilds the inserted text without whitespace characters. For example, pasting
                // "a b" inserts "ab".
                StringBuilder builder = new StringBuilder();
                for (int i = start; i < end; i++) {
                    if (!Character.isWhitespace(source.charAt(i))) {
                        builder.append(source.charAt(i));
                    }
                }
                // Returning null tells the framework to keep the input as typed, so null is
                // returned whenever no character was dropped.
                return builder.length() == end - start ? null : builder.toString();
            }
        };
        // setFilters replaces any filters set earlier, such as a maxLength from XML. Filters run
        // in order, so the 16-character limit counts only the characters left after whitespace is
        // removed.
        editText.setFilters(new InputFilter[]{noBlank, new InputFilter.LengthFilter(NAME_MAX_LENGTH)});
    }

    /**
     * 下载文件在本地的文件名：url 最后一段（去掉参数）
     */
    public static String toFileName(String url) {
        if (url == null) {
            return null;
        }
        int query = url.indexOf('?');
        if (query >= 0) {
            url = url.substring(0, query);
        }
        // With no '/' the index is -1, so +1 keeps the whole string; a URL ending in '/' yields an
        // empty string.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * 星期下标 0-6，0 为周日，1 为周一
     */
    public static int getWeekDayIndex() {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) in the default time zone, so
        // subtracting 1 gives 0 to 6.
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * 当前月份，如 "5月"
     */
    public static String getCurrentMonth() {
        // Calendar.MONTH is zero-based, so May is 4 and becomes "5月".
        return (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月";
    }
}
