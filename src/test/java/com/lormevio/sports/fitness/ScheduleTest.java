/*
 * Drives the schedule flow under Robolectric by building each activity from the intent the shadow
 * application recorded. The me tab's plan entry starts the schedule screen, and its toolbar menu
 * starts the change screen. Each change is typed and confirmed in a dialog, and the schedule is
 * then restarted so it reloads and shows the new day count. A cancelled change must leave the
 * server's first modify record as it was, and without a token the schedule must show its retry
 * state.
 */
package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.lormevio.sports.fitness.activity.BasicInformationActivity;
import com.lormevio.sports.fitness.activity.ChangeScheduleActivity;
import com.lormevio.sports.fitness.activity.HomeActivity;
import com.lormevio.sports.fitness.activity.ScheduleActivity;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.utils.TokenManager;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My schedule from the me tab: changes made on the change screen show on it; cancel sends nothing; reset opens the guide. */
public class ScheduleTest extends TrainingTestBase {

    @Test
    public void meTabOpensTheScheduleWhichShowsEachChange() throws Exception {
        registerUser("13800000801", "schedule", "secret1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.meRB).performClick();
        View me = home.getSupportFragmentManager().findFragmentByTag("ME_TAG").getView();
        // The me fragment fills in the name only after the profile has loaded, so waiting for it
        // means the user data is there before the plan entry is clicked.
        assertTrue(waitUntil(() -> "schedule".equals(((TextView) me.findViewById(R.id.nameTv)).getText().toString())));
        me.findViewById(R.id.planView).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        // The intent is resolved through the package manager rather than read from a component,
        // and the class name is set explicitly before building so Robolectric can create the
        // activity from it.
        assertEquals(ScheduleActivity.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        ActivityController<ScheduleActivity> schedule = Robolectric.buildActivity(ScheduleActivity.class,
                open.setClassName(app, ScheduleActivity.class.getName())).setup();
        RecyclerView list = schedule.get().findViewById(R.id.mRecyclerView);
        assertTrue(waitUntil(() -> findText(list, "我的方案：共3天") != null));
        // Index 3 is the fourth row as laid out, so this check depends on the rows before it
        // keeping their order.
        assertEquals("第1阶段  第2天", ((TextView) list.getChildAt(3)).getText().toString());

        // Both are yyyyMMdd strings in the default time zone, matching the format the change
        // screen's date field shows.
        String today = day(0), tomorrow = day(1);
        // The first change swaps today's lesson for 1002 without a date and the plan shrinks to 1
        // day. The second sets lesson 1001 starting tomorrow and the count is 3 again.
        change(schedule, "七日燃脂入门", today, "1002", null, "我的方案：共1天");
        change(schedule, "跑前热身", today, "1001", tomorrow, "我的方案：共3天");

        // The last change moved this lesson to tomorrow, so the change screen must now open on
        // that date.
        ChangeScheduleActivity change = openChange(schedule, "七日燃脂入门", tomorrow);
        ((EditText) change.findViewById(R.id.lessonIdEt)).setText("1002");
        change.findViewById(R.id.ConfirmTv).performClick();
        // The sleep gives any background request time to finish, so the checks below would see one
        // if the cancel had sent it.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
        Thread.sleep(300);
        assertFalse(change.isFinishing());
        // The first modify record still holds 1001 from the second change, which shows the
        // cancelled 1002 never reached the server.
        assertEquals("1001", ApiClient.getInstance(app).getLessonModifyInfos().data.get(0).getLessonId());

        ((Toolbar) schedule.get().findViewById(R.id.mToolbar)).getMenu().performIdentifierAction(R.id.reset_schedule, 0);
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertEquals(BasicInformationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scheduleWithoutLoginShowsError() throws Exception {
        // With no token the schedule request fails, and the common state view offers a retry.
        TokenManager.getInstance(app).clearToken();
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class, new Intent(app, ScheduleActivity.class)).setup().get();
        View state = schedule.findViewById(R.id.commonView);
        assertTrue(waitUntil(() -> findText(state, "加载失败，点击重试") != null));
    }

    private static String day(int fromToday) {
        // The literal is a long, so the product cannot overflow int. For example, 1 gives the same
        // clock time 24 hours on, formatted as a date.
        return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
    }

    /** The schedule's 修改 opens the change screen (the schedule goes behind it), which shows the lesson's name and day. */
    private ChangeScheduleActivity openChange(ActivityController<ScheduleActivity> schedule, String name, String date) throws Exception {
        ((Toolbar) schedule.get().findViewById(R.id.mToolbar)).getMenu().performIdentifierAction(R.id.change_schedule, 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ChangeScheduleActivity.class.getName(), next.getComponent().getClassName());
        // Stopping the schedule here lets change() later call restart().resume(), which is when
        // the schedule reloads its data.
        schedule.pause().stop();
        ChangeScheduleActivity change = Robolectric.buildActivity(ChangeScheduleActivity.class, next).setup().get();
        assertTrue(waitUntil(() -> findText(change.findViewById(R.id.mRecyclerView), name) != null));
        // The date field is prefilled with the day of the lesson being changed.
        assertEquals(date, ((EditText) change.findViewById(R.id.dateEt)).getText().toString());
        return change;
    }

    /** Types another lesson (and a start day, unless null), confirms, and checks the schedule shown again afterwards. */
    private void change(ActivityController<ScheduleActivity> schedule, String name, String date, String lesson, String newDate,
            String shown) throws Exception {
        ChangeScheduleActivity change = openChange(schedule, name, date);
        ((EditText) change.findViewById(R.id.lessonIdEt)).setText(lesson);
        if (newDate != null) {
            ((EditText) change.findViewById(R.id.dateEt)).setText(newDate);
        }
        change.findViewById(R.id.ConfirmTv).performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // The change screen finishes only after the confirmed request succeeds, and it then shows
        // the success toast.
        assertTrue(waitUntil(change::isFinishing));
        assertEquals("修改方案成功", ShadowToast.getTextOfLatestToast());
        schedule.restart().resume();
        RecyclerView list = schedule.get().findViewById(R.id.mRecyclerView);
        assertTrue(waitUntil(() -> findText(list, shown) != null));
    }
}
