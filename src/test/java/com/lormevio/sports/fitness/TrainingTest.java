package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.lormevio.sports.fitness.activity.HomeActivity;
import com.pelrorex.tryfits.common.data.RequestDatas.PlanTrainingRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunCreateModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunSplitModel;
import com.pelrorex.tryfits.common.data.commonDatas.PlanTraining;
import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.utils.AppInitializer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The training tab: the home dashboard and its start-up chain, courses by label, course detail. */
public class TrainingTest extends BackendTestBase {

    @Before
    public void freshSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{FitnessDbManager.class, ApiClient.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** The first view under root whose text is the given one (or contains it). */
    static TextView text(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView dialogText(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && text(d.getWindow().getDecorView(), text) != null) {
                return text(d.getWindow().getDecorView(), text);
            }
        }
        return null;
    }

    @Test
    public void homeTrainTabRunsTheStartChainAndShowsMyLesson() throws Exception {
        registerUser("13800001401", "train1", "secret1");
        ArrayList<PlanTraining> done = new ArrayList<>();
        long now = System.currentTimeMillis();
        done.add(new PlanTraining("2001", "1001", "2001", 1, null, now - 240000, now, 2, null));
        PlanTrainingRequest trained = new PlanTrainingRequest();
        trained.setTrainingList(done);
        assertEquals(10000, ApiClient.getInstance(app).getPlanTrainings(trained).code);
        RunSplitModel split = new RunSplitModel();
        split.setTraceLocations(new ArrayList<>());
        RunCreateModel run = new RunCreateModel();
        run.setSplits(Collections.singletonList(split));
        FitnessDbManager.getInstance(app).saveRun(run);
        AppInitializer.getInstance(app).putBoolean("TRY_KILLED_KEY", true);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(waitUntil(() -> dialogText("Try刚才被系统杀掉了") != null && dialogText("初次训练") != null));
        dialogText("下次再说").performClick();
        View root = home.getWindow().getDecorView();
        assertTrue(waitUntil(() -> text(root, "燃脂热身") != null));
        assertNotNull(text(root, "七日燃脂入门"));
        assertEquals("1", ((TextView) root.findViewById(R.id.countTv)).getText().toString());
        assertEquals(Integer.valueOf(1), FitnessDbManager.getInstance(app).loadProgress().getCount());
        assertNull(FitnessDbManager.getInstance(app).loadRuns());
        assertTrue(!AppInitializer.getInstance(app).getBoolean("TRY_KILLED_KEY", false));
    }
}
