/*
 * Exercises the reminder, settings, QR scan and debug screens through Robolectric shadows. The
 * alarm screen's switch and time dialog store their values in AppInitializer and arm the shadow
 * AlarmManager. Firing that alarm must post notification 1001 that opens HomeActivity and arm the
 * next one a day later. The settings screen clears cached lesson files, shows the version, and
 * starts the scanner for a result. The scanner is fed a rendered code of a real user id and its
 * answer goes back to settings, which opens a link to that user. A long press on the version
 * reaches the debug screen, where a typed host becomes the stored server address, the token is
 * cleared and the splash screen starts.
 */
package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.text.TextUtils;
import android.widget.EditText;
import com.lormevio.sports.fitness.activity.DebugActivity;
import com.lormevio.sports.fitness.activity.PassTrainActivity;
import com.lormevio.sports.fitness.activity.SplashVideoActivity;
import com.pelrorex.tryfits.common.net.response.ApiConfig;
import com.pelrorex.tryfits.common.utils.TokenManager;
import android.content.Intent;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lormevio.sports.fitness.activity.AboutUsActivity;
import com.lormevio.sports.fitness.activity.SettingActivity;
import com.lormevio.sports.fitness.activity.UserActionActivity;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.utils.FileUtils;
import com.pelrorex.tryfits.common.zxing.activity.MipcaActivityCapture;
import com.pelrorex.tryfits.common.zxing.camera.CameraManager;
import java.io.File;
import org.robolectric.shadows.ShadowToast;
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
public class SettingsTest extends FreshAppTestBase {
    /**
     * One day in milliseconds, used to bound when the next alarm may fire.
     */
    private static final long DAY = 86400000L;

    /** Screens and the database of earlier tests stay registered in the app's singletons: drop them. */

