/*
 * Exercises the training tab against the test server. It covers the home screen's start-up dialogs
 * and its dashboard, with one uploaded training and stale local state. It also covers the label
 * filter, the paged course list, and the course detail screen's join, leave, start and file
 * downloads. Two static helpers, text and dialogText, search a view tree or the showing dialogs by
 * substring, and WorkoutTest imports both. Each test registers its own user, and each screen is
 * built from the intent the previous one started.
 */
package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.lormevio.sports.fitness.activity.CourseDetailActivity;
import com.lormevio.sports.fitness.activity.CourseIntroActivity;
import com.lormevio.sports.fitness.activity.HomeActivity;
import com.lormevio.sports.fitness.activity.PlayCenterActivity;
import com.pelrorex.tryfits.common.data.RequestDatas.PlanTrainingRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunCreateModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunSplitModel;
import com.pelrorex.tryfits.common.data.commonDatas.PlanTraining;
import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.utils.AppInitializer;
import com.pelrorex.tryfits.common.utils.FileUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The training tab: the home dashboard and its start-up chain, courses by label, course detail. */
public class TrainingTest extends FreshAppTestBase {

    /** The first view under root whose text is the given one (or contains it). */
    static TextView text(View root, String text) {
        // The search is depth first in child order and checks the root before its children;
        // because it uses contains, a short text can match a longer label that comes first.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        // A view that is neither a match nor a ViewGroup ends its branch, and the method returns
        // null.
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
            // isShowing skips dialogs that were dismissed after being shown, so an old dialog with
            // the same text does not count.
            if (d.isShowing() && text(d.getWindow().getDecorView(), text) != null) {
                // The first showing dialog in list order that holds the text wins; its tree is
                // searched a second time to return the view.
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
        // One training of plan 2001, started four minutes ago (240000 ms) and finished now, so the
        // server's count for the user becomes one.
        done.add(new PlanTraining("2001", "1001", "2001", 1, null, now - 240000, now, 2, null));
        PlanTrainingRequest trained = new PlanTrainingRequest();
        trained.setTrainingList(done);
        // 10000 is the code the tests take as a successful upload.
        assertEquals(10000, ApiClient.getInstance(app).getPlanTrainings(trained).code);
        RunSplitModel split = new RunSplitModel();
        split.setTraceLocations(new ArrayList<>());
        RunCreateModel run = new RunCreateModel();
        run.setSplits(Collections.singletonList(split));
        // A run is saved locally with one split and no trace points; the test expects loadRuns to
        // be null after start-up, so start-up must remove it.
        FitnessDbManager.getInstance(app).saveRun(run);
        // Marks that the app was killed; start-up must show the notice and reset the flag, as
        // checked below.
        AppInitializer.getInstance(app).putBoolean("TRY_KILLED_KEY", true);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The killed notice and the first-training dialog must both be showing before either is
        // dismissed.
        assertTrue(waitUntil(() -> dialogText("Try刚才被系统杀掉了") != null && dialogText("初次训练") != null));
        dialogText("下次再说").performClick();
        View root = home.getWindow().getDecorView();
        assertTrue(waitUntil(() -> text(root, "燃脂热身") != null));
        assertNotNull(text(root, "七日燃脂入门"));
        // The dashboard count and the local progress count both come out as 1, from the single
        // uploaded training.
        assertEquals("1", ((TextView) root.findViewById(R.id.countTv)).getText().toString());
        assertEquals(Integer.valueOf(1), FitnessDbManager.getInstance(app).loadProgress().getCount());
        assertNull(FitnessDbManager.getInstance(app).loadRuns());
        assertTrue(!AppInitializer.getInstance(app).getBoolean("TRY_KILLED_KEY", false));
        // the lesson cover opens today's plan of my lesson
        root.findViewById(R.id.coverImage).performClick();
        Intent today = shadowOf(app).getNextStartedActivity();
        // The cover's intent is matched through the package manager, so it need not name its
        // component.
        assertEquals(CourseDetailActivity.class.getName(), app.getPackageManager().resolveActivity(today, 0).activityInfo.name);
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, today).setup().get();
        // The detail list fills asynchronously, so the test waits for an action of the plan before
        // checking the plan's name.
        assertTrue(waitUntil(() -> text(detail.findViewById(R.id.mRecyclerView), "开合跳") != null));
        assertNotNull(text(detail.findViewById(R.id.mRecyclerView), "燃脂热身"));
    }

