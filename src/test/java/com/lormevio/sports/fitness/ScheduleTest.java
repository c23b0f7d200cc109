package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import com.lormevio.sports.fitness.activity.ChangeScheduleActivity;
import com.lormevio.sports.fitness.activity.ScheduleActivity;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.utils.TokenManager;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My schedule: the plan's days are shown; the change screen sends the change to the server. */
public class ScheduleTest extends TrainingTestBase {

    @Test
    public void scheduleShowsDaysAndChangeReachesServer() throws Exception {
        registerUser("13800000801", "schedule", "secret1");
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class, new Intent(app, ScheduleActivity.class)).setup().get();
        RecyclerView list = schedule.findViewById(R.id.mRecyclerView);
        assertTrue(waitUntil(() -> list.getChildCount() > 2));
        assertEquals("我的方案：共3天", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("第1阶段  第2天", ((TextView) list.getChildAt(3)).getText().toString());

        Toolbar toolbar = schedule.findViewById(R.id.mToolbar);
        toolbar.getMenu().performIdentifierAction(R.id.change_schedule, 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ChangeScheduleActivity.class.getName(), next.getComponent().getClassName());
        ChangeScheduleActivity change = Robolectric.buildActivity(ChangeScheduleActivity.class, next).setup().get();
        assertTrue(waitUntil(() -> findText(change.findViewById(R.id.commonView), "暂无数据") != null));
        change.findViewById(R.id.ConfirmTv).performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertTrue(waitUntil(change::isFinishing));
        assertEquals("修改方案成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ApiClient.getInstance(app).getLessonModifyInfos().data.size());
    }

    @Test
    public void scheduleWithoutLoginShowsError() throws Exception {
        TokenManager.getInstance(app).clearToken();
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class, new Intent(app, ScheduleActivity.class)).setup().get();
        View state = schedule.findViewById(R.id.commonView);
        assertTrue(waitUntil(() -> findText(state, "加载失败，点击重试") != null));
    }
}
