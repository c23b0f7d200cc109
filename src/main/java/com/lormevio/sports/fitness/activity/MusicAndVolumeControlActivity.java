/*
 * Lets the user set background-music and voice-prompt volume, switch background music on or off,
 * and pick a track from a wheel. The chosen track previews on one looping MediaPlayer.
 * handleIntent reads the MusicVolumeData extra and builds the track lists from the local database.
 * setupControls and setupWheel read both, so they must be filled before initData runs. Every
 * control writes straight into the shared volumeData, and that object is returned as the result.
 * On back, a newly picked track goes to the presenter, and its type-1 data or arg-1 error event
 * finishes the screen.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.SwitchButton;
import com.lormevio.sports.fitness.widget.WheelView;
import com.pelrorex.tryfits.common.data.commonDatas.MusicVolumeData;
import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.pelrorex.tryfits.common.db.entity.MusicSource;
import com.pelrorex.tryfits.common.presenter.ActionPresenter;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.utils.AppInitializer;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.Logger;
import com.pelrorex.tryfits.common.utils.ResourceUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own MediaPlayer listener. A finished prepare or seek starts playback, and errors are
 * logged and reported as handled.
 */
public class MusicAndVolumeControlActivity extends AbsMVVMBaseActivity implements
        MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener,MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener {
    private static final String TAG="MusicAndVolumeControlActivity";
    /**
     * Key for the MusicVolumeData passed in by createIntent and handed back by finishWithResult.
     */
    public static final String EXTRA_MUSIC_VOLUME_STATE = "MUSIC_AND_VOLUME_STATE";
    public static final String EXTRA_MUSIC_PLAY_OTHER_STATE = "MUSIC_PLAY_OTHER_STATE";
    @BindView(R.id.music_volume)
    SeekBar musicVolume;
    @BindView(R.id.count_volume)
    SeekBar countVolume;
    @BindView(R.id.cancle)
    ImageView cancle;
    @BindView(R.id.music_switch_state)
    TextView musicSwitchState;
    @BindView(R.id.music_switch_botton)
    SwitchButton musicSwitch;
    @BindView(R.id.muisc_add_more)
    TextView muiscAddMore;
    @BindView(R.id.wheelview)
    WheelView wheelview;

    /**
     * Settings object edited in place by every control and returned as the activity result. It is
     * null if the intent carried no such extra.
     */
    private MusicVolumeData volumeData;
    /**
     * Index into musicSources of the wheel's current item. It is -1 until loadMusicSources sets it
     * to 0, which is where the saved track is placed.
     */
    private int selectedIndex=-1;
    private List<MusicSource> musicSources;//音乐源
    private List<String> musicNames;//音乐名字
    private MediaPlayer mediaPlayer;
    /**
     * Pending 200 ms delayed play started by a wheel change. Each new change disposes it and
     * replaces it.
     */
    private Disposable playbackDisposable;

    @Override
    protected BasePresenter createViewModel() {
        return createActionPresenter();
    }

    /**
     * Builds a new presenter. observeViewModel stores a fresh one in viewModel, and onBackPressed
     * calls performAction on that field.
     */
    protected ActionPresenter createActionPresenter() {
        return new ActionPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_volume_control_layout;
    }

    @Override
    protected void initData() {
        // setupControls creates the MediaPlayer that plays the wheel's tracks once setupWheel
        // registers its listener.
        setupControls();
        setupWheel();
        observeViewModel();
    }

    @Override
    protected boolean isTranslucentStatusBar() {

        return true ;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // With no intent, nothing is loaded, and volumeData and both lists stay null.
        if (intent!=null){
            volumeData = intent.getParcelableExtra(EXTRA_MUSIC_VOLUME_STATE);
            musicSources=new ArrayList<>();
            musicNames=new ArrayList<>();
            loadMusicSources();
        }
    }

    /**
     * Rebuilds both lists in step, so musicNames[i] names musicSources[i]. Any source whose bgmId
     * equals volumeData's is moved to the front, so index 0 is the current track. For example,
     * stored [A,B,C] with B current gives [B,A,C]. With several matches, the last one ends up
     * first.
     */
    private void loadMusicSources() {
        musicSources.clear();
        musicNames.clear();
        // Reset to 0 because the current track, if stored, now sits first.
        selectedIndex=0;
        // The preference written by the switch listener overrides the flag carried in the intent,
        // and defaults to true.
        volumeData.setMusicPlay(AppInitializer.getInstance(this).getBoolean("PLAY_LOCAL_OTHER_MUSIC",true));

        //加载本地音乐源
        List<MusicSource> storedSources = FitnessDbManager.getInstance(this).loadMusicSources();
        for (MusicSource source : storedSources){
            // An empty bgmId on either side never matches, so such sources keep database order.
            if (!TextUtils.isEmpty(volumeData.getBgmId()) && !TextUtils.isEmpty(source.getBgmId())
                    && volumeData.getBgmId().equals(source.getBgmId())){
                musicSources.add(0,source);
                musicNames.add(0,source.getName());
            }else {
                musicSources.add(source);
                musicNames.add(source.getName());
            }

        }

    }

    private void setupControls() {
        // Both bars run 0–100, the same range volumeData stores. playUrl divides it by 100.
        musicVolume.setMax(100);
        countVolume.setMax(100);
        if (volumeData!=null){
            musicVolume.setProgress(volumeData.getmMusicVolume());
            countVolume.setProgress(volumeData.getmCountVolume());
            // With music off, the bar is read-only until the switch listener enables it again.
            if (!volumeData.isMusicPlay()) {
                musicVolume.setEnabled(false);
            }
        }
        // The listeners are attached after the initial setProgress calls, so loading the saved
        // values fires neither of them. Later changes update volumeData and the live player at
        // once.
        musicVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                volumeData.setmMusicVolume(progress);//音量调节
                applyPlayerVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        countVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                volumeData.setmCountVolume(progress);//口令音量
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The button shows the flag read from the preference in loadMusicSources, and the listener
        // is registered after it.
        musicSwitch.setButtonOn(volumeData.isMusicPlay());
        musicSwitch.setOnSwitchStateChangeListener(new SwitchButton.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean isOn) {
                volumeData.setMusicPlay(isOn);
                musicVolume.setEnabled(isOn);//如果关闭本地音乐，则进度也不能更改
                toggleMusicPlayback(isOn);//播放或者停止播放
                // Persists the choice so the next loadMusicSources starts from it.
                AppInitializer.getInstance(MusicAndVolumeControlActivity.this)
                        .putBoolean("PLAY_LOCAL_OTHER_MUSIC",isOn);
            }
        });
        // One player serves the whole screen, and its completion, prepare, error and seek
        // callbacks come to this activity.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        // Starts the current track right away. playUrl does nothing if music is off or the url is
        // empty.
        playUrl(volumeData.getUrl());
    }

    private void setupWheel() {

        // musicNames is ordered like musicSources, so the index reported by the listener indexes
        // musicSources directly.
        wheelview.setItems(musicNames);
        wheelview.setColors(getResources().getColor(R.color.text_color_747474)
                ,getResources().getColor(R.color.dark_color));
        wheelview.setTextTypeface(DensityUtils.getTypeface(MusicAndVolumeControlActivity.this));
        wheelview.setOffset(1);
        wheelview.setOnWheelListener(new WheelView.OnWheelListener() {
            @Override
            public void onWheelChanged(boolean isInvalidate, int index, String selectItem) {
                Logger.info(TAG,"index = "+index);
                selectedIndex=index;//选择的音乐源
                scheduleTrackPlay();//播放音乐
            }
        });
    }

    /**
     * Applies a drag to the live player at once. It does nothing before the player exists.
     */
    private void applyPlayerVolume(int progress) {
        if (mediaPlayer != null) {
            float volume = ResourceUtils.toVolume(progress);
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * 滚动选择音乐时播放所选音乐
     */
    private void scheduleTrackPlay() {
        // Dropping the pending play means only the last wheel stop within 200 ms reaches playUrl.
        // For example, flicking past three items plays only the third.
        if (playbackDisposable != null && !playbackDisposable.isDisposed()) {
            playbackDisposable.dispose();
        }

        //没有开启音乐就不播放音乐
        if (volumeData == null || !volumeData.isMusicPlay()) {
            return;
        }
        //延时一下，等待滚轮停下来
        playbackDisposable = Flowable.timer(200L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // Checks again, because music may have been turned off or the lists
                        // reloaded during the delay.
                        if (volumeData != null && volumeData.isMusicPlay()
                                && musicSources!=null && musicSources.size()>selectedIndex && selectedIndex!=-1) {
                            String url = musicSources.get(selectedIndex).getUrl();
                            playUrl(url);
                        }
                    }
                });
    }

    //开启音乐播放和关闭音乐播放
    private void toggleMusicPlayback(boolean on) {

        // Turning on restarts the selected track from the beginning through playUrl. Turning off
        // stops the player if it is playing.
        try {
            if (on) {
                if (selectedIndex >= 0 && selectedIndex < musicSources.size()) {
                    playUrl(musicSources.get(selectedIndex).getUrl());
                }
            } else {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            }
        } catch (IllegalStateException e) {
            Logger.info(TAG, "\u64ad\u653e\u5668\u6682\u505c\u51fa\u9519\u4e86\u3002\u3002");
            Logger.error(TAG,e.toString());
        } finally {
            // Reset runs even when stop threw, which leaves the player idle and ready for the next
            // playUrl.
            if (!on) {
                mediaPlayer.reset();
            }
        }
    }

    private void observeViewModel() {
        // Subscribes to the presenter's loading, data and error streams on the main thread. Only
        // events tagged 1 are acted on.
        viewModel=createActionPresenter();
        addDisposable(((ActionPresenter) viewModel).loadingObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent2 loadingEvent) {
                        if (loadingEvent.type == 1) {
                            setLoading(loadingEvent.loading);
                        }
                    }
                }));

        addDisposable(((ActionPresenter) viewModel).dataObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent2>() {
                    @Override
                    public void accept(BasePresenter.DataEvent2 dataEvent) {
                        if (1 == dataEvent.type) {
                            Logger.info(TAG,"\u4fee\u6539\u6210\u529f");
                            finishWithResult();
                        }
                    }
                }));
        addDisposable(((ActionPresenter) viewModel).errorObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent2 errorEvent) {
                        // Even on failure the toast is followed by a normal result. By then
                        // onBackPressed has already written the picked bgmId and url into
                        // volumeData.
                        if (1 == errorEvent.arg) {
                            ToastUtil.showToast(MusicAndVolumeControlActivity.this,""+errorEvent.data);
                            Logger.info(TAG,"\u4fee\u6539\u5931\u8d25\uff1a"+errorEvent.data.toString());
                            finishWithResult();
                        }
                    }
                }));
    }

    /**
     * Returns the edited volumeData with RESULT_OK under the same key it arrived with, then closes
     * the screen.
     */
    private void finishWithResult() {
        Intent intent=new Intent();
        intent.putExtra(EXTRA_MUSIC_VOLUME_STATE,volumeData);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * Loads and loops a track: reset, set the source, set the volume, then prepareAsync, after
     * which onPrepared starts playback. Volume here is progress/100, so 40 gives 0.4. State and IO
     * errors are only logged.
     */
    private void playUrl(String url) {
        try {
            if (!TextUtils.isEmpty(url) && volumeData.isMusicPlay()) {
                float volume = ((float) volumeData.getmMusicVolume()) / 100;
                // setDataSource is only accepted from the idle state, so reset must come first
                // when a track is already loaded.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(ResourceUtils.resolveSource(url,this));
                mediaPlayer.setVolume(volume, volume);
                mediaPlayer.setLooping(true);
                mediaPlayer.prepareAsync();
            }
        } catch (IllegalStateException | IOException e) {
            Logger.error(TAG,"Mediaplay \u72b6\u6001\u9519\u8bef onDestroy "+e.toString());
        }
    }

    @OnClick({R.id.cancle, R.id.muisc_add_more})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancle:
                onBackPressed();
                break;
            case R.id.muisc_add_more://添加更多的音乐
                // Passes the selected track's bgmId, or volumeData's when the index is out of
                // range. The reply is matched by result code in onActivityResult.
                startActivityForResult(MusicDisplayActivity.createIntent(this,
                        selectedIndex >= 0 && selectedIndex < musicSources.size()
                                ? musicSources.get(selectedIndex).getBgmId() : volumeData.getBgmId())
                        ,1001);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling the pending wheel play keeps it from starting music while the screen is
        // paused.
        if (playbackDisposable != null && !playbackDisposable.isDisposed()) {
            playbackDisposable.dispose();
        }
        pausePlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume is skipped because setupControls has already started playback.
        if (!firstResume) {
            resumePlayback();
        }else {
            firstResume=false;
        }
    }

    @Override
    protected String getPageName() {
        return "\u80cc\u666f\u97f3\u4e50\u548c\u58f0\u97f3\u63a7\u5236\u9875";
    }

    /**
     * paused records that pausePlayback ran and resumePlayback has not yet. savedPosition is the
     * position in milliseconds to seek back to, or -1 to reload volumeData's url.
     */
    private boolean paused=false;
    private int savedPosition=-1;
    private void pausePlayback() {
        // Acts once per pause, and only while music is on.
        if (!paused && volumeData.isMusicPlay()) {
            paused = true;
            if (mediaPlayer ==null){
                return;
            }
            try {
                if (mediaPlayer.isPlaying()) {
                    savedPosition = mediaPlayer.getCurrentPosition();
                    mediaPlayer.pause();
                } else {
                    // A player not yet playing, for example still preparing, has no position to
                    // return to, so resume reloads the track instead.
                    savedPosition = -1;
                }
            } catch (IllegalStateException e) {
                Logger.error(TAG,e.toString());
            }
        }
    }

    private void resumePlayback() {
        if (paused && volumeData.isMusicPlay()) {
            paused = false;
            if (mediaPlayer ==null){
                return;
            }
            // Volume is reapplied through ResourceUtils.toVolume. Seeking then hands off to
            // onSeekComplete, which restarts playback.
            float volume = ResourceUtils.toVolume(volumeData.getmMusicVolume());
            mediaPlayer.setVolume(volume, volume);
            if (savedPosition != -1) {
                mediaPlayer.seekTo(savedPosition);
            } else {
                playUrl(volumeData.getUrl());
            }

        }
    }
    /**
     * True until the first onResume, which it makes skip resumePlayback.
     */
    boolean firstResume=true;
    @Override
    public void onBackPressed() {
        // Index 0 holds the track matching volumeData's bgmId, so any other index is a new pick.
        // The pick goes to the presenter and into volumeData, and the presenter's event finishes
        // the screen rather than this method.
        if (selectedIndex!=0){
            MusicSource musicSource = musicSources.get(selectedIndex);
            ((ActionPresenter) viewModel).performAction(musicSource.getBgmId());
            volumeData.setBgmId(musicSource.getBgmId());
            volumeData.setUrl(musicSource.getUrl());
        }else {
            finishWithResult();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CODE_MUSIC carries the chosen bgmId under the EXTRA_MUSIC_VOLUME_STATE key.
        if (resultCode==MusicDisplayActivity.RESULT_CODE_MUSIC){
            String bgmid=null;
            boolean selectedChange=false;
            // Only a non-empty id that differs from the current one counts as a change. A change
            // clears savedPosition, so resume reloads instead of seeking in the old track.
            if (data != null && !TextUtils.isEmpty(bgmid = data.getStringExtra(EXTRA_MUSIC_VOLUME_STATE))){
                if (!bgmid.equals(volumeData.getBgmId())){
                    savedPosition=-1;
                    volumeData.setBgmId(bgmid);
                    selectedChange=true;
                }
            }
            // Reloading moves the new bgmId's track to index 0 and resets selectedIndex. It also
            // rereads the music flag, which the switch then mirrors.
            loadMusicSources();
            musicSwitch.setButtonOn(volumeData.isMusicPlay());
            if (selectedChange){
                // After the reload, the chosen track sits first, so its url becomes the one
                // resumePlayback reloads.
                MusicSource musicSource = musicSources.get(0);
                volumeData.setUrl(musicSource.getUrl());
            }
            wheelview.setItems(musicNames);
        }
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // Disposing the timer stops a pending play from reaching the released player.
        if (playbackDisposable != null && !playbackDisposable.isDisposed()) {
            playbackDisposable.dispose();
        }
        if (musicSources!=null){
            musicSources.clear();
            musicSources=null;
        }
        if (musicNames!=null){
            musicNames.clear();
            musicNames=null;
        }
        super.onDestroy();
    }

    /**
     * Builds the launch intent. The caller reads the edited data back from the result under the
     * same key.
     */
    public static Intent createIntent(Context context, MusicVolumeData data) {
        Intent intent=new Intent(context,MusicAndVolumeControlActivity.class);
        intent.putExtra(EXTRA_MUSIC_VOLUME_STATE,data);
        return intent;
    }


    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Logger.info(TAG,"onCompletion");
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Reached after prepareAsync in playUrl, so playback starts once the source is ready.
        mediaPlayer.start();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Logger.info(TAG,"onLoadError msg  what = "+what+", extra = "+extra);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        // Restarts playback after the seek issued by resumePlayback.
        mediaPlayer.start();
    }
}
