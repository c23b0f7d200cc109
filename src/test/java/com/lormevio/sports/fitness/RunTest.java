package com.lormevio.sports.fitness;

import static org.junit.Assert.assertEquals;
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
import com.lormevio.sports.fitness.activity.RuningActivity;
import com.lormevio.sports.fitness.activity.StartRunActivity;
import com.lormevio.sports.fitness.device.LocationHelper;
import com.lormevio.sports.fitness.service.RunService;
import com.pelrorex.tryfits.common.data.RequestDatas.ActionDetailRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.TraceLocation;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserRunModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserShuffleMoment;
import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.ApiConfig;
import com.pelrorex.tryfits.common.utils.AppInitializer;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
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
public class RunTest extends BackendTestBase {

    @Before
    public void freshSingletons() throws Exception {
        for (Class<?> singleton : new Class<?>[]{LocationHelper.class, FitnessDbManager.class, ApiClient.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** The run tab of home: my totals, the run lessons, the runners with a moment; liking it reaches the server. */
    @Test
    public void runHomeShowsRunnersAndLikesTheirMoment() throws Exception {
        registerUser("13800001501", "runner", "secret1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.train_viewpager);
        pager.setCurrentItem(1);
        RecyclerView list = home.findViewById(R.id.recyclerview);
        assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1
                && list.findViewById(R.id.shuffle_container) != null
                && list.findViewById(R.id.shuffle_container).getVisibility() == View.VISIBLE));
        assertEquals("0", ((TextView) list.findViewById(R.id.run_count)).getText().toString());
        String name = ((TextView) list.findViewById(R.id.shuffle_moment_user_name)).getText().toString();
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
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        StartRunActivity start = Robolectric.buildActivity(StartRunActivity.class).setup().get();
        tap(start.findViewById(R.id.circleBV));
        assertTrue(waitUntil(() -> draw(start) && shadowOf(app).peekNextStartedActivity() != null));
        assertTrue(start.isFinishing());

        ServiceController<RunService> service = Robolectric.buildService(RunService.class, shadowOf(app).getNextStartedService());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RunService.class),
                service.create().startCommand(0, 1).get().onBind(null));
        ActivityController<RuningActivity> runing = Robolectric.buildActivity(RuningActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        assertTrue(waitUntil(() -> AppInitializer.getInstance(app).getBoolean("TRY_KILLED_KEY", false)));
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0; i < 6; i++) {
            shadowOf(locations).simulateLocation(fix(i * 0.0002, i * 3000L));
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(locations).simulateLocation(fix(0.05, 18000L));
        assertTrue(waitUntil(() -> !"00:00:00".equals(text(runing.get(), R.id.durationTv))));
        List<TraceLocation> trace = service.get().getValidSplits().get(0).getTraceLocations();
        assertEquals(6, trace.size());
        double second = trace.get(1).getLocation().getLatitude() - 31.2;
        assertTrue(second > 0 && second < 0.0002);
        assertTrue(Float.parseFloat(text(runing.get(), R.id.distanceTv)) > 0.05f);
        assertTrue(text(runing.get(), R.id.kmTimeTv).contains("'"));

        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        assertTrue(hold(sensors, accelerometer, 9.6f, () -> "已自动暂停".equals(text(runing.get(), R.id.runStateTv))));
        assertTrue(hold(sensors, accelerometer, 14f, () -> "跑步中".equals(text(runing.get(), R.id.runStateTv))));
        shadowOf(locations).simulateLocation(fix(0.0012, 21000L));
        shadowOf(locations).simulateLocation(fix(0.0014, 24000L));
        assertTrue(waitUntil(() -> service.get().getValidSplits().size() == 2));
        boolean armed = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            armed |= "com.js.jstry.location".equals(shadowOf(alarm.operation).getSavedIntent().getAction());
        }
        assertTrue(armed);
        runing.destroy();
        service.destroy();

        Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去设置") != null));
        assertTrue(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Try刚才被系统杀掉了") != null);
        assertEquals(false, AppInitializer.getInstance(app).getBoolean("TRY_KILLED_KEY", false));
    }

    /** The finish screen draws the trace and, on leaving, uploads the run with its splits and trace image. */
    @Test
    public void finishedRunIsDrawnAndUploadedWithSplitsAndTraceImage() throws Exception {
        registerUser("13800001503", "finisher", "secret1");
        RunFinishActivity finish = Robolectric.buildActivity(RunFinishActivity.class, finishedRun()).setup().get();
        String distance = text(finish, R.id.distanceTv);
        assertTrue(Float.parseFloat(distance) > 0.02f);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        finish.findViewById(R.id.mMap).draw(canvas);
        assertEquals(3, shadowOf(canvas).getLinePaintHistoryCount());

        finish.onBackPressed();
        assertTrue(waitUntil(() -> dialogText("您还未发布动态") != null));
        RunModel mine = ApiClient.getInstance(app).getRunModel().data;
        assertEquals(Float.parseFloat(distance) * 1000, mine.getDistance(), 10);
        dialogText("确定").performClick();
        assertTrue(finish.isFinishing());
        assertEquals(null, FitnessDbManager.getInstance(app).loadRuns());
    }

    /** Without network the finished run is kept on the phone, and the next start uploads it. */
    @Test
    public void finishedRunWithoutNetworkIsSavedAndUploadedOnNextStart() throws Exception {
        registerUser("13800001504", "offline", "secret1");
        Intent finished = finishedRun();
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        AppInitializer.getInstance(app).putString(ApiConfig.KEY_DOMAIN, "http://127.0.0.1:" + closed.getLocalPort());
        RunFinishActivity finish = Robolectric.buildActivity(RunFinishActivity.class, finished).setup().get();
        finish.onBackPressed();
        assertTrue(waitUntil(() -> dialogText("您还未发布动态") != null));
        dialogText("确定").performClick();
        assertEquals("暂无网络连接，跑步数据已保存于本地，待有网络后上传!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, FitnessDbManager.getInstance(app).loadRuns().size());

        AppInitializer.getInstance(app).putString(ApiConfig.KEY_DOMAIN, server.baseUrl());
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(waitUntil(() -> FitnessDbManager.getInstance(app).loadRuns() == null));
        assertTrue(ApiClient.getInstance(app).getRunModel().data.getDistance() > 20);
    }

    /** From the finish screen to the publish screen: the text goes up with the run as a moment, then the share card. */
    @Test
    public void runMomentIsPublishedAndShared() throws Exception {
        registerUser("13800001505", "publisher", "secret1");
        RunFinishActivity finish = Robolectric.buildActivity(RunFinishActivity.class, finishedRun()).setup().get();
        String distance = text(finish, R.id.distanceTv);
        finish.findViewById(R.id.gotoLL).performClick();
        assertTrue(waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertTrue(finish.isFinishing());
        PublishRunActivity publish = Robolectric.buildActivity(PublishRunActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(text(publish, R.id.titleTv).startsWith("跑步 0.0"));
        ((EditText) publish.findViewById(R.id.contentEdit)).setText("晨跑一圈");
        publish.findViewById(R.id.toolbar_end_textview).performClick();
        assertTrue(waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertTrue(publish.isFinishing());

        Intent share = shadowOf(app).getNextStartedActivity();
        MomentModel moment = share.getParcelableExtra(ActionAndRunShareActivity.EXTRA_MOMENT_MODEL);
        MomentModel onServer = ApiClient.getInstance(app).getActionDetail(new ActionDetailRequest(moment.getId(), 3)).data;
        assertEquals("晨跑一圈", onServer.getContent());
        assertTrue(onServer.getTitleUrl().startsWith("jstry://run?id="));
        assertTrue(onServer.getTitleImg().startsWith(server.baseUrl() + "/files/"));
        ActionAndRunShareActivity card = Robolectric.buildActivity(ActionAndRunShareActivity.class, share).setup().get();
        assertEquals(distance, text(card, R.id.acontentTv));
        assertEquals("publisher", text(card, R.id.nameTv));
    }

    /** A short run on the run screen bound to RunService, paused and finished: the intent of the finish screen it opens. */
    private Intent finishedRun() throws Exception {
        ServiceController<RunService> service = Robolectric.buildService(RunService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RunService.class), service.get().onBind(null));
        RuningActivity runing = Robolectric.buildActivity(RuningActivity.class).setup().get();
        assertTrue(waitUntil(() -> AppInitializer.getInstance(app).getBoolean("TRY_KILLED_KEY", false)));
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0; i < 4; i++) {
            shadowOf(locations).simulateLocation(fix(i * 0.0002, i * 3000L));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(waitUntil(() -> !"00:00:00".equals(text(runing, R.id.durationTv))));
        runing.findViewById(R.id.pauseBt).performClick();
        runing.findViewById(R.id.finishBt).performClick();
        assertTrue(runing.isFinishing());
        assertEquals(false, AppInitializer.getInstance(app).getBoolean("TRY_KILLED_KEY", false));
        return shadowOf(app).getNextStartedActivity();
    }

    private static TextView dialogText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : findText(dialog.getWindow().getDecorView(), text);
    }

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
        return waitUntil(held) || waitUntil(held);
    }

    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Draws the screen as the display would (one frame). */
    private static boolean draw(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888)));
        return true;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first TextView under root whose text contains the given text. */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The moment of the named runner as the server now gives it to me. */
    private UserShuffleMoment runnerMoment(String name) {
        for (UserRunModel runner : ApiClient.getInstance(app).getRunModel().data.getRunUsers()) {
            if (runner.getMoment() != null && name.equals(runner.getMoment().getUserName())) {
                return runner.getMoment();
            }
        }
        return null;
    }
}
