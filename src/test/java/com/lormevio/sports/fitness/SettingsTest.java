package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.view.View;
import android.widget.TextView;
import cn.carbswang.android.numberpickerview.library.NumberPickerView;
import com.lormevio.sports.fitness.activity.AlarmActivity;
import com.lormevio.sports.fitness.activity.HomeActivity;
import com.pelrorex.tryfits.common.utils.AppInitializer;
import com.pelrorex.tryfits.common.utils.DateUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

/** Reminder, settings, QR scan and the debug server switch, logged in against the backend stand-in. */
public class SettingsTest extends BackendTestBase {
    private static final long DAY = 86400000L;

    @Test
    public void theReminderIsSwitchedOnAndTimedAndItsBroadcastNotifiesOpensHomeAndArmsTheNextDay() throws Exception {
        registerUser("13800000441", "alarm", "secret1");
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        View time = alarm.findViewById(R.id.settingParentView);
        assertEquals(View.GONE, time.getVisibility());
        alarm.findViewById(R.id.isOpenCB).performClick();
        assertTrue(AppInitializer.getInstance(app).getBoolean(AlarmActivity.IS_OPEN_KEY, false));
        assertEquals(View.VISIBLE, time.getVisibility());
        assertNextAlarmAt(DateUtil.getTodayMillisAt(19, 30));

        time.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPickerView) picker.findViewById(R.id.hourPicker)).setValue(7);
        ((NumberPickerView) picker.findViewById(R.id.minPicker)).setValue(5);
        picker.findViewById(R.id.dialog_double_button_right).performClick();
        assertEquals("07:05", ((TextView) alarm.findViewById(R.id.alarmTimeTv)).getText().toString());
        assertEquals(DateUtil.getTodayMillisAt(7, 5) / 1000, AppInitializer.getInstance(app).getLong(AlarmActivity.TIME_KEY, 0) / 1000);
        ScheduledAlarm armed = assertNextAlarmAt(DateUtil.getTodayMillisAt(7, 5));

        long fired = System.currentTimeMillis();
        shadowMgr().fireAlarm(armed);
        assertTrue(waitUntil(() -> shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1001) != null));
        assertEquals(HomeActivity.class.getName(), shadowOf(shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(1001).contentIntent).getSavedIntent().getComponent().getClassName());
        long next = shadowMgr().peekNextScheduledAlarm().triggerAtTime;
        assertTrue(next >= fired + DAY && next <= System.currentTimeMillis() + DAY);
    }

    @Test
    public void aCancelledTimeDialogKeepsTheTimeAndSwitchingOffDisarms() throws Exception {
        AppInitializer.getInstance(app).putBoolean(AlarmActivity.IS_OPEN_KEY, true);
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        alarm.findViewById(R.id.settingParentView).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPickerView) picker.findViewById(R.id.hourPicker)).setValue(6);
        picker.findViewById(R.id.dialog_double_button_left).performClick();
        assertEquals("19:30", ((TextView) alarm.findViewById(R.id.alarmTimeTv)).getText().toString());
        alarm.findViewById(R.id.isOpenCB).performClick();
        assertFalse(AppInitializer.getInstance(app).getBoolean(AlarmActivity.IS_OPEN_KEY, true));
        assertNull(shadowMgr().peekNextScheduledAlarm());
    }

    private ShadowAlarmManager shadowMgr() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    /** The next alarm is at the given time of day, within the coming day. */
    private ScheduledAlarm assertNextAlarmAt(long todayAt) {
        ScheduledAlarm next = shadowMgr().peekNextScheduledAlarm();
        long now = System.currentTimeMillis();
        assertTrue(next.triggerAtTime > now - 1000 && next.triggerAtTime <= now + DAY);
        long off = Math.floorMod(next.triggerAtTime - todayAt, DAY);
        assertTrue(off < 1000 || off > DAY - 1000);
        return next;
    }
}
