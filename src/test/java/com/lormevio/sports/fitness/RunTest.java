/*
 * Tests the run feature through its screens and RunService under Robolectric. Locations are
 * simulated through the shadow LocationManager, stillness and movement through accelerometer
 * events. RunService is built by hand and its binder registered, so the run screen binds to that
 * instance. finishedRun drives a short run to its end and returns the finish screen's intent,
 * which most tests reuse for upload, publishing, local saving and the record page. TRY_KILLED_KEY
 * is set while a run screen tracks, cleared by a proper finish, and read by HomeActivity to report
 * a killed run. Offline cases point ApiConfig.KEY_DOMAIN at a closed port.
 */
package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.lormevio.sports.fitness.activity.ActionAndRunShareActivity;
import com.lormevio.sports.fitness.activity.HomeActivity;
import com.lormevio.sports.fitness.activity.PublishRunActivity;
import com.lormevio.sports.fitness.activity.RunFinishActivity;
import com.lormevio.sports.fitness.activity.RunRecordActivity;
import com.lormevio.sports.fitness.activity.RunSettingActivity;
import com.lormevio.sports.fitness.activity.RuningActivity;
import com.lormevio.sports.fitness.activity.SettingActivity;
import com.lormevio.sports.fitness.activity.StartRunActivity;
import com.lormevio.sports.fitness.service.RunService;
import com.pelrorex.tryfits.common.data.RequestDatas.ActionDetailRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.PutRunRecordRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunCreateModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunSplitModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.TraceLocation;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserRunModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserShuffleMoment;
import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.presenter.DataSyncPresenter;
import com.pelrorex.tryfits.common.net.response.ApiConfig;
import com.pelrorex.tryfits.common.utils.AppInitializer;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** Running as the program joins it: run home, tracking, finish and upload, publish, record detail, settings. */
public class RunTest extends FreshAppTestBase {

