/*
 * Android service that keeps one IMediaPlayer in a static field. Static helpers start and stop the
 * service through an explicit Intent. setPlayer swaps in a new player, stopping and releasing any
 * different one it held. getPlayer returns whatever is held, which may be null.
 */
package com.pelrorex.tryfits.common.ijk.lib.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * ijk播放器的播放服务
 */

public class MediaPlayerService extends Service {

    public static Intent createIntent(Context context) {
        return new Intent(context, MediaPlayerService.class);
    }

    public static void startPlayerService(Context context) {
        context.startService(createIntent(context));
    }

    public static void stopPlayerService(Context context) {
        context.stopService(createIntent(context));
    }

    private static IMediaPlayer player;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    /**
     * 将该播放器设置成单例播放器
     */
    public static void setPlayer(IMediaPlayer mediaPlayer) {

        // 如果已有其他播放器，先停止并释放它
        if (player != null && player != mediaPlayer) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }

        // Passing null releases the current player and leaves none held; passing the player
        // already held changes nothing.
        player = mediaPlayer;
    }

    public static IMediaPlayer getPlayer() {
        return player;
    }
}
