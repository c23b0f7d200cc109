/*
 * Drives a training run on the main-thread Handler. start asks the panel to fetch segments, and
 * onSegmentsLoaded resets the run and plays from the start index. Each segment gets one
 * SegmentControl, created in playSegment and released before the next one, while a one-second tick
 * counts time and ends timed segments. Pause, resume, skip and feedback calls share the playing,
 * finished and index fields, which keep them from acting before a segment exists or after the run
 * ends. Background music runs in its own looping MediaPlayer beside the segment control.
 */
package com.pelrorex.tryfits.common.play.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelrorex.tryfits.common.data.Enum.SegmentType;
import com.pelrorex.tryfits.common.data.RequestDatas.PlanExerciseRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.Plan;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserShuffleMoment;
import com.pelrorex.tryfits.common.data.commonDatas.MusicVolumeData;
import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.pelrorex.tryfits.common.db.entity.PlanTrains;
import com.pelrorex.tryfits.common.play.control.PlayerView;
import com.pelrorex.tryfits.common.play.control.segment.AudioListSegmentControl;
import com.pelrorex.tryfits.common.play.control.segment.IdleSegmentControl;
import com.pelrorex.tryfits.common.play.control.segment.SegmentCallback;
import com.pelrorex.tryfits.common.play.control.segment.SegmentControl;
import com.pelrorex.tryfits.common.play.control.segment.SequenceSegmentControl;
import com.pelrorex.tryfits.common.utils.Logger;
import com.pelrorex.tryfits.common.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 按顺序播放计划的片段：每个片段交给对应的 SegmentControl，按片段时长（毫秒）计时，时长为空的片段在音频播完
 * 或用户跳过时结束。每个片段结束时记入训练记录，并以 setProgressHint("已完成/总数") 报给面板；全部结束后
 * 保存 PlanTrains 并打开反馈页。
 */
public class PlayPresenterImpl implements PlayContract.Presenter, SegmentCallback {

    private static final String TAG = "PlayPresenterImpl";
    /**
     * Tick period in milliseconds; elapsed and totalElapsed grow by this amount on every tick.
     */
    private static final long TICK = 1000L;