    @Test
    public void coursesByLabelFromTheTrainingTab() throws Exception {
        registerUser("13800001402", "train2", "secret1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View root = home.getWindow().getDecorView();
        // The tab's views are not there right after setup, so collectImg is polled before the
        // click.
        assertTrue(waitUntil(() -> root.findViewById(R.id.collectImg) != null));
        root.findViewById(R.id.collectImg).performClick();
        assertTrue(waitUntil(() -> {
            RecyclerView labels = root.findViewById(R.id.label_recyclerview);
            // Three labels together with the default course in the list mark the label page as
            // loaded.
            return labels != null && labels.getChildCount() == 3 && text(root.findViewById(R.id.intro_recyclerview), "七日燃脂入门") != null;
        }));
        RecyclerView labels = root.findViewById(R.id.label_recyclerview);
        // Picking the third label must replace the course list, which is checked by the default
        // course disappearing.
        labels.findViewHolderForAdapterPosition(2).itemView.performClick();
        RecyclerView intros = root.findViewById(R.id.intro_recyclerview);
        assertTrue(waitUntil(() -> text(intros, "跑前热身") != null && text(intros, "七日燃脂入门") == null));
        // The first course row opens the detail screen with an explicit component.
        intros.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());

        // the label's course list, paged by id: the first page, then an empty page after its last id
        Intent byLabel = new Intent(home, CourseIntroActivity.class).putExtra(CourseIntroActivity.EXTRA_COURSE_LABEL, "fat");
        CourseIntroActivity list = Robolectric.buildActivity(CourseIntroActivity.class, byLabel).setup().get();
        RecyclerView courses = list.findViewById(R.id.mRecyclerView);
        assertTrue(waitUntil(() -> text(courses, "七日燃脂入门") != null));
        // the list fits the screen, so the next page after the last id was asked at once: empty, footer gone
        assertTrue(waitUntil(() -> courses.getAdapter().getItemCount() == 1));
        // A list with no footer makes no further request when scrolled, so the count stays at one.
        courses.scrollBy(0, 10);
        assertEquals(1, courses.getAdapter().getItemCount());
    }

    @Test
    public void courseDetailJoinsLeavesShowsBarragesAndDownloadsItsFiles() throws Exception {
        registerUser("13800001403", "train3", "secret1");
        // The course is named by id in the intent, so the screen loads it from the server.
        Intent open = new Intent(app, CourseDetailActivity.class).putExtra(CourseDetailActivity.EXTRA_COURSE_DETAIL_ID, "1002")
                .putExtra(CourseDetailActivity.EXTRA_LOAD_DATA, false);
        // frames only as the test moves the clock, so the barrages' animation runs while the test looks
        ShadowChoreographer.setPaused(true);
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, open).setup().get();
        View root = detail.getWindow().getDecorView();
        assertTrue(waitUntil(() -> text(root, "动态拉伸") != null && text(root, "跑起来") != null));
        // This button joins the course here and, after the user leaves, joins it again further
        // down.
        root.findViewById(R.id.collectPlanView).performClick();
        assertTrue(waitUntil(() -> "参加成功".equals(ShadowToast.getTextOfLatestToast())));
        // Joining is also checked on the server: course 1002 must be the first entry of the user
        // lesson's favourites.
        assertEquals("1002", ApiClient.getInstance(app).getUserLesson().data.getFavoutits().get(0).getId());
        detail.findViewById(R.id.moreImageView).performClick();
        // The menu is a popup window, so its list is taken from the latest popup's content view.
        ListView menu = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.bottom_pop_list);
        // getView builds the first row fresh, so its label can be read without layout.
        assertEquals("退出训练", ((TextView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.bottom_pop_item_action)).getText());
        // A null view is enough, because the list's item click listener runs for position 0.
        menu.performItemClick(null, 0, 0);
        assertTrue(waitUntil(() -> "退出成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(ApiClient.getInstance(app).getUserLesson().data.getFavoutits().isEmpty());

        root.findViewById(R.id.collectPlanView).performClick();
        // The start controls are shown only after the user joins again.
        assertTrue(waitUntil(() -> detail.findViewById(R.id.startPlanGroup).getVisibility() == View.VISIBLE));
        detail.findViewById(R.id.startPlanView).performClick();
        // Start either asks for confirmation first or opens the player at once, and both routes
        // are accepted.
        assertTrue(waitUntil(() -> dialogText("确定") != null || shadowOf(app).peekNextStartedActivity() != null));
        if (dialogText("确定") != null) {
            dialogText("确定").performClick();
        }
        assertTrue(waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(PlayCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        File dir = new File(FileUtils.getAppSubDirPath(app));
        for (String name : new String[]{"action.mp4", "voice.mp3", "bgm.mp3"}) {
            // Each downloaded file must have the same byte length as the server's media file, and
            // the database must map its name to the local path.
            assertEquals(new File("stubs/server/data/media", name).length(), new File(dir, name).length());
            assertEquals(new File(dir, name).getPath(), FitnessDbManager.getInstance(app).getLocalUrl(name));
        }
    }
}
