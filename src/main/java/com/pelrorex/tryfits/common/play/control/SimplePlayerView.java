/*
 * Plays one short clip on a loop inside a TextureView. The setters only record the source, volume
 * and listener. startPlay builds a MediaPlayer from them, prepares it asynchronously and starts
 * playback in the prepared callback. The TextureView callbacks attach or detach the Surface
 * whenever it appears or goes away, whether that happens before or after the player exists.
 * pausePlay keeps the player for a later startPlay, while stopPlay releases it so the next
 * startPlay reads the sources again.
 */
package com.pelrorex.tryfits.common.play.control;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.pelrorex.tryfits.common.utils.Logger;

/**
 * 循环播放一个短片（raw 资源或文件路径）的简单播放器，由 SimplePlayerControl 驱动
 */
public class SimplePlayerView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "SimplePlayerView";

    private MediaPlayer player;
    private Surface surface;
    /**
     * true 时播放 setVideoPath 的文件，false 时播放 setVideoURI 的地址或 rawData 资源
     */
    private boolean audioMode;
    private String videoPath;
    private Uri videoUri;
    /**
     * Stays -1 until setRawData is called; the fallback resource URI is built from this number
     * either way.
     */
    private int rawData = -1;
    /**
     * Volumes are kept here so that a player created later by startPlay starts with them.
     */
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private LoadFinishListener loadFinishListener;

    public SimplePlayerView(Context context) {
        this(context, null);
    }

    public SimplePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers this view for its own surface callbacks, which create and release the surface
        // field.
        setSurfaceTextureListener(this);
    }

    public void setAudioMode(boolean audioMode) {
        this.audioMode = audioMode;
    }

    /**
     * 前置（镜像）画面
     */
    public void setPreAudio(boolean preAudio) {
        // A scale of -1 on X flips the drawn frames horizontally, and 1 restores them.
        setScaleX(preAudio ? -1f : 1f);
    }

    public void setRawData(int rawId) {
        this.rawData = rawId;
    }

    public void setVideoPath(String path) {
        this.videoPath = path;
    }

    public void setVideoURI(Uri uri) {
        this.videoUri = uri;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
        if (player != null) {
            player.setVolume(leftVolume, rightVolume);
        }
    }

    public void setLoadFinishListener(LoadFinishListener listener) {
        this.loadFinishListener = listener;
    }

    public void startPlay() {
        // An existing player is only resumed and its source is not read again, so new paths take
        // effect only after stopPlay.
        if (player != null) {
            player.start();
            return;
        }
        player = new MediaPlayer();
        player.setLooping(true);
        player.setVolume(leftVolume, rightVolume);
        // Playback begins only once asynchronous preparation finishes, and the listener is told at
        // that moment.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                if (loadFinishListener != null) {
                    loadFinishListener.onLoadFinish();
                }
            }
        });
        // The surface may not exist yet; in that case onSurfaceTextureAvailable attaches it later.
        if (surface != null) {
            player.setSurface(surface);
        }
        try {
            if (audioMode) {
                player.setDataSource(videoPath);
            } else if (videoUri != null) {
                player.setDataSource(getContext(), videoUri);
            } else {
                // With no file mode and no URI, the raw resource is played through an
                // android.resource URI made of this package name and rawData.
                player.setDataSource(getContext(), Uri.parse("android.resource://" + getContext().getPackageName() + "/" + rawData));
            }
            player.prepareAsync();
        } catch (Exception e) {
            // On failure the half-built player is released and cleared, so a later startPlay
            // builds a new one.
            Logger.error(TAG, e.toString());
            player.release();
            player = null;
        }
    }

    public void pausePlay() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * 停止并释放，下一次 startPlay 按当前的地址重新创建
     */
    public void stopPlay() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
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
        // The player is detached before the Surface is released, so it holds no reference to a
        // released Surface.
        if (player != null) {
            player.setSurface(null);
        }
        surface.release();
        surface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
