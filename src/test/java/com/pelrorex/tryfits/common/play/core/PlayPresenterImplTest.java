package com.pelrorex.tryfits.common.play.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.pelrorex.tryfits.common.data.ResponseDatas.Plan;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.pelrorex.tryfits.common.db.entity.SourceData;
import com.pelrorex.tryfits.common.play.control.PlayerView;
import com.pelrorex.tryfits.common.play.control.segment.AudioListSegmentControl;
import com.pelrorex.tryfits.common.play.control.segment.IdleSegmentControl;
import com.pelrorex.tryfits.common.play.control.segment.SequenceSegmentControl;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The workout player runs the segments of a plan in order through the segment controls. */
@RunWith(RobolectricTestRunner.class)
public class PlayPresenterImplTest {
    private Application app;
    private final List<String> shown = new ArrayList<String>();
    private int compTime = -1;

    @Before
    public void freshSingletons() throws Exception {
        for (Class<?> c : Arrays.asList(FitnessDbManager.class, SequenceSegmentControl.class,
                AudioListSegmentControl.class, IdleSegmentControl.class)) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void segmentsRunInOrderAndEachEndIsReported() {
        String dir = app.getFilesDir() + "/Fitness/";
        download("voice.mp3", dir, 1500);
        download("action.mp4", dir, 5000);
        Plan plan = new Plan();
        plan.setId("2001");
        plan.setName("燃脂热身");
        // durations in milliseconds, as the backend sends them; the video segment has none and ends with its voice
        plan.setContent(Arrays.asList(segment(4, "准备开始", null, 3000), segment(1, "开合跳", "http://media.example/action.mp4", null),
                segment(2, "休息", null, 1000)));
        PlayContract.Presenter player = PlayPresenterImpl.create(app, panel(), new PlayerView(app), "1001", plan, null, 0);
        player.start();
        player.onSegmentsLoaded(plan.getContent()); // the stage the server answers (WorkoutTest asks it for real)
        for (int i = 0; i < 60 && compTime < 0; i++) {
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertEquals(Arrays.asList("准备开始", "1/3", "开合跳", "2/3", "休息", "3/3", "stopped"), shown);
        assertTrue("compTime " + compTime, compTime >= 4000 && compTime <= 7000);
        assertTrue(FitnessDbManager.getInstance(app).loadPlanTrains().get(0).getData().contains("开合跳"));
    }

    private void download(String name, String dir, int millis) {
        SourceData source = new SourceData();
        source.setFilename(name);
        source.setLocalurl(dir + name);
        FitnessDbManager.getInstance(app).saveSourceData(source);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(dir + name), new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    private static TimerSegment segment(int type, String title, String videoUrl, Integer duration) {
        TimerSegment segment = new TimerSegment();
        segment.setType(type);
        segment.setTitle(title);
        segment.setVideoUrl(videoUrl);
        segment.setAudioUrls(Collections.singletonList("http://media.example/voice.mp3"));
        segment.setDuration(duration);
        segment.setSkipNext(0);
        segment.setSkipLast(0);
        return segment;
    }

    /** A panel that notes the segment names, the ends reported and the stop, in order. */
    private PlayContract.PlayerPanel panel() {
        return (PlayContract.PlayerPanel) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PlayContract.PlayerPanel.class}, (proxy, method, args) -> {
                    String name = method.getName();
                    String note = name.equals("setSegmentName") || name.equals("setProgressHint") ? String.valueOf(args[0])
                            : name.equals("onStopped") ? "stopped" : null;
                    if (note != null && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(note))) {
                        shown.add(note);
                    }
                    if (name.equals("openFeedback")) {
                        compTime = (Integer) args[1];
                    }
                    return name.equals("isAlive") ? Boolean.TRUE : name.startsWith("is") ? Boolean.FALSE : null;
                });
    }
}
