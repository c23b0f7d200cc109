/*
 * Maps a media URL, or a sound number, to a bundled raw resource ID by name through the runtime
 * getIdentifier lookup.
 */
package com.pelrorex.tryfits.common.play;

import android.content.Context;

/**
 * 播放用的内置 raw 音频：按文件名或声音编号找资源ID，找不到为 0
 */
public class PlayResourceLookup {

    public static int getRawIdByUrl(Context context, String url) {
        String name = url.substring(url.lastIndexOf("/") + 1);
        int dot = name.lastIndexOf(".");
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return context.getResources().getIdentifier(name.toLowerCase(), "raw", context.getPackageName());
    }

    public static int getRawIdByIndex(Context context, int index) {
        return context.getResources().getIdentifier("sound_" + index, "raw", context.getPackageName());
    }
}