    /** The run tab of home: my totals, the run lessons, the runners with a moment; liking it reaches the server. */
    @Test
    public void runHomeShowsRunnersAndLikesTheirMoment() throws Exception {
        registerUser("13800001501", "runner", "secret1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Page 1 of the training pager is the run tab, whose list holds totals, lessons and
        // runners.
        ViewPager pager = home.findViewById(R.id.train_viewpager);
        pager.setCurrentItem(1);
        RecyclerView list = home.findViewById(R.id.recyclerview);
        // Waits for the adapter, more than one item and a visible runner card, since all of them
        // come from the server.
        assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1
                && list.findViewById(R.id.shuffle_container) != null
                && list.findViewById(R.id.shuffle_container).getVisibility() == View.VISIBLE));
        // A new user has no runs, so the count shows 0.
        assertEquals("0", ((TextView) list.findViewById(R.id.run_count)).getText().toString());
        String name = ((TextView) list.findViewById(R.id.shuffle_moment_user_name)).getText().toString();
        // The like state is read from the server before and after the tap, so the tap must reach
        // the server.
        assertEquals(false, runnerMoment(name).isLiked());
        list.findViewById(R.id.shuffle_moment_user_like).performClick();
        assertTrue(waitUntil(() -> runnerMoment(name).isLiked()));
        assertEquals("1", ((TextView) list.findViewById(R.id.shuffle_moment_liked_count)).getText().toString());
    }

    /**
     * Start screen (permissions, GPS, circle, 3-2-1) to the run screen bound to RunService; fixes become distance, pace and
     * the smoothed trace; a still phone pauses the run and moving resumes it; the wake alarm is armed; home notices the run
     * that never ended.
     */
    @Test
    public void runTrackingRecordsFixesPausesWhenStillAndIsNoticedWhenKilled() throws Exception {
        registerUser("13800001502", "tracker", "secret1");
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added for the run to listen to; the hold calls later send events to
        // it.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        StartRunActivity start = Robolectric.buildActivity(StartRunActivity.class).setup().get();
        tap(start.findViewById(R.id.circleBV));
        // Each poll also draws a frame of the start screen, so it keeps rendering while the test
        // waits for the next screen to start.
        assertTrue(waitUntil(() -> draw(start) && shadowOf(app).peekNextStartedActivity() != null));
        assertTrue(start.isFinishing());

        // The service is built from the intent the start screen started, then created and started.
        // Its binder is registered before the run screen is built, so the screen's bindService
        // connects to this instance.
        ServiceController<RunService> service = Robolectric.buildService(RunService.class, shadowOf(app).getNextStartedService());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RunService.class),
                service.create().startCommand(0, 1).get().onBind(null));
        ActivityController<RuningActivity> runing = Robolectric.buildActivity(RuningActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // The killed flag turns true once the run screen is tracking.
        assertTrue(waitUntil(() -> AppInitializer.getInstance(app).getBoolean("TRY_KILLED_KEY", false)));
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Six locations 3 s and 0.0002° latitude apart, about 22 m each step or 7.4 m/s, the speed
        // set on each. The looper is idled after each so they are handled in order.
        for (int i = 0; i < 6; i++) {
            shadowOf(locations).simulateLocation(fix(i * 0.0002, i * 3000L));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A jump of 0.05°, about 5.5 km, in 3 s must not enter the trace, which stays at six
        // points.
        shadowOf(locations).simulateLocation(fix(0.05, 18000L));
        assertTrue(waitUntil(() -> !"00:00:00".equals(text(runing.get(), R.id.durationTv))));
        List<TraceLocation> trace = service.get().getValidSplits().get(0).getTraceLocations();
        assertEquals(6, trace.size());
        // The second point lies strictly between the first two raw locations, 0 and 0.0002° north,
        // so it was smoothed rather than kept as received.
        double second = trace.get(1).getLocation().getLatitude() - 31.2;
        assertTrue(second > 0 && second < 0.0002);
        // Five steps of about 22 m make about 0.11 km, above the 0.05 bound.
        assertTrue(Float.parseFloat(text(runing.get(), R.id.distanceTv)) > 0.05f);
        assertTrue(text(runing.get(), R.id.kmTimeTv).contains("'"));

        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // 9.6 m/s² on z alone is close to gravity, as for a phone at rest, and must bring the
        // paused state. 14 m/s² then must resume the run.
        assertTrue(hold(sensors, accelerometer, 9.6f, () -> "已自动暂停".equals(text(runing.get(), R.id.runStateTv))));
        assertTrue(hold(sensors, accelerometer, 14f, () -> "跑步中".equals(text(runing.get(), R.id.runStateTv))));
        // Locations received after the resume open a second split.
        shadowOf(locations).simulateLocation(fix(0.0012, 21000L));
        shadowOf(locations).simulateLocation(fix(0.0014, 24000L));
        assertTrue(waitUntil(() -> service.get().getValidSplits().size() == 2));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Firing the wake alarm must schedule the next one for a later time.
        ShadowAlarmManager.ScheduledAlarm wake = wakeAlarm(alarms);
        alarms.fireAlarm(wake);
        assertTrue(waitUntil(() -> wakeAlarm(alarms) != null && wakeAlarm(alarms).triggerAtTime > wake.triggerAtTime));
        // Destroying both without finishing leaves the killed flag true, as if the system had
        // killed the app.
        runing.destroy();
        service.destroy();

        // A new HomeActivity sees the flag, shows the killed dialog and clears the flag.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(waitUntil(() -> dialogText("Try刚才被系统杀掉了") != null));
        assertEquals(false, AppInitializer.getInstance(app).getBoolean("TRY_KILLED_KEY", false));
        dialogText("去设置").performClick();
        assertEquals(RunSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The run's calories follow the weight the me page stored: the same track burns more for 80 kg than for 50 kg. */
    @Test
    public void runCaloriesFollowTheStoredWeight() throws Exception {
        // No user is registered here: the calories are read from the finish intent alone.
        AppInitializer.getInstance(app).save("USER_WEIGHT_KEY", 80);
        int heavy = Integer.parseInt(finishedRun().getStringExtra(RunFinishActivity.EXTRA_CALORIES));
        // The second run starts from fresh singletons, with a different stored weight.
        resetSingletons();
        AppInitializer.getInstance(app).save("USER_WEIGHT_KEY", 50);
        int light = Integer.parseInt(finishedRun().getStringExtra(RunFinishActivity.EXTRA_CALORIES));
        assertTrue(heavy + " > " + light, heavy > light);
    }

    /** The finish screen draws the trace and, on leaving, uploads the run with its splits and trace image. */
    @Test
    public void finishedRunIsDrawnAndUploadedWithSplitsAndTraceImage() throws Exception {
        registerUser("13800001503", "finisher", "secret1");
        RunFinishActivity finish = Robolectric.buildActivity(RunFinishActivity.class, finishedRun()).setup().get();
        String distance = text(finish, R.id.distanceTv);
        assertTrue(Float.parseFloat(distance) > 0.02f);
        // The map is drawn on a 400 × 400 bitmap and must make 3 line paint calls.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        finish.findViewById(R.id.mMap).draw(canvas);
        assertEquals(3, shadowOf(canvas).getLinePaintHistoryCount());

        // Leaving the finish screen uploads the run and asks in a dialog about publishing. The run
        // is on the server before the dialog is answered.
        finish.onBackPressed();
        assertTrue(waitUntil(() -> dialogText("您还未发布动态") != null));
        RunModel mine = ApiClient.getInstance(app).getRunModel().data;
        // The screen shows km and the server stores m: for example, 0.06 shown must match a stored
        // value from 50 to 70 m.
        assertEquals(Float.parseFloat(distance) * 1000, mine.getDistance(), 10);
        dialogText("确定").performClick();
        assertTrue(finish.isFinishing());
        // After a successful upload nothing is kept locally, and loadRuns returns null.
        assertEquals(null, FitnessDbManager.getInstance(app).loadRuns());
    }

    /** Without network the finished run is kept on the phone, and the next start uploads it. */
    @Test
    public void finishedRunWithoutNetworkIsSavedAndUploadedOnNextStart() throws Exception {
        registerUser("13800001504", "offline", "secret1");
        Intent finished = finishedRun();
        // Port 0 takes a free port, which is closed at once, so the domain points at a port with
        // no listener.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        AppInitializer.getInstance(app).putString(ApiConfig.KEY_DOMAIN, "http://127.0.0.1:" + closed.getLocalPort());
        // The run data was produced before the domain went dead, so only the upload fails.
        RunFinishActivity finish = Robolectric.buildActivity(RunFinishActivity.class, finished).setup().get();
        finish.onBackPressed();
        assertTrue(waitUntil(() -> dialogText("您还未发布动态") != null));
        dialogText("确定").performClick();
        assertEquals("暂无网络连接，跑步数据已保存于本地，待有网络后上传!", ShadowToast.getTextOfLatestToast());
        // The failed upload leaves exactly one run stored locally.
        assertEquals(1, FitnessDbManager.getInstance(app).loadRuns().size());

        AppInitializer.getInstance(app).putString(ApiConfig.KEY_DOMAIN, server.baseUrl());
        // Building HomeActivity with the domain restored must upload the stored run and empty the
        // local store; the server's distance is then above 20.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(waitUntil(() -> FitnessDbManager.getInstance(app).loadRuns() == null));
        assertTrue(ApiClient.getInstance(app).getRunModel().data.getDistance() > 20);
    }

    /** A run saved while the stored runs are going up stays on the phone for the next upload. */
    @Test
    public void runSavedDuringTheUploadOfStoredRunsIsKept() throws Exception {
        registerUser("13800001508", "saver", "secret1");
        RunCreateModel run = new RunCreateModel();
        run.setSplits(finishedRun().<RunSplitModel>getParcelableArrayListExtra(RunFinishActivity.EXTRA_SPLIT_MODELS));
        // The upload started next takes the first saved run; the second save happens while that
        // upload runs.
        FitnessDbManager.getInstance(app).saveRun(run);
        new DataSyncPresenter(app).uploadRunRecords();
        FitnessDbManager.getInstance(app).saveRun(run);
        // Waits until the store is either empty or down to one run; the assert then requires the
        // run saved during the upload to remain.
        assertTrue(waitUntil(() -> FitnessDbManager.getInstance(app).loadRuns() == null || FitnessDbManager.getInstance(app).loadRuns().size() == 1));
        assertEquals(1, FitnessDbManager.getInstance(app).loadRuns().size());
    }

    /** The finish screen's plain start, without run data, opens on an empty trace. */
    @Test
    public void runFinishOpensWithoutRunData() {
        // start puts no run data in the intent, yet the screen must still open and show its title.
        RunFinishActivity.start(app);
        RunFinishActivity finish = Robolectric.buildActivity(RunFinishActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("完成", text(finish, R.id.mTitleTv));
    }

    /** From the finish screen to the publish screen: the text goes up with the run as a moment, then the share card. */
    @Test
    public void runMomentIsPublishedAndShared() throws Exception {
        registerUser("13800001505", "publisher", "secret1");
        RunFinishActivity finish = Robolectric.buildActivity(RunFinishActivity.class, finishedRun()).setup().get();
        String distance = text(finish, R.id.distanceTv);
        // The tap closes the finish screen and starts the publish screen with the run.
        finish.findViewById(R.id.gotoLL).performClick();
        assertTrue(waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertTrue(finish.isFinishing());
        PublishRunActivity publish = Robolectric.buildActivity(PublishRunActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The title starts with the distance, which is under 0.1 km for this run.
        assertTrue(text(publish, R.id.titleTv).startsWith("跑步 0.0"));
        ((EditText) publish.findViewById(R.id.contentEdit)).setText("晨跑一圈");
        // Publishing posts the moment and then starts the share card with it in
        // EXTRA_MOMENT_MODEL.
        publish.findViewById(R.id.toolbar_end_textview).performClick();
        assertTrue(waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertTrue(publish.isFinishing());

        Intent share = shadowOf(app).getNextStartedActivity();
        MomentModel moment = share.getParcelableExtra(ActionAndRunShareActivity.EXTRA_MOMENT_MODEL);
        // The moment is read back from the server. Its title link points at the run, and its image
        // was uploaded under the server's files path.
        MomentModel onServer = ApiClient.getInstance(app).getActionDetail(new ActionDetailRequest(moment.getId(), 3)).data;
        assertEquals("晨跑一圈", onServer.getContent());
        assertTrue(onServer.getTitleUrl().startsWith("jstry://run?id="));
        assertTrue(onServer.getTitleImg().startsWith(server.baseUrl() + "/files/"));
        ActionAndRunShareActivity card = Robolectric.buildActivity(ActionAndRunShareActivity.class, share).setup().get();
        // The card shows the same distance as the finish screen, along with the user's name.
        assertEquals(distance, text(card, R.id.acontentTv));
        assertEquals("publisher", text(card, R.id.nameTv));
    }

    /** A run on the server: its record page draws the server's splits and shows its totals. */
    @Test
    public void runRecordDrawsTheSplitsOfTheServersDetail() throws Exception {
        registerUser("13800001506", "recorder", "secret1");
        RunCreateModel run = new RunCreateModel();
        // The splits of a finished run are sent directly with putRunRecord, and the first returned
        // id opens the record page.
        run.setSplits(finishedRun().<RunSplitModel>getParcelableArrayListExtra(RunFinishActivity.EXTRA_SPLIT_MODELS));
        String id = ApiClient.getInstance(app).putRunRecord(new PutRunRecordRequest(Collections.singletonList(run))).data.get(0).getId();
        Intent open = new Intent(app, RunRecordActivity.class).putExtra(RunRecordActivity.EXTRA_RUN_ID, id);
        RunRecordActivity record = Robolectric.buildActivity(RunRecordActivity.class, open).setup().get();
        assertTrue(waitUntil(() -> "户外跑步的跑步记录".equals(text(record, R.id.mTitleTv))));
        // The record page shows 0.05 from the server's detail. Its pace uses the prime mark ′,
        // unlike the apostrophe on the run screen.
        assertEquals("0.05", text(record, R.id.distanceTv));
        assertTrue(text(record, R.id.kmTimeTv).contains("′"));
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        record.findViewById(R.id.mMap).draw(canvas);
        assertEquals(3, shadowOf(canvas).getLinePaintHistoryCount());
    }

    /** Settings lead to the run protection page, which gives its advice and opens the app's system settings. */
    @Test
    public void runSettingsOpenFromSettingsAndGiveAdvice() throws Exception {
        registerUser("13800001507", "setter", "secret1");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.runSettingView).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(RunSettingActivity.class.getName(), next.getComponent().getClassName());
        RunSettingActivity protect = Robolectric.buildActivity(RunSettingActivity.class, next).setup().get();
        assertEquals("跑步防退出设置", text(protect, R.id.mTitleTv));
        assertTrue(text(protect, R.id.methodTv).contains("后台运行"));
        protect.findViewById(R.id.qksetting).performClick();
        next = shadowOf(app).getNextStartedActivity();
        // The quick setting opens the system app-details page for this package.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals("package:" + app.getPackageName(), next.getDataString());
    }

    /** With GPS off the start screen asks to turn it on and opens the location settings instead of starting. */
    @Test
    public void startWithGpsOffAsksForLocationSettings() throws Exception {
        // GPS is turned off before the screen is built.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        StartRunActivity start = Robolectric.buildActivity(StartRunActivity.class).setup().get();
        tap(start.findViewById(R.id.circleBV));
        assertTrue(waitUntil(() -> draw(start) && dialogText("需要开启GPS定位方式才可以绘制轨迹。") != null));
        dialogText("去设置").performClick();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        // The start screen stays open, so no run starts.
        assertFalse(start.isFinishing());
    }

    /** A short run on the run screen bound to RunService, paused and finished: the intent of the finish screen it opens. */
    private Intent finishedRun() throws Exception {
        // Created but not started: only its binder is used, registered before the run screen is
        // built so that screen's bind reaches this service.
        ServiceController<RunService> service = Robolectric.buildService(RunService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RunService.class), service.get().onBind(null));
        RuningActivity runing = Robolectric.buildActivity(RuningActivity.class).setup().get();
        assertTrue(waitUntil(() -> AppInitializer.getInstance(app).getBoolean("TRY_KILLED_KEY", false)));
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Four locations 0.0002° apart, about 67 m in all.
        for (int i = 0; i < 4; i++) {
            shadowOf(locations).simulateLocation(fix(i * 0.0002, i * 3000L));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(waitUntil(() -> !"00:00:00".equals(text(runing, R.id.durationTv))));
        // Pause comes before finish. Finish closes the run screen, clears the killed flag and
        // starts the finish screen, whose intent is returned.
        runing.findViewById(R.id.pauseBt).performClick();
        runing.findViewById(R.id.finishBt).performClick();
        assertTrue(runing.isFinishing());
        assertEquals(false, AppInitializer.getInstance(app).getBoolean("TRY_KILLED_KEY", false));
        return shadowOf(app).getNextStartedActivity();
    }

    private static TextView dialogText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog is showing, so it can sit inside a polled condition.
        return dialog == null || !dialog.isShowing() ? null : TrainingTest.text(dialog.getWindow().getDecorView(), text);
    }

    private static ShadowAlarmManager.ScheduledAlarm wakeAlarm(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // The location wake alarm is recognised by the action of its pending intent. Returns
            // null when none is scheduled.
            if ("com.js.jstry.location".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * Latitude is north degrees above 31.2 at fixed longitude 121.5, with 10 m accuracy and 7.4
     * m/s speed. Wall time and elapsed time both advance by ms, so both clocks space the locations
     * alike.
     */
    private static Location fix(double north, long ms) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2 + north);
        fix.setLongitude(121.5);
        fix.setAccuracy(10);
        fix.setSpeed(7.4f);
        fix.setTime(1700000000000L + ms);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + ms * 1000000L);
        return fix;
    }

    /** Keeps the phone at the given acceleration (up to 20 s) until the condition holds. */
    private static boolean hold(SensorManager sensors, Sensor accelerometer, float g, BooleanSupplier condition) throws Exception {
        BooleanSupplier held = () -> {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, g}).build());
            return condition.getAsBoolean();
        };
        // Each poll sends one event and then checks the condition; a second waitUntil gives it
        // another round if the first gives up.
        return waitUntil(held) || waitUntil(held);
    }

    private static void tap(View view) {
        // Down and up at (1, 1), with no time between them.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Draws the screen as the display would (one frame). */
    private static boolean draw(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // At least 1 × 1, because Bitmap.createBitmap rejects a zero width or height and the decor
        // view may not be laid out yet. The method always returns true so it can be used inside a
        // wait condition.
        screen.draw(new Canvas(Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888)));
        return true;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The moment of the named runner as the server now gives it to me. */
    private UserShuffleMoment runnerMoment(String name) {
        // Returns null when no runner with a moment has that user name.
        for (UserRunModel runner : ApiClient.getInstance(app).getRunModel().data.getRunUsers()) {
            if (runner.getMoment() != null && name.equals(runner.getMoment().getUserName())) {
                return runner.getMoment();
            }
        }
        return null;
    }
}
