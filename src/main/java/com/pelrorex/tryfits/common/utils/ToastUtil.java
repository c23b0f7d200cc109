/*
 * Shows toasts through one shared Toast built from the application context. Later calls replace
 * its text and duration and show it again, so a new message replaces the visible one instead of
 * queueing behind it.
 */
package com.pelrorex.tryfits.common.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

/* ToastUtil.java
 * the util of toast.
 */
public class ToastUtil {

    private static final String TAG = ToastUtil.class.getSimpleName();

    /**
     * Built from the application context, so keeping it in a static field does not hold on to an
     * activity.
     */
    private static Toast toast;

    public static void showToast(Context context, int msgId) {
        // Boxing the id selects the resource-id overload rather than the String one.
        showToast(context.getApplicationContext(), Integer.valueOf(msgId), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg) {
        showToast(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, Integer msgId, int duration) {
        // An unknown resource id makes getString throw Resources.NotFoundException.
        String message = context.getResources().getString(msgId);
        showToast(context.getApplicationContext(), message, duration);
    }

    // 显示Toast，复用同一个toast实例
    public static void showToast(@NonNull Context context, @NonNull String msg, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        } else {
            // resident toast.
            toast.setText(msg);
            toast.setDuration(duration);
        }
        // show is called on both paths, so reusing the toast still redisplays it with the new
        // text.
        toast.show();
    }
}
