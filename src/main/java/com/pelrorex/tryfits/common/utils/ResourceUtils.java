/*
 * Chooses where media is played from. getLocalPath looks up a downloaded copy by the file name
 * NetworkUtils derives from the url, and resolveSource falls back to the url itself.
 */
package com.pelrorex.tryfits.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.pelrorex.tryfits.common.net.NetworkUtils;

/**
 * 播放用的资源地址：已下载的文件用本地路径
 */
public class ResourceUtils {

    /**
     * 下载记录里该 url 对应文件的本地路径，未下载时为 null
     */
    public static String getLocalPath(String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return FitnessDbManager.getInstance(context).getLocalUrl(NetworkUtils.toFileName(url));
    }

    /**
     * 已下载时返回本地路径，否则返回原 url 在线播放
     */
    public static String resolveSource(String url, Context context) {
        String localPath = getLocalPath(url, context);
        // A null or empty url comes back unchanged, since getLocalPath gives null for it.
        return localPath != null ? localPath : url;
    }

    /**
     * 进度 0~100 换算为音量 0~1
     */
    public static float toVolume(int progress) {
        // A progress of 50 gives 0.5f. Values outside 0 to 100 are not clamped.
        return progress / 100f;
    }
}
