/*
 * Base class for controllers that play one timed segment. A segment consists of video on a
 * PlayerView plus audio on two Android MediaPlayers. Status is pushed to a PlayerPanel and events
 * go to a SegmentCallback; the view, panel and callback are all held through weak references.
 * Subclasses are configured through the with* setters and then init, which runs a fixed order of
 * hooks. Pause and resume share the paused flag and the saved positions: pause records each
 * playing player's position, resume seeks back to it, and onSeekComplete restarts the player.
 * release frees both players and drops the references.
 */
package com.pelrorex.tryfits.common.play.control.segment;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.play.PlayResourceLookup;
import com.pelrorex.tryfits.common.play.core.PlayContract.PlayerPanel;
import com.pelrorex.tryfits.common.play.control.PlayerView;
import com.pelrorex.tryfits.common.utils.Logger;
import com.pelrorex.tryfits.common.utils.ResourceUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import com.pelrorex.tryfits.common.db.FitnessDbManager;

public abstract class SegmentControl implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener {

    protected static final String TAG = "ISegmentControl";
    /**
     * Marks that no resume position is saved. Resume seeks only when a position is 0 or greater.
     */
    protected static final int NO_POSITION = -1;

    /**
     * The view, panel and callback are held weakly, and every use checks get() for null before
     * calling them.
     */
    protected WeakReference<PlayerView> viewRef;        //播放界面
    WeakReference<PlayerPanel> panelRef;                //播放器控制面板
    WeakReference<SegmentCallback> controlRef;          //播放控制
    protected TimerSegment segment;                     // 动画片段

    protected Context context;

    /**
     * Plays the segment's audio list through playAudioFile.
     */
    MediaPlayer mainPlayer;
    /**
     * Plays single sounds through playRawSound at the stored volume.
     */
    MediaPlayer secondaryPlayer;

    /**
     * Stored as hundredths: playRawSound divides by 100, so 40 becomes 0.4 on each channel.
     */
    private int volume = 40;
    /**
     * Set by pause and cleared by resume and init. onPrepared also reads it to pause audio that
     * finished preparing while the control was paused.
     */
    private boolean paused = false;
    private boolean looping = false;

    /**
     * Positions in milliseconds saved by pause. They return to NO_POSITION once resume has sought
     * to them.
     */
    int mainResumePosition = NO_POSITION;
    int secondaryResumePosition = NO_POSITION;


