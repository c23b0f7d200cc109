/*
 * Runs guided workouts end to end on the test server. downloadTodayAndStart opens today's plan
 * from the user lesson's train URI, starts it and registers media lengths with the shadowed
 * player. play advances the main looper one second at a time to drive the player's clock. The
 * tests check the player's stages, pause and rest, the music and volume screens, and the feedback
 * page, which finishedWorkout reaches by saving a finished training locally. The last test points
 * the app at a closed port so the upload fails, then restores the server address and starts home
 * again so the kept result is sent.
 */
package com.lormevio.sports.fitness;

import static com.lormevio.sports.fitness.TrainingTest.dialogText;
import static com.lormevio.sports.fitness.TrainingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import com.lormevio.sports.fitness.activity.CourseDetailActivity;
import com.lormevio.sports.fitness.activity.ActionAndRunShareActivity;
import com.lormevio.sports.fitness.activity.FeedbackPlanActivity;
import com.lormevio.sports.fitness.activity.HomeActivity;
import com.lormevio.sports.fitness.activity.MusicAndVolumeControlActivity;
import com.lormevio.sports.fitness.activity.MusicDisplayActivity;
import com.lormevio.sports.fitness.activity.PlayCenterActivity;
import com.lormevio.sports.fitness.play.wedget.IPlayControllerView;
import com.google.gson.Gson;
import com.pelrorex.tryfits.common.data.RequestDatas.LessonRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.Plan;
import com.pelrorex.tryfits.common.data.commonDatas.MusicVolumeData;
import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.pelrorex.tryfits.common.db.entity.PlanTrains;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.ApiConfig;
import com.pelrorex.tryfits.common.utils.AppInitializer;
import com.pelrorex.tryfits.common.utils.FileUtils;
import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** A guided workout from the course page, its music and volume, the feedback and the results' upload. */
public class WorkoutTest extends FreshAppTestBase {

