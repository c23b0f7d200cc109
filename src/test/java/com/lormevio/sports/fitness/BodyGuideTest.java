/*
 * Walks the body-assessment guide screen by screen on a registered account. Each next button
 * should start the following step, and next() checks the class and rebuilds it from the captured
 * intent, so extras set by earlier steps arrive. Pickers are set with synthetic touches, and the
 * shaping step must refuse an empty selection. The last page's report, loaded from the server, is
 * read, and its score is compared with the score page it opens.
 */
package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import com.lormevio.sports.fitness.activity.BasicInformationActivity;
import com.lormevio.sports.fitness.activity.BodyTypeActivity;
import com.lormevio.sports.fitness.activity.InjuryActivity;
import com.lormevio.sports.fitness.activity.PagecompleteActivity;
import com.lormevio.sports.fitness.activity.RequireActivity;
import com.lormevio.sports.fitness.activity.ScoreActivity;
import com.lormevio.sports.fitness.activity.ShapingActivity;
import com.lormevio.sports.fitness.activity.SportActivity;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The body-assessment guide: each step hands the request on; the server's report is shown. */
public class BodyGuideTest extends TrainingTestBase {

    /** The next screen the app started, built as the app starts it. */
    private <T extends Activity> T next(Class<T> type) throws Exception {
        // peekNextStartedActivity does not consume the start, so this waits without removing it;
        // the next line takes it.
        assertTrue(waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Fails if the app started a different screen from the one this step expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building with the recorded intent carries the extras the previous step put in it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // Sends one ACTION_DOWN at x = width - 1 and y = 5, near the top right corner; a
        // 300-pixel-wide picker gets x = 299.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() - 1, 5, 0));
    }

    @Test
    public void guideLeadsToTheServersReport() throws Exception {
        registerUser("13800000901", "guide", "secret1");
        BasicInformationActivity basic = Robolectric.buildActivity(BasicInformationActivity.class).setup().get();
        basic.findViewById(R.id.radiomale).performClick();
        basic.findViewById(R.id.nextBt).performClick();

        BodyTypeActivity body = next(BodyTypeActivity.class);
        touch(body.findViewById(R.id.heightPicker));
        touch(body.findViewById(R.id.weightPicker));
        touch(body.findViewById(R.id.mshapeSelectView));
        body.findViewById(R.id.nextBt).performClick();

        SportActivity sport = next(SportActivity.class);
        sport.findViewById(R.id.sportA).performClick();
        sport.findViewById(R.id.nextBt).performClick();

        RequireActivity require = next(RequireActivity.class);
        // The type shown here follows from the earlier choices, the male option and the first
        // sport option.
        assertEquals("久坐族", ((TextView) require.findViewById(R.id.typeTv)).getText().toString());
        require.findViewById(R.id.nextBt).performClick();

        ShapingActivity shaping = next(ShapingActivity.class);
        shaping.findViewById(R.id.nextBt).performClick();
        // With nothing selected, a toast appears and no activity is recorded; peek is used so a
        // stray start would not be consumed.
        assertEquals("请至少选择一项", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedActivity());
        // The checkbox is located by its label and checked directly instead of being clicked.
        RecyclerView positions = shaping.findViewById(R.id.mRecyclerView);
        ((CheckBox) findText(positions, "肩颈酸痛")).setChecked(true);
        shaping.findViewById(R.id.nextBt).performClick();

        InjuryActivity injury = next(InjuryActivity.class);
        ((CheckBox) injury.findViewById(R.id.badhabitA)).setChecked(true);
        injury.findViewById(R.id.nextBt).performClick();

        PagecompleteActivity complete = next(PagecompleteActivity.class);
        // Advances the main looper's clock by six seconds, so work the page schedules within that
        // time runs before the report is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        RecyclerView report = complete.findViewById(R.id.mRecyclerView);
        assertTrue(waitUntil(() -> report.getAdapter() != null && report.getChildCount() > 0));
        // The report holds three items; the first carries the type chosen earlier.
        assertEquals(3, report.getAdapter().getItemCount());
        assertEquals("久坐族", ((TextView) report.getChildAt(0).findViewById(R.id.titleTv)).getText().toString());
        // The score is kept so the score page can be compared with it later.
        String score = ((TextView) report.getChildAt(0).findViewById(R.id.scoreTv)).getText().toString();
        // The second item may not be laid out until scrolled to, so its text is awaited after
        // scrolling.
        report.scrollToPosition(1);
        assertTrue(waitUntil(() -> findText(report, "肩颈酸痛") != null));

        // the score page's button is hidden on this page (moreImageView GONE); its handler opens it
        complete.findViewById(R.id.moreImageView).performClick();
        ScoreActivity scorePage = next(ScoreActivity.class);
        // The score page must show the same score the report showed.
        assertEquals(score, ((TextView) scorePage.findViewById(R.id.scoreTv)).getText().toString());
        assertEquals("标准", ((TextView) scorePage.findViewById(R.id.bmiDescTv)).getText().toString());
    }
}