    private final Context context;
    private final PlayContract.PlayerPanel panel;
    private final PlayerView playerView;
    private final String lessonId;
    private final Plan plan;
    private MusicVolumeData musicVolumeData;
    private int startIndex;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<TimerSegment> segments = new ArrayList<>();
    /**
     * Segments that have ended at least once, in the order they ended and without duplicates;
     * saved as JSON when training finishes.
     */
    private final ArrayList<TimerSegment> trainedSegments = new ArrayList<>();
    private SegmentControl control;
    private MediaPlayer bgmPlayer;
    private UserShuffleMoment moment;
    /**
     * Stays -1 until the first segment plays, and several entry points treat a negative index as
     * not started.
     */
    private int index = -1;
    private int elapsed;
    /**
     * Milliseconds played over the whole run, reset only when segments load, and sent to the
     * feedback page.
     */
    private int totalElapsed;
    private boolean playing;
    private boolean finished;
    private long startTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            elapsed += TICK;
            totalElapsed += TICK;
            TimerSegment segment = segments.get(index);
            // A null or zero duration never ends the segment from here; the tick keeps running
            // until audio completion or a skip ends it.
            int duration = segment.getDuration() == null ? 0 : segment.getDuration();
            if (duration > 0) {
                // Example: a duration of 30000 and elapsed of 12000 give progress 400 of 1000 and
                // a remaining (30000-12000)/1000 = 18 s, shown as 00:18.
                panel.setProgressText(-1, Math.min(1000, elapsed * 1000 / duration), formatTime((duration - elapsed) / 1000));
            }
            // Reaching the duration ends the segment without posting the tick again; otherwise the
            // tick reschedules itself.
            if (duration > 0 && elapsed >= duration) {
                endSegment();
            } else {
                handler.postDelayed(this, TICK);
            }
        }
    };

    private PlayPresenterImpl(Context context, PlayContract.PlayerPanel panel, PlayerView playerView, String lessonId,
                              Plan plan, MusicVolumeData musicVolumeData, int segmentIndex) {
        this.context = context;
        this.panel = panel;
        this.playerView = playerView;
        this.lessonId = lessonId;
        this.plan = plan;
        this.musicVolumeData = musicVolumeData;
        this.startIndex = segmentIndex;
    }

    public static PlayContract.Presenter create(Context context, PlayContract.PlayerPanel panel, PlayerView playerView, String lessonId,
                                                Plan plan, MusicVolumeData musicVolumeData, int segmentIndex) {
        return new PlayPresenterImpl(context, panel, playerView, lessonId, plan, musicVolumeData, segmentIndex);
    }

    /**
     * 向服务器请求本阶段的片段（结果经 onSegmentsLoaded 回来）
     */
    @Override
    public void start() {
        PlanExerciseRequest request = new PlanExerciseRequest();
        request.setLessonId(lessonId);
        request.setPlanId(plan == null ? null : plan.getId());
        panel.onPlanRequest(request);
    }

    @Override
    public void onSegmentsLoaded(List<TimerSegment> segments) {
        // The list is copied, so later changes to the caller's list do not alter the playing
        // order.
        this.segments = new ArrayList<>(segments);
        trainedSegments.clear();
        finished = false;
        totalElapsed = 0;
        startTime = System.currentTimeMillis();
        if (plan != null) {
            panel.setPlayInfo(plan.getName(), segments.size() + "");
        }
        panel.setProgressData(-1, segmentMarks());
        // An empty plan still shows its info and marks but starts no music and no tick.
        if (this.segments.isEmpty()) {
            return;
        }
        startBgm();
        // A start index out of range, such as 5 for 3 segments, falls back to the first segment.
        playSegment(startIndex >= 0 && startIndex < segments.size() ? startIndex : 0);
    }

    private void playSegment(int position) {
        // Clears any pending tick before a new one is posted for this segment.
        handler.removeCallbacks(tick);
        index = position;
        elapsed = 0;
        playing = true;
        TimerSegment segment = segments.get(position);
        int type = segment.getType() == null ? 0 : segment.getType();
        // The previous control is released first, so only one segment player is active.
        if (control != null) {
            control.release();
            control = null;
        }
        // Type 1 or below with a video URL uses the sequence player. Type 1 or below without a
        // video, and types 2 to 4, use the audio list player. Anything above 4 gets the idle
        // control.
        if (type <= 1 && !TextUtils.isEmpty(segment.getVideoUrl())) {
            control = SequenceSegmentControl.create(context, segment, playerView, panel, this);
        } else if (type <= 4) {
            control = AudioListSegmentControl.create(context, segment, playerView, panel, this);
        } else {
            control = IdleSegmentControl.create(context, segment, playerView, panel, this);
        }
        if (musicVolumeData != null) {
            control.setVolume(musicVolumeData.getmCountVolume());
        }
        panel.setSegmentName(segment.getTitle());
        if (type == SegmentType.rest.ordinal() && moment != null) {
            panel.showShuffleMoment(moment);
        }
        // The first tick fires one second after the segment starts.
        handler.postDelayed(tick, TICK);
    }

    /**
     * 当前片段结束：记入训练记录并报给面板，然后播放下一个，没有下一个时结束训练
     */
    private void endSegment() {
        handler.removeCallbacks(tick);
        // Example: end segments 0 and 1, go back to 1 and end it again; the hint stays 2/N because
        // the segment is already recorded.
        if (!trainedSegments.contains(segments.get(index))) {
            trainedSegments.add(segments.get(index));
        }
        panel.setProgressHint(trainedSegments.size() + "/" + segments.size());
        if (index + 1 < segments.size()) {
            playSegment(index + 1);
        } else {
            finishTraining();
        }
    }

    private void finishTraining() {
        // finished is set first, so pause, resume, forward, backward, seekTo, requestFeedback and
        // onAudioListComplete ignore any later call.
        finished = true;
        playing = false;
        handler.removeCallbacks(tick);
        stopBgm();
        if (control != null) {
            control.release();
            control = null;
        }
        panel.onStopped();
        PlanTrains trains = new PlanTrains();
        trains.setLessonId(lessonId);
        if (plan != null) {
            trains.setPlanId(plan.getId());
            trains.setPlanUpId(plan.getUpId());
            trains.setVersion(plan.getVersion());
        }
        // The record holds only the segments ended so far, so ending early through requestFeedback
        // saves a partial list.
        trains.setData(new Gson().toJson(trainedSegments));
        trains.setStartTime(startTime);
        trains.setFinishTime(System.currentTimeMillis());
        trains.setFeedback(0);
        // The id returned by the database save is written back, so the feedback page gets the
        // stored record.
        trains.setId(FitnessDbManager.getInstance(context).savePlanTrains(trains));
        // The feedback page opens only while the panel is alive; the record is saved either way.
        if (panel.isAlive()) {
            panel.openFeedback(trains, totalElapsed, true);
        }
    }

    @Override
    public void togglePlay() {
        if (playing) {
            pause(true);
        } else {
            resume(true);
        }
    }

    @Override
    public void pause(boolean byUser) {
        if (!playing || finished) {
            return;
        }
        playing = false;
        // Removing the tick freezes elapsed, so paused time counts toward neither the segment nor
        // the total.
        handler.removeCallbacks(tick);
        if (bgmPlayer != null && bgmPlayer.isPlaying()) {
            bgmPlayer.pause();
        }
        if (control != null) {
            control.pause();
        }
    }

    @Override
    public void resume(boolean byUser) {
        // index < 0 means no segment has started yet, so there is nothing to resume.
        if (playing || finished || index < 0) {
            return;
        }
        playing = true;
        if (bgmPlayer != null) {
            bgmPlayer.start();
        }
        if (control != null) {
            control.resume();
        }
        // The tick restarts a full second later, so a fraction of a second played before the pause
        // is not counted.
        handler.postDelayed(tick, TICK);
    }

    @Override
    public void forward() {
        if (index >= 0 && !finished) {
            endSegment();
        }
    }

    @Override
    public void backward() {
        // The first segment has nothing before it; going back replays the previous segment from
        // zero elapsed.
        if (index > 0 && !finished) {
            playSegment(index - 1);
        }
    }

    /**
     * 反馈片段里选中的心情（反馈面板的序号）记到当前片段上，然后继续
     */
    @Override
    public void seekTo(int feedback) {
        if (index >= 0 && !finished) {
            segments.get(index).setFeedback(feedback);
            endSegment();
        }
    }

    @Override
    public void reload() {
        // Tears down playback and requests the segments again; onSegmentsLoaded restarts from the
        // constructor's start index, not from the current one.
        release();
        start();
    }

    @Override
    public void release() {
        handler.removeCallbacks(tick);
        playing = false;
        stopBgm();
        if (control != null) {
            control.release();
            control = null;
        }
    }

    @Override
    public void exit() {
        release();
        panel.closePage();
    }

    @Override
    public void openMusic() {
        pause(true);
        panel.openMusicControl(musicVolumeData);
    }

    /**
     * 提前结束训练，直接进入反馈
     */
    @Override
    public void requestFeedback() {
        if (index >= 0 && !finished) {
            finishTraining();
        }
    }

    /**
     * 动态留到休息片段时展示
     */
    @Override
    public void onShuffleMomentLoaded(UserShuffleMoment moment) {
        this.moment = moment;
        // The moment is shown now only when a rest segment is already playing; otherwise
        // playSegment shows it when a rest segment begins.
        if (moment != null && index >= 0 && segments.get(index).getType() != null
                && segments.get(index).getType() == SegmentType.rest.ordinal()) {
            panel.showShuffleMoment(moment);
        }
    }

    @Override
    public void updateMusicVolume(MusicVolumeData musicVolumeData) {
        if (musicVolumeData == null) {
            return;
        }
        this.musicVolumeData = musicVolumeData;
        if (control != null) {
            control.setVolume(musicVolumeData.getmCountVolume());
        }
        // The music is rebuilt from scratch with the new settings, so the track restarts from its
        // beginning.
        stopBgm();
        startBgm();
        // startBgm starts any player it creates, so the player is paused again to match a paused
        // session.
        if (bgmPlayer != null && !playing) {
            bgmPlayer.pause();
        }
    }

    private void startBgm() {
        // No music plays unless music is switched on and the track has a local file path.
        if (musicVolumeData == null || !musicVolumeData.isMusicPlay()) {
            return;
        }
        String path = ResourceUtils.getLocalPath(musicVolumeData.getUrl(), context);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            bgmPlayer = new MediaPlayer();
            bgmPlayer.setDataSource(path);
            bgmPlayer.setLooping(true);
            float volume = ResourceUtils.toVolume(musicVolumeData.getmMusicVolume());
            bgmPlayer.setVolume(volume, volume);
            // prepare is synchronous, so the file is loaded on the calling thread before start.
            bgmPlayer.prepare();
            bgmPlayer.start();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            // Releases a player that failed part-way, so bgmPlayer is null again.
            stopBgm();
        }
    }

    private void stopBgm() {
        if (bgmPlayer != null) {
            bgmPlayer.release();
            bgmPlayer = null;
        }
    }

    /**
     * 各片段结束处在整个计划中的位置（0~1），画在进度条上
     */
    private List<Float> segmentMarks() {
        List<Float> marks = new ArrayList<>();
        int total = 0;
        for (TimerSegment segment : segments) {
            total += segment.getDuration() == null ? 0 : segment.getDuration();
        }
        int sum = 0;
        for (TimerSegment segment : segments) {
            sum += segment.getDuration() == null ? 0 : segment.getDuration();
            // Example: durations 10000, 20000, null and 10000 give a total of 40000 and marks
            // 0.25, 0.75, 0.75 and 1.0. If every duration is zero or null, all marks are 0.
            marks.add(total == 0 ? 0f : (float) sum / total);
        }
        return marks;
    }

    private static String formatTime(int seconds) {
        // Example: 75 seconds becomes 01:15.
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    /**
     * 没有时长的片段在音频播完时结束
     */
    @Override
    public void onAudioListComplete() {
        if (index >= 0 && !finished) {
            Integer duration = segments.get(index).getDuration();
            // A segment with a positive duration ignores audio completion and waits for its tick
            // to reach the duration.
            if (duration == null || duration <= 0) {
                endSegment();
            }
        }
    }

    @Override
    public void onPause() {
        panel.onPaused();
    }

    @Override
    public void onResume() {
        panel.onResumed();
    }

    @Override
    public void onVideoStart() {
        Logger.info(TAG, "视频开始：" + index);
    }

    @Override
    public void requestPause() {
        // A pause asked for by a segment goes through the same path as a user pause.
        pause(false);
    }
}