    SegmentControl(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Builds a fully configured control and runs init at once. The package-private constructor, by
     * contrast, leaves configuration to the with* methods.
     */
    public SegmentControl(Context context, TimerSegment segment, PlayerView view, PlayerPanel panel, SegmentCallback control) {
        this.context = context;
        this.segment = segment;
        viewRef = new WeakReference<>(view);
        panelRef = new WeakReference<>(panel);
        controlRef = new WeakReference<>(control);
        init();
    }

    /**
     * Each with* method returns this so that create can chain them. They replace state but start
     * nothing; init does that.
     */
    SegmentControl withSegment(TimerSegment segment) {
        this.segment = segment;
        return this;
    }

    SegmentControl withView(PlayerView view) {
        viewRef = new WeakReference<>(view);
        return this;
    }

    SegmentControl withPanel(PlayerPanel panel) {
        panelRef = new WeakReference<>(panel);
        return this;
    }

    SegmentControl withControl(SegmentCallback control) {
        controlRef = new WeakReference<>(control);
        return this;
    }

    protected abstract void attachListeners();

    public abstract void updatePanel();

    protected abstract void attachView();

    protected abstract void loadAudioUrls();

    /**
     * The order matters. The queue is emptied before loadAudioUrls refills it, so the previous
     * segment's URLs are not replayed. Resetting paused keeps onPrepared from pausing the new
     * segment's audio.
     */
    protected void init() {
        paused = false;
        initQueue();
        attachListeners();
        updatePanel();
        attachView();
        loadAudioUrls();
    }

    protected void initQueue() {
    }

    public void onStart() {
    }

    public void resume() {
        resumeMediaPlayers();
    }

    public void pause() {
        pauseMediaPlayers();
    }

    /**
     * Releases the view's player first, then both MediaPlayers, then the references. Any exception
     * is logged and skips the remaining steps. Nulling the players makes the next play call build
     * new ones with MediaPlayer.create.
     */
    public void release() {
        try {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().releasePlayer();
                viewRef.clear();
            }
            if (mainPlayer != null) {
                mainPlayer.release();
                mainPlayer = null;
            }
            if (secondaryPlayer != null) {
                secondaryPlayer.release();
                secondaryPlayer = null;
            }
            if (panelRef != null && panelRef.get() != null) {
                panelRef.clear();
            }
            if (controlRef != null && controlRef.get() != null) {
                controlRef.clear();
            }

        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Reached after resumeMediaPlayers seeks, so playback continues from the saved position
        // instead of restarting from zero.
        mp.start();
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        // For the video player, a completed seek restarts playback through the view.
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().startPlay();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.info(TAG, "what = " + what + ", extra = " + extra);
        // reset returns the player to the idle state so the next playAudioFile call can set a new
        // source. Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        mp.reset();
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (null != mp) {
            mp.start();
            // After starting, checks whether playback should actually be paused. If so, it clears
            // the flag first, because pauseMediaPlayers does nothing while paused is true, and
            // then asks the callback to pause.
            if (paused || controlRef != null && controlRef.get() != null && !controlRef.get().isPlaying()) {
                paused = false;
                Logger.info(TAG, "错误的状态，本来是暂停状态，应该暂停。");
                if (controlRef != null && controlRef.get() != null) {
                    controlRef.get().requestPause();
                }
            }
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {

    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Marks IMediaPlayer errors as handled without taking any action.
        return true;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
    }

    /**
     * The value is applied only to the secondary player, in playRawSound.
     */
    public void setVolume(int volume) {
        this.volume = volume;
    }

    public boolean isPaused() {
        return paused;
    }

    /***
     * 暂停本地的音频文件
     */
    private void pauseMediaPlayers() {

        // The guard makes repeated pause calls no-ops, so the saved positions are not overwritten
        // with later ones.
        if (!paused) {
            try {
                paused = true;

                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().pausePlay();
                }

                // Saves a position only for a player that is currently playing. A stopped player
                // keeps NO_POSITION and is not sought on resume.
                if (mainPlayer != null && mainPlayer.isPlaying()) {
                    mainResumePosition = mainPlayer.getCurrentPosition();
                    Logger.info(TAG, "main media 暂停 = " + mainResumePosition);
                    mainPlayer.pause();
                }

                if (secondaryPlayer != null && secondaryPlayer.isPlaying()) {
                    secondaryResumePosition = secondaryPlayer.getCurrentPosition();
                    secondaryPlayer.pause();
                }

                if (controlRef != null && controlRef.get() != null) {
                    controlRef.get().onPause();
                }

            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
        }
    }

    /***
     * 本地文件恢复播放
     */
    private void resumeMediaPlayers() {

        if (paused) {

            try {
                paused = false;

                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().resumePlay();
                }


                if (mainPlayer != null && mainResumePosition >= 0) {
                    // 之前有暂停
                    mainPlayer.seekTo(mainResumePosition);
                    mainResumePosition = NO_POSITION;
                }

                if (secondaryPlayer != null && secondaryResumePosition >= 0) {
                    secondaryPlayer.seekTo(secondaryResumePosition);
                    secondaryResumePosition = NO_POSITION;
                }

                if (controlRef != null && controlRef.get() != null) {
                    controlRef.get().onResume();
                }
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
        }
    }

    /***
     * 用主播放器播放 raw 资源
     */
    private void playMainRawResource(int rawId) {
        // MediaPlayer.create returns a player that is already prepared, so it is started directly.
        // Listeners are attached after creation because attachListeners skips a null player. On
        // the reuse path, reset plus prepareAsync defer the start to onPrepared.
        if (mainPlayer == null) {
            mainPlayer = MediaPlayer.create(context, rawId);
            mainPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // attach listeners
            attachListeners();
            mainPlayer.start();


        } else {

            try {
                mainPlayer.reset();
                AssetFileDescriptor afd = context.getResources().openRawResourceFd(rawId);
                mainPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mainPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                mainPlayer.prepareAsync();
            } catch (IOException e) {
                Logger.error(TAG, e.toString());
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
        }
    }

    /**
     * Follows the same two paths as playMainRawResource, but takes a file path or URI string as
     * the source.
     */
    private void playMainUri(String url) {
        if (mainPlayer == null) {

            mainPlayer = MediaPlayer.create(context, Uri.parse(url));
            mainPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            attachListeners();
            mainPlayer.start();

        } else {

            try {
                mainPlayer.reset();
                mainPlayer.setDataSource(url);
                mainPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mainPlayer.prepareAsync();
            } catch (IOException e) {
                Logger.error(TAG, e.toString());
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }

        }
    }


    /***
     * 用副播放器播放 raw 资源
     */
    private void playSecondaryRawResource(int rawId) {

        // A newly created secondary player has looping applied when the flag is set. It is not
        // started here.
        if (secondaryPlayer == null) {

            secondaryPlayer = MediaPlayer.create(context, rawId);
            secondaryPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            if (this.looping) {
                secondaryPlayer.setLooping(this.looping);
            }
            attachListeners();

        } else {

            try {
                AssetFileDescriptor afd = context.getResources().openRawResourceFd(rawId);
                secondaryPlayer.reset();
                secondaryPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
                if (this.looping) {
                    secondaryPlayer.setLooping(this.looping);
                }
                secondaryPlayer.prepareAsync();
                afd.close();
            } catch (IllegalStateException | IOException e) {
                Logger.error(TAG, e.toString());
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
        }
    }


    /**
     * Follows the same creation-or-reuse pattern, but takes a URI string.
     */
    private void playSecondaryUri(String url) {
        if (secondaryPlayer == null) {

            secondaryPlayer = MediaPlayer.create(context, Uri.parse(url));
            if (this.looping) {
                secondaryPlayer.setLooping(this.looping);
            }
            attachListeners();

        } else {

            try {
                mainPlayer.reset();
                secondaryPlayer.setDataSource(url);
                if (this.looping) {
                    secondaryPlayer.setLooping(this.looping);
                }
                secondaryPlayer.prepareAsync();
            } catch (IOException e) {
                Logger.error(TAG, e.toString());
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
        }
    }

    /***
     *  播放片段的音频：优先使用本地的 raw 资源，否则按文件名查找真实地址。
     *  对应的{@link MediaPlayer}为：{@link #mainPlayer}
     *
     * @param url    声音url
     * @param decode 未使用
     */
    void playAudioFile(String url, boolean decode) {

        // A raw resource that matches the URL takes priority. Otherwise the text after the last
        // "/" is looked up in FitnessDbManager. Example: "x/y/step.mp3" gives the name "step.mp3";
        // a URL with no "/" is used whole, because lastIndexOf returns -1.
        int resourceId = PlayResourceLookup.getRawIdByUrl(context, url);
        String name = url.substring(url.lastIndexOf("/") + 1);

        if (resourceId != 0) {
            // 本地的raw 语音资源
            Logger.info(TAG, "播放的本地声音：" + name);
            playMainRawResource(resourceId);
        } else {
            // 沙盒中的音频
            String uri = FitnessDbManager.getInstance(context).getLocalUrl(name);
            if (!TextUtils.isEmpty(uri)) {
                playMainUri(uri);
            } else {
                // When neither lookup succeeds, nothing plays, so no completion event fires for
                // this entry.
                Logger.info(TAG, "找不到资源的真实地址，文件名：" + name);
            }
        }

    }

    /***
     * 用副播放器播放声音，1~250 的编号先转换为资源ID
     *
     * @param rawId 资源ID
     * @param loop  未使用
     */
    void playRawSound(int rawId, boolean loop) {
        this.looping = false;
        // Values from 1 to 250 are treated as indexes and mapped through PlayResourceLookup. Any
        // other value, including 0 and negatives, is passed on unchanged as a resource id.
        // Example: 7 becomes getRawIdByIndex(context, 7).
        if (rawId <= 0 || rawId > 250) {
            playSecondaryRawResource(rawId);
        } else {
            playSecondaryRawResource(PlayResourceLookup.getRawIdByIndex(context, rawId));
        }

        // 控制音量
        float v = volume / 100.0f;
        secondaryPlayer.setVolume(v, v);
    }

}
