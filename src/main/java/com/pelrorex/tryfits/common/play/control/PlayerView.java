/*
 * Owns at most one IMediaPlayer at a time and renders it into this TextureView through a Surface
 * made from the view's texture. The player and the surface can appear in either order: startPlay
 * attaches an existing surface, and onSurfaceTextureAvailable attaches an existing player.
 * Completion and error listeners are copied into the player only when startPlay builds it, so they
 * must be set first. The prepared and first-frame listeners are read when their callbacks fire.
 */
package com.pelrorex.tryfits.common.play.control;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.pelrorex.tryfits.common.utils.Logger;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 训练片段的视频画面：一个 IMediaPlayer 画到 TextureView 上，视频循环播放，片段的时长由播放控制决定
 */
public class PlayerView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "PlayerView";

    private IMediaPlayer player;
    private Surface surface;
    private String videoPath;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnPreparedListener firstFrameListener;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnErrorListener errorListener;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setVideoPath(String path) {
        this.videoPath = path;
    }

    public void setFlipHorizontal(boolean flip) {
        // A negative X scale mirrors the picture. The default pivot is the view's center, so the
        // view stays in place.
        setScaleX(flip ? -1f : 1f);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    /**
     * 第一帧画面显示出来时回调
     */
    public void setOnIMediaPlayFirstFrameListener(IMediaPlayer.OnPreparedListener listener) {
        this.firstFrameListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    /**
     * 没有播放器时按 videoPath 新建并异步准备，准备好后开始播放；已有播放器时继续播放
     */
    public void startPlay() {
        // With an existing player this only resumes, and a changed videoPath is ignored until
        // resetPlayer releases the player.
        if (player != null) {
            player.start();
            return;
        }
        if (TextUtils.isEmpty(videoPath)) {
            Logger.info(TAG, "没有视频地址");
            return;
        }
        player = new AndroidMediaPlayer();
        // With looping on, the media player restarts at the end of the file instead of reporting
        // completion.
        player.setLooping(true);
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Starts playback before notifying, so the listener sees a player that is already
                // playing.
                mp.start();
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // Rendering start fires when the first frame is actually drawn, which is later
                // than prepared; the prepared-listener type is reused to report it.
                if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && firstFrameListener != null) {
                    firstFrameListener.onPrepared(mp);
                }
                return false;
            }
        });
        player.setOnCompletionListener(completionListener);
        player.setOnErrorListener(errorListener);
        // If the texture is not ready yet, onSurfaceTextureAvailable attaches the surface later.
        if (surface != null) {
            player.setSurface(surface);
        }
        try {
            player.setDataSource(videoPath);
            // prepareAsync returns at once, and playback begins in the prepared callback above.
            player.prepareAsync();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            // A failed setup drops the player, so the next startPlay builds a fresh one.
            releasePlayer();
        }
    }

    public void pausePlay() {
        // The isPlaying guard skips pause while the player is still preparing or is already
        // paused.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void resumePlay() {
        if (player != null) {
            // start continues from the paused position.
            player.start();
        }
    }

    /**
     * 释放当前播放器，下一次 startPlay 按新的 videoPath 重新创建
     */
    public void resetPlayer() {
        releasePlayer();
    }

    public void releasePlayer() {
        if (player != null) {
            player.release();
            // Clearing the field lets startPlay create a new player with the current videoPath.
            player = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A new Surface wraps each texture the view provides.
        surface = new Surface(surfaceTexture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (player != null) {
            // The player is detached first so it does not draw into the surface released below.
            player.setSurface(null);
        }
        surface.release();
        surface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself once this callback
        // returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