    /** Today's plan of my lesson from the course page: its files downloaded, the player opened. */
    private Intent downloadTodayAndStart() throws Exception {
        // The train URI of the lesson's custom plan is opened as a view intent, as the lesson
        // cover opens it.
        Uri today = Uri.parse(ApiClient.getInstance(app).getUserLesson().data.getCustom().getTrainUri());
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, today)).setup().get();
        // The test waits until the plan is loaded and the start controls are shown before tapping
        // start.
        assertTrue(waitUntil(() -> text(detail.findViewById(R.id.mRecyclerView), "燃脂热身") != null
                && detail.findViewById(R.id.startPlanGroup).getVisibility() == View.VISIBLE));
        detail.findViewById(R.id.startPlanView).performClick();
        assertTrue(waitUntil(() -> dialogText("确定") != null || shadowOf(app).peekNextStartedActivity() != null));
        if (dialogText("确定") != null) {
            dialogText("确定").performClick();
        }
        assertTrue(waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        // the media player is shadowed: it is told how long each downloaded file plays (long: no looping wrap)
        for (String name : new String[]{"action.mp4", "voice.mp3", "bgm.mp3"}) {
            // Each file is given 600000 ms (ten minutes) of length and no preparation delay, keyed
            // by its local path, before the player opens it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(FileUtils.getAppSubDirPath(app), name).getPath()),
                    new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
        // get removes the intent from the queue, so a later peek sees only newer starts.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Advances the main looper's clock in one-second steps, running the tasks that fall due in
     * each step; zero or fewer seconds does nothing.
     */
    private static void play(int seconds) {
        for (int i = 0; i < seconds; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    @Test
    public void guidedWorkoutPlaysPausesShowsAMomentAtRestAndIsRecorded() throws Exception {
        registerUser("13800001404", "train4", "secret1");
        Intent start = downloadTodayAndStart();
        assertEquals(PlayCenterActivity.class.getName(), start.getComponent().getClassName());
        PlayCenterActivity player = Robolectric.buildActivity(PlayCenterActivity.class, start).setup().get();
        View root = player.getWindow().getDecorView();
        // The test waits for the ready stage before moving the clock.
        assertTrue(waitUntil(() -> text(root, "准备开始") != null));
        assertEquals("燃脂热身", ((TextView) root.findViewById(R.id.state_progress_title)).getText().toString());
        play(3);
        assertEquals("开合跳", ((TextView) root.findViewById(R.id.state_current_title)).getText().toString());
        // After three seconds the first action is current, stage 1 of 5.
        assertEquals("1/5", ((TextView) root.findViewById(R.id.state_progress_hint)).getText().toString());
        play(10);
        TextView time = root.findViewById(R.id.state_progress_time);
        assertEquals("00:20", time.getText().toString());

        // pause from the touch panel, the clock stands; resume from the paused panel
        IPlayControllerView controls = (IPlayControllerView) root.findViewById(R.id.state_play_pause).getParent().getParent().getParent();
        // The first tap on the panel shows its controls; the tap on the button then pauses.
        controls.performClick();
        root.findViewById(R.id.state_play_pause).performClick();
        play(5);
        // Five paused seconds leave the shown time as it was.
        assertEquals("00:20", time.getText().toString());
        assertEquals(View.VISIBLE, ((View) root.findViewById(R.id.play_paused_resume).getParent()).getVisibility());
        root.findViewById(R.id.play_paused_resume).performClick();
        // Twenty more seconds move the plan on to its second stage, a rest.
        play(20);

        // a rest: another user's moment is shown
        assertEquals("2/5", ((TextView) root.findViewById(R.id.state_progress_hint)).getText().toString());
        // The other user's moment arrives after the rest begins, so it is polled.
        assertTrue(waitUntil(() -> root.findViewById(R.id.user_content) != null && root.findViewById(R.id.user_content).isShown()));
        assertTrue(((TextView) root.findViewById(R.id.user_content)).getText().length() > 0);
        // back to the jumping jacks and on to the rest again (the panel drops taps under 50 ms apart): not counted twice
        controls.performClick();
        // These 60 ms are real time; the looper clock does not move while the thread sleeps.
        Thread.sleep(60);
        root.findViewById(R.id.state_previous).performClick();
        assertEquals("开合跳", ((TextView) root.findViewById(R.id.state_current_title)).getText().toString());
        controls.performClick();
        Thread.sleep(60);
        root.findViewById(R.id.state_next).performClick();
        assertTrue(waitUntil(() -> root.findViewById(R.id.user_content).isShown()));
        // Going back and forward again leaves the stage at 2/5.
        assertEquals("2/5", ((TextView) root.findViewById(R.id.state_progress_hint)).getText().toString());
        // Another 55 seconds, written as 15 + 40, bring the plan to its feedback panel.
        play(15 + 40);
        // the plan's feedback: a mood face, then on
        RecyclerView faces = root.findViewById(R.id.feedback_action_recyclerview);
        assertTrue(faces.isShown());
        // Position 2 is the third mood face.
        faces.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_moodface).performClick();
        root.findViewById(R.id.segment_pause_restart).performClick();
        // Runs the pending main-looper tasks so the player finishes and starts the feedback page
        // before the checks.
        ShadowLooper.idleMainLooper();

        Intent feedback = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedbackPlanActivity.class.getName(), feedback.getComponent().getClassName());
        assertTrue(player.isFinishing());
        // The finished training is kept locally, and its data records every action played,
        // including one whose title was never checked above.
        PlanTrains trains = FitnessDbManager.getInstance(app).loadPlanTrains().get(0);
        assertEquals("2001", trains.getPlanId());
        assertTrue(trains.getData().contains("高抬腿"));
        // trainTime is in milliseconds: 3 + 10 + 20 + 55 = 88 played seconds, with the five paused
        // seconds not counted.
        assertTrue(feedback.getIntExtra("trainTime", 0) >= 88000);
    }

    @Test
    public void aStageTheServerCannotGiveOffersRetryOrExit() throws Exception {
        registerUser("13800001405", "train5", "secret1");
        // Gson builds a plan with only an id the server does not know and a name.
        Plan unknown = new Gson().fromJson("{\"_id\": \"9999\", \"name\": \"x\"}", Plan.class);
        PlayCenterActivity.start(app, unknown, "1001", 0, true);
        // start only queues the intent on the application, and the player is then built from it.
        PlayCenterActivity player = Robolectric.buildActivity(PlayCenterActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(waitUntil(() -> dialogText("获取下一阶段训练计划出错") != null));
        dialogText("退出").performClick();
        // Choosing exit on the error dialog finishes the player.
        assertTrue(player.isFinishing());
    }

    @Test
    public void musicAndVolumesFromTheWorkout() throws Exception {
        registerUser("13800001406", "train6", "secret1");
        PlayCenterActivity player = Robolectric.buildActivity(PlayCenterActivity.class, downloadTodayAndStart()).setup().get();
        View root = player.getWindow().getDecorView();
        assertTrue(waitUntil(() -> text(root, "准备开始") != null));
        ((View) root.findViewById(R.id.state_play_pause).getParent().getParent().getParent()).performClick();
        // The panel tap on the line above shows the controls, including this music entry.
        root.findViewById(R.id.train_music_enter).performClick();
        // The volume screen is started for a result so the player can receive the new settings.
        Intent open = shadowOf(player).getNextStartedActivityForResult().intent;
        MusicAndVolumeControlActivity volumes = Robolectric.buildActivity(MusicAndVolumeControlActivity.class, open).setup().get();
        assertEquals(15, ((SeekBar) volumes.findViewById(R.id.count_volume)).getProgress());
        assertEquals(40, ((SeekBar) volumes.findViewById(R.id.music_volume)).getProgress());

        // more music: the server's list, one track downloaded and chosen
        volumes.findViewById(R.id.muisc_add_more).performClick();
        // The music list is started for a result from the volume screen, not from the player.
        Intent more = shadowOf(volumes).getNextStartedActivityForResult().intent;
        MusicDisplayActivity musicList = Robolectric.buildActivity(MusicDisplayActivity.class, more).setup().get();
        RecyclerView tracks = musicList.findViewById(R.id.music_recyclerview);
        assertTrue(waitUntil(() -> text(tracks, "夜跑") != null && text(tracks, "晨光") != null));
        View night = tracks.findContainingViewHolder(text(tracks, "夜跑")).itemView;
        night.findViewById(R.id.music_state).performClick();
        // The download is done once the database knows the track's id.
        assertTrue(waitUntil(() -> FitnessDbManager.getInstance(app).hasMusicSource("3002")));
        assertEquals(new File("stubs/server/data/media/night.mp3").length(),
                new File(FitnessDbManager.getInstance(app).getLocalUrl("night.mp3")).length());
        // a track is chosen once the list shows it ready: tap until it takes
        assertTrue(waitUntil(() -> night.findViewById(R.id.item_view).performClick() && "3002".equals(
                shadowOf(musicList).getResultIntent().getStringExtra(MusicAndVolumeControlActivity.EXTRA_MUSIC_VOLUME_STATE))));
        // Choosing a track must also set it as the bgm of the lesson's first plan on the server.
        LessonRequest lesson = new LessonRequest();
        lesson.setLessonId("1001");
        assertEquals("3002", ApiClient.getInstance(app).getLesson(lesson).data.getPlans().get(0).getBgmId());
        // Hands the list's result to the volume screen, as the framework would when the list
        // closes.
        shadowOf(volumes).receiveResult(more, shadowOf(musicList).getResultCode(), shadowOf(musicList).getResultIntent());

        // the voice volume and the music switch, handed back to the player
        ((SeekBar) volumes.findViewById(R.id.count_volume)).setProgress(60);
        // The switch gets a raw down and up at (10, 10), 50 ms apart by event time.
        View musicSwitch = volumes.findViewById(R.id.music_switch_botton);
        long now = SystemClock.uptimeMillis();
        musicSwitch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        musicSwitch.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // One second lets the switch's handling run before the stored flag is read.
        play(1);
        // The default is true, so false shows the switch wrote the flag.
        assertFalse(AppInitializer.getInstance(app).getBoolean("PLAY_LOCAL_OTHER_MUSIC", true));
        volumes.onBackPressed();
        assertTrue(volumes.isFinishing());
        // Pressing back finishes the volume screen with a result that carries the whole state.
        MusicVolumeData back = shadowOf(volumes).getResultIntent().getParcelableExtra(MusicAndVolumeControlActivity.EXTRA_MUSIC_VOLUME_STATE);
        assertEquals(60, back.getmCountVolume());
        assertFalse(back.isMusicPlay());
        assertEquals("3002", back.getBgmId());
        assertTrue(back.getUrl().endsWith("night.mp3"));
        // Hands that state back to the player, as the framework would when the volume screen
        // closes.
        shadowOf(player).receiveResult(open, Activity.RESULT_OK, shadowOf(volumes).getResultIntent());
    }

    /** A finished workout as the player keeps it, and the feedback page it opens. */
    private FeedbackPlanActivity finishedWorkout() {
        PlanTrains trains = new PlanTrains();
        trains.setLessonId("1002");
        trains.setPlanId("2011");
        trains.setPlanUpId("2011");
        trains.setVersion(1);
        trains.setData("[]");
        // A training of lesson 1002 and plan 2011 that lasts one minute (60000 ms) and has
        // feedback 0.
        trains.setStartTime(System.currentTimeMillis() - 60000);
        trains.setFinishTime(System.currentTimeMillis());
        trains.setFeedback(0);
        // The database id is set back on the training, so the feedback page can update or delete
        // that row.
        trains.setId(FitnessDbManager.getInstance(app).savePlanTrains(trains));
        FeedbackPlanActivity.start(app, trains, "动态拉伸", "准备好了吗？", null, 1, 60000, true);
        FeedbackPlanActivity page = Robolectric.buildActivity(FeedbackPlanActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The third mood face sets the message asserted below.
        page.findViewById(R.id.item_moodface_view_3).findViewById(R.id.item_moodface).performClick();
        assertEquals("正好，差不多是我的极限", ((TextView) page.findViewById(R.id.feedback_plan_message)).getText().toString());
        page.findViewById(R.id.button_feedback_submit).performClick();
        return page;
    }

    private int trainingsOnServer() {
        // The user lesson's training count on the server.
        return ApiClient.getInstance(app).getUserLesson().data.getCount();
    }

    @Test
    public void moodFeedbackUploadsTheResult() throws Exception {
        registerUser("13800001407", "train7", "secret1");
        FeedbackPlanActivity page = finishedWorkout();
        assertTrue(waitUntil(() -> page.findViewById(R.id.feedback_plan_show_dynamic_container) != null));
        assertEquals("发布", ((TextView) page.findViewById(R.id.button_feedback_submit)).getText().toString());
        // After a successful upload, the local record is removed.
        assertTrue(FitnessDbManager.getInstance(app).loadPlanTrains().isEmpty());
        assertEquals(1, trainingsOnServer());
        // 发布动态: a moment of the training alone, then its share card
        page.findViewById(R.id.feedback_plan_show_dynamic_submit).performClick();
        assertTrue(waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(ActionAndRunShareActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkTheResultIsKeptAndUploadedOnTheNextStart() throws Exception {
        registerUser("13800001408", "train8", "secret1");
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // Binding port 0 takes a free port, and closing it leaves nothing listening, so every
        // request to it fails.
        AppInitializer.getInstance(app).putString(ApiConfig.KEY_DOMAIN, "http://127.0.0.1:" + closed.getLocalPort());
        FeedbackPlanActivity page = finishedWorkout();
        // the failed upload's message, then the button back for a retry
        assertTrue(waitUntil(() -> app.getString(R.string.net_error_msg).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("提交", ((TextView) page.findViewById(R.id.button_feedback_submit)).getText().toString());
        // finishedWorkout saved the training with feedback 0; the failed upload keeps the training
        // and changes that to 2.
        assertEquals(Integer.valueOf(2), FitnessDbManager.getInstance(app).loadPlanTrains().get(0).getFeedback());

        AppInitializer.getInstance(app).putString(ApiConfig.KEY_DOMAIN, server.baseUrl());
        // Starting home again sends the kept training, and the local list empties once the upload
        // succeeds.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(waitUntil(() -> FitnessDbManager.getInstance(app).loadPlanTrains().isEmpty()));
        assertEquals(1, trainingsOnServer());
    }
}
