package com.lormevio.sports.fitness;

import static com.lormevio.sports.fitness.TrainingTest.dialogText;
import static com.lormevio.sports.fitness.TrainingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.lormevio.sports.fitness.activity.CourseDetailActivity;
import com.lormevio.sports.fitness.activity.FeedbackPlanActivity;
import com.lormevio.sports.fitness.activity.PlayCenterActivity;
import com.lormevio.sports.fitness.play.wedget.IPlayControllerView;
import com.google.gson.Gson;
import com.pelrorex.tryfits.common.data.ResponseDatas.Plan;
import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.pelrorex.tryfits.common.db.entity.PlanTrains;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.utils.FileUtils;
import java.io.File;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A guided workout from the course page, its music and volume, the feedback and the results' upload. */
public class WorkoutTest extends BackendTestBase {

    @Before
    public void freshSingletons() throws Exception {
        TrainingTest.resetSingletons();
    }

    /** Today's plan of my lesson from the course page: its files downloaded, the player opened. */
    private Intent downloadTodayAndStart() throws Exception {
        Uri today = Uri.parse(ApiClient.getInstance(app).getUserLesson().data.getCustom().getTrainUri());
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, today)).setup().get();
        assertTrue(waitUntil(() -> detail.findViewById(R.id.startPlanGroup).getVisibility() == View.VISIBLE));
        detail.findViewById(R.id.startPlanView).performClick();
        assertTrue(waitUntil(() -> dialogText("确定") != null || shadowOf(app).peekNextStartedActivity() != null));
        if (dialogText("确定") != null) {
            dialogText("确定").performClick();
        }
        assertTrue(waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        // the media player is shadowed: it is told how long each downloaded file plays (long: no looping wrap)
        for (String name : new String[]{"action.mp4", "voice.mp3", "bgm.mp3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(FileUtils.getAppSubDirPath(app), name).getPath()),
                    new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
        return shadowOf(app).getNextStartedActivity();
    }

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
        assertTrue(waitUntil(() -> text(root, "准备开始") != null));
        assertEquals("燃脂热身", ((TextView) root.findViewById(R.id.state_progress_title)).getText().toString());
        play(3);
        assertEquals("开合跳", ((TextView) root.findViewById(R.id.state_current_title)).getText().toString());
        assertEquals("1/5", ((TextView) root.findViewById(R.id.state_progress_hint)).getText().toString());
        play(10);
        TextView time = root.findViewById(R.id.state_progress_time);
        assertEquals("00:20", time.getText().toString());

        // pause from the touch panel, the clock stands; resume from the paused panel
        IPlayControllerView controls = (IPlayControllerView) root.findViewById(R.id.state_play_pause).getParent().getParent().getParent();
        controls.performClick();
        root.findViewById(R.id.state_play_pause).performClick();
        play(5);
        assertEquals("00:20", time.getText().toString());
        assertEquals(View.VISIBLE, ((View) root.findViewById(R.id.play_paused_resume).getParent()).getVisibility());
        root.findViewById(R.id.play_paused_resume).performClick();
        play(20);

        // a rest: another user's moment is shown
        assertEquals("2/5", ((TextView) root.findViewById(R.id.state_progress_hint)).getText().toString());
        TextView moment = root.findViewById(R.id.user_content);
        assertTrue(moment != null && moment.isShown() && moment.getText().length() > 0);
        play(15 + 40);
        // the plan's feedback: a mood face, then on
        RecyclerView faces = root.findViewById(R.id.feedback_action_recyclerview);
        assertTrue(faces.isShown());
        faces.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_moodface).performClick();
        root.findViewById(R.id.segment_pause_restart).performClick();
        ShadowLooper.idleMainLooper();

        Intent feedback = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedbackPlanActivity.class.getName(), feedback.getComponent().getClassName());
        assertTrue(player.isFinishing());
        PlanTrains trains = FitnessDbManager.getInstance(app).loadPlanTrains().get(0);
        assertEquals("2001", trains.getPlanId());
        assertTrue(trains.getData().contains("高抬腿"));
        assertEquals(88000, feedback.getIntExtra("trainTime", 0));
    }

    @Test
    public void aStageTheServerCannotGiveOffersRetryOrExit() throws Exception {
        registerUser("13800001405", "train5", "secret1");
        Plan unknown = new Gson().fromJson("{\"_id\": \"9999\", \"name\": \"x\"}", Plan.class);
        PlayCenterActivity.start(app, unknown, "1001", 0, true);
        PlayCenterActivity player = Robolectric.buildActivity(PlayCenterActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(waitUntil(() -> dialogText("获取下一阶段训练计划出错") != null));
        dialogText("退出").performClick();
        assertTrue(player.isFinishing());
    }
}