    @Test
    public void theReminderIsSwitchedOnAndTimedAndItsBroadcastNotifiesOpensHomeAndArmsTheNextDay() throws Exception {
        registerUser("13800000441", "alarm", "secret1");
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        View time = alarm.findViewById(R.id.settingParentView);
        // The time row stays hidden while the reminder is off.
        assertEquals(View.GONE, time.getVisibility());
        alarm.findViewById(R.id.isOpenCB).performClick();
        assertTrue(AppInitializer.getInstance(app).getBoolean(AlarmActivity.IS_OPEN_KEY, false));
        assertEquals(View.VISIBLE, time.getVisibility());
        // Turning the switch on arms the default 19:30 alarm at once.
        assertNextAlarmAt(DateUtil.getTodayMillisAt(19, 30));

        time.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPickerView) picker.findViewById(R.id.hourPicker)).setValue(7);
        ((NumberPickerView) picker.findViewById(R.id.minPicker)).setValue(5);
        picker.findViewById(R.id.dialog_double_button_right).performClick();
        assertEquals("07:05", ((TextView) alarm.findViewById(R.id.alarmTimeTv)).getText().toString());
        // Both values are cut to whole seconds, so any difference in milliseconds between when the
        // value was stored and when the helper computed it is ignored.
        assertEquals(DateUtil.getTodayMillisAt(7, 5) / 1000, AppInitializer.getInstance(app).getLong(AlarmActivity.TIME_KEY, 0) / 1000);
        ScheduledAlarm armed = assertNextAlarmAt(DateUtil.getTodayMillisAt(7, 5));

        // Taken before firing, this is the lower bound for the alarm the receiver arms next.
        long fired = System.currentTimeMillis();
        shadowMgr().fireAlarm(armed);
        assertTrue(waitUntil(() -> shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1001) != null));
        assertEquals(HomeActivity.class.getName(), shadowOf(shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(1001).contentIntent).getSavedIntent().getComponent().getClassName());
        long next = shadowMgr().peekNextScheduledAlarm().triggerAtTime;
        // The receiver arms the next alarm one day after it runs. If it ran 20 ms after firing,
        // the next time lies between fired+DAY and fired+20+DAY, which these bounds allow.
        assertTrue(next >= fired + DAY && next <= System.currentTimeMillis() + DAY);
    }

    @Test
    public void aCancelledTimeDialogKeepsTheTimeAndSwitchingOffDisarms() throws Exception {
        // Setting the flag in advance makes the time row visible without clicking the switch, and
        // no login is needed here.
        AppInitializer.getInstance(app).putBoolean(AlarmActivity.IS_OPEN_KEY, true);
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        alarm.findViewById(R.id.settingParentView).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPickerView) picker.findViewById(R.id.hourPicker)).setValue(6);
        // The left button dismisses the dialog without applying the hour that was picked.
        picker.findViewById(R.id.dialog_double_button_left).performClick();
        assertEquals("19:30", ((TextView) alarm.findViewById(R.id.alarmTimeTv)).getText().toString());
        // The reminder was already on, so this click turns it off and cancels the armed alarm.
        alarm.findViewById(R.id.isOpenCB).performClick();
        assertFalse(AppInitializer.getInstance(app).getBoolean(AlarmActivity.IS_OPEN_KEY, true));
        assertNull(shadowMgr().peekNextScheduledAlarm());
    }

    @Test
    public void settingsClearTheCacheShowAboutAndAScannedCodeOpensTheServersAnswer() throws Exception {
        registerUser("13800000443", "friend", "secret1");
        // The friend's id is read now, because the next registration replaces the logged-in user.
        String friendId = ApiClient.getInstance(app).getUserInfo().data.getUserId();
        registerUser("13800000442", "scan", "secret1");
        // A file placed in the lesson cache directory, which clearing the cache must delete.
        File cached = new File(FileUtils.getAppSubDir(app, "lesson"), "a.mp4");
        assertTrue(cached.createNewFile());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.cacheView).performClick();
        assertTrue(waitUntil(() -> "清除缓存完成".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(cached.exists());

        settings.findViewById(R.id.aboutUsView).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("2.3.0", ((TextView) about.findViewById(R.id.versionNameTv)).getText().toString());

        settings.findViewById(R.id.qrCodeView).performClick();
        // The scanner may be started asynchronously, and peeking leaves the intent in place for
        // the next line to take.
        assertTrue(waitUntil(() -> shadowOf(settings).peekNextStartedActivityForResult() != null));
        Intent scan = shadowOf(settings).getNextStartedActivityForResult().intent;
        BitMatrix code = new QRCodeWriter().encode(friendId, BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[200 * 200];
        // Pixels run row by row, so i maps to x = i % 200 and y = i / 200. For example, i = 201 is
        // (1, 1). Set modules become opaque black and the rest opaque white.
        for (int i = 0; i < pixels.length; i++) pixels[i] = code.get(i % 200, i / 200) ? 0xFF000000 : 0xFFFFFFFF;
        // The frame is handed to the camera before the capture activity is built, so its decoder
        // has an image to read.
        CameraManager.get().supplyFrame(pixels, 200, 200);
        Activity camera = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
        assertTrue(waitUntil(camera::isFinishing));
        assertEquals(friendId, shadowOf(camera).getResultIntent().getStringExtra("result"));
        // The scanner's result code and intent go back to settings' result handling, together with
        // the original request intent.
        shadowOf(settings).receiveResult(scan, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // screens left running by earlier tests may start others meanwhile: take the link the scan opens
        Intent[] link = new Intent[1];
        // Polling keeps only an intent that carries data, so unrelated activity starts are
        // skipped.
        assertTrue(waitUntil(() -> {
            Intent next = shadowOf(settings).getNextStartedActivity();
            if (next != null && next.getData() != null) link[0] = next;
            return link[0] != null;
        }));
        Intent opened = link[0];
        // The link is built from the scanned id, and the toast shows the friend's name that the
        // server returned.
        assertEquals("jstry://user?id=" + friendId, opened.getDataString());
        assertEquals(UserActionActivity.class.getName(), app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        assertEquals("friend", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownScannedCodeShowsTheServersMessage() throws Exception {
        registerUser("13800000444", "scan2", "secret1");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.qrCodeView).performClick();
        assertTrue(waitUntil(() -> shadowOf(settings).peekNextStartedActivityForResult() != null));
        Intent scan = shadowOf(settings).getNextStartedActivity();
        // The camera is skipped and settings receives a made-up result that no user matches.
        shadowOf(settings).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "no-such-code"));
        assertTrue(waitUntil(() -> "无法识别的二维码".equals(ShadowToast.getTextOfLatestToast())));
        // An unrecognised code must start nothing, only show the server's message.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void aLongPressOnTheVersionOpensDebugWhereATypedServerIsStoredAndLogsOut() throws Exception {
        registerUser("13800000445", "debug", "secret1");
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.versionNameTv).performLongClick();
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        // The debug screen shows the base URL currently in use.
        assertEquals("当前路线:" + server.baseUrl(), ((TextView) debug.findViewById(R.id.currentUrlTv)).getText().toString());
        debug.findViewById(R.id.pass_train).performClick();
        Intent pass = shadowOf(debug).getNextStartedActivity();
        assertEquals(PassTrainActivity.class.getName(), pass.getComponent().getClassName());
        // The training-pass screen is only built, to show its intent starts it cleanly.
        Robolectric.buildActivity(PassTrainActivity.class, pass).setup();

        ((EditText) debug.findViewById(R.id.debug_edittext)).setText(server.baseUrl().substring("http://".length()));
        debug.findViewById(R.id.okBT).performClick();
        assertEquals(server.baseUrl(), AppInitializer.getInstance(app).getString(ApiConfig.URL_KEY, null));
        // Saving a server finishes both debug and about, logs out and restarts at the splash
        // screen.
        assertTrue(debug.isFinishing() && about.isFinishing());
        assertTrue(TextUtils.isEmpty(TokenManager.getInstance(app).getToken()));
        assertEquals(SplashVideoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void okWithNothingChosenOrTypedStoresNothing() throws Exception {
        registerUser("13800000446", "debug2", "secret1");
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        // An empty field with nothing chosen just closes the screen.
        debug.findViewById(R.id.okBT).performClick();
        assertTrue(debug.isFinishing());
        assertNull(AppInitializer.getInstance(app).getString(ApiConfig.URL_KEY, null));
        // The token survives, so no logout took place.
        assertFalse(TextUtils.isEmpty(TokenManager.getInstance(app).getToken()));
    }

    private ShadowAlarmManager shadowMgr() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    /** The next alarm is at the given time of day, within the coming day. */
    private ScheduledAlarm assertNextAlarmAt(long todayAt) {
        ScheduledAlarm next = shadowMgr().peekNextScheduledAlarm();
        long now = System.currentTimeMillis();
        // The next trigger must fall within the coming day. The one-second slack allows an alarm
        // set for the current moment.
        assertTrue(next.triggerAtTime > now - 1000 && next.triggerAtTime <= now + DAY);
        // floorMod folds the gap into [0, DAY), so an alarm today or tomorrow at the same clock
        // time gives 0. An alarm tomorrow at 07:05 gives exactly DAY, which folds to 0. One 500 ms
        // early gives DAY-500, which the next check also accepts.
        long off = Math.floorMod(next.triggerAtTime - todayAt, DAY);
        assertTrue(off < 1000 || off > DAY - 1000);
        return next;
    }
}
