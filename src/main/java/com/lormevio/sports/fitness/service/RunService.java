/*
 * Runs a bound foreground service that records a run. It keeps location fixes in per-segment
 * RunSplitModel lists, keeps a running distance, and decides auto-pause from accelerometer
 * activity. onCreate registers a repeating alarm receiver that restarts location tracking, and it
 * starts the accelerometer along with a one-second watchdog. A client binds through LocalBinder,
 * calls startRun and stopRun for each segment, reads getValidSplits, then calls finishRun. The
 * sensor callback and the watchdog share volatile timestamps and flags. Changes to auto-pause are
 * posted on EventBus as RunAutoPauseData.
 */
package com.lormevio.sports.fitness.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.RuningActivity;
import com.lormevio.sports.fitness.application.Fitness;
import com.lormevio.sports.fitness.device.AlarmScheduler;
import com.lormevio.sports.fitness.device.LocationFilter;
import com.lormevio.sports.fitness.device.LocationHelper;
import com.lormevio.sports.fitness.device.LocationValidator;
import com.pelrorex.tryfits.common.data.ResponseDatas.Location;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunSplitModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.TraceLocation;
import com.pelrorex.tryfits.common.data.eventData.RunAutoPauseData;
import com.pelrorex.tryfits.common.utils.DummyLog;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/*
 * 运动数据处理
 */
public class RunService extends Service implements SensorEventListener {
    public static final int NOTIFICATION_ID = 10000;
    public static final int FOREGROUND_NOTIFICATION_ID = 10001;
    public static final String ACTION_LOCATION = "com.js.jstry.location";
    /**
     * One minute, used for the first alarm and for each re-arm in alarmReceiver.
     */
    public static final long WAKE_INTERVAL_MS = 60 * 1000;
    public LocationHelper locationTracker;
    private AMapLocation lastValidLocation;
    private AMapLocation currentLocation;
    private DPoint lastPoint;
    private DPoint previousPoint;
    /**
     * Added to for every accepted fix and never reset by startRun, so it accumulates across all
     * splits for the life of the service.
     */
    private float totalDistance = 0;
    //静止检测
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * These volatile fields are written on the sensor callback thread and read on the RxJava io
     * thread by the watchdog.
     */
    private volatile long lastMotionTime;
    private volatile long lastSensorTime = 0;
    /**
     * sampleCount and accelerationSum hold the readings of the current roughly one-second window.
     */
    private int sampleCount;
    private long lastSplitTime = 0;
    private double accelerationSum = 0;
    private volatile boolean autoPaused = false;
    private Sensor accelerometer = null;
    private volatile boolean sensorAlive = true; //陀螺仪是否正常
    /**
     * Gets one RunSplitModel per startRun call and is cleared only by finishRun.
     */
    private ArrayList<RunSplitModel> splitModels = new ArrayList<RunSplitModel>();
    private RunSplitModel currentSplit;
    private List<TraceLocation> traceLocations = new ArrayList<>();
    private LocationFilter locationSmoother;
    private boolean running = false;

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = sensorEvent.values[0];
            float y = sensorEvent.values[1];
            float z = sensorEvent.values[2];
            // 加速度的三个分量的平方和再开根号
            double magnitude = Math.sqrt(x * x + y * y + z * z);
            // 减去重力加速度后取绝对值
            magnitude = Math.abs(magnitude - 9.6);
            // Each reading adds to the current window. At the 20000 µs rate requested in
            // startStepCounting, that is roughly 50 readings per window.
            sampleCount++;
            lastSensorTime = System.currentTimeMillis();
            accelerationSum += magnitude;

            // The window closes once more than 1000 ms have passed since the last close.
            // lastSplitTime starts at 0, so the very first reading closes a one-sample window.
            // Example: 50 readings summing to 120 average 2.4, which is above 2, so lastMotionTime
            // is refreshed. A sum of 80 averages 1.6 and leaves it unchanged.
            if ((lastSensorTime - lastSplitTime) > 1000) {
                // sampleCount is at least 1 here because it was incremented above.
                accelerationSum /= sampleCount;
                if (accelerationSum > 2) {
                    lastMotionTime = System.currentTimeMillis();
                }
                sampleCount = 0;
                accelerationSum = 0;
                lastSplitTime = lastSensorTime;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns a new binder per bind. Its getService gives clients this instance so they can
        // call startRun and the rest directly.
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The receiver and the accelerometer set up here both stay active until onDestroy.
        registerTimeReceiver();

        startStepCounting();
    }

    private void registerTimeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_LOCATION);
        registerReceiver(alarmReceiver, filter);
        // Schedules the first alarm at the current time with the one-minute interval; the timing
        // itself belongs to AlarmScheduler.
        AlarmScheduler.scheduleLocationAlarm(getApplicationContext(), System.currentTimeMillis(), WAKE_INTERVAL_MS);
    }

    private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long temp = System.currentTimeMillis();
            // Below API 19 the broadcast is ignored, so there is no re-arm and no location
            // restart.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AlarmScheduler.scheduleLocationAlarm(context, temp, WAKE_INTERVAL_MS);
                LocationHelper.getInstance(context).start();
            }
        }
    };

    private void startStepCounting() {
        //获取传感器管理器
        SensorManager sensorManager = (SensorManager) Fitness.appContext.getSystemService(Fitness.appContext.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Without an accelerometer neither the listener nor the watchdog is created, so autoPaused
        // stays false and no auto-pause event is ever posted.
        if (accelerometer != null) {
            // Seeding lastSensorTime and lastMotionTime with the current time keeps the first
            // watchdog ticks from treating the sensor as dead or the runner as still.
            lastSensorTime = System.currentTimeMillis();
            //注册监听器 (* SensorEventListener *)
            sensorManager.registerListener(this, accelerometer, 20000);
            //人是否移动判断初始值
            lastMotionTime = System.currentTimeMillis();
            //延迟1秒钟，一秒钟检测一次
            disposables.add(Flowable.interval(1000, TimeUnit.MILLISECONDS)
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            // Once sensorAlive turns false it is never set back, so pause
                            // detection stops for the rest of the service's life. Any active
                            // auto-pause is lifted first.
                            if (sensorAlive) {
                                long now = System.currentTimeMillis();
                                if (now - lastSensorTime > 5 * 1000) {
                                    //陀螺仪5秒钟无任何回调，视为失效
                                    sensorAlive = false;
                                    DummyLog.log("陀螺仪失效");

                                    if (autoPaused == true) {
                                        autoPaused = false;
                                        EventBus.getDefault().post(new RunAutoPauseData(2));
                                        DummyLog.log("陀螺仪失效自动开始");
                                    }
                                } else {
                                    //超过10秒没有运动则自动暂停
                                    if (now - lastMotionTime > 10 * 1000) {
                                        // Events are posted only when autoPaused changes.
                                        // Subscribers therefore get one event with 1 when a pause
                                        // is detected and one with 2 on resume, not one every
                                        // second.
                                        if (autoPaused == false) {
                                            autoPaused = true;
                                            EventBus.getDefault().post(new RunAutoPauseData(1));
                                            DummyLog.log("检测到自动暂停");
                                        }
                                    } else {
                                        if (autoPaused == true) {
                                            autoPaused = false;
                                            EventBus.getDefault().post(new RunAutoPauseData(2));
                                            DummyLog.log("检测到自动开始");
                                        }
                                    }
                                }
                            }
                        }
                    }));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 创建一个通知
        Notification.Builder noBuilder = new Notification.Builder(getApplicationContext());
        // Tapping the notification opens RuningActivity. startForeground shows the notification
        // and marks the service foreground.
        noBuilder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, RuningActivity.class), 0))
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo))
                .setContentTitle("Try")
                .setSmallIcon(R.drawable.logo)
                .setContentText("Try正在记录你的运动")
                .setWhen(System.currentTimeMillis());
        Notification notification = noBuilder.build();
        notification.defaults = Notification.DEFAULT_SOUND;
        // 将服务设置为前台服务
        startForeground(FOREGROUND_NOTIFICATION_ID, notification);
        return super.onStartCommand(intent, flags, startId);
    }

    // 通过onBind()返回的Binder获取RunService实例
    public class LocalBinder extends Binder {
        public RunService getService() {
            return RunService.this;
        }
    }


    /**
     * Only one listener is held: a new call replaces it, and null stops the callbacks.
     */
    public void setDistanceListener(DistanceListener distanceListener) {
        this.distanceListener = distanceListener;
    }

    private DistanceListener distanceListener = null;

    /**
     * Begins a new split. It resets pause, fix and point state, appends a fresh split whose trace
     * list is traceLocations, and installs a new location listener. totalDistance and earlier
     * splits are kept.
     */
    public void startRun() {
        autoPaused = false;
        lastMotionTime = System.currentTimeMillis();
        locationSmoother = new LocationFilter();
        running = true;
        lastValidLocation = null;
        currentLocation = null;
        lastPoint = null;

        currentSplit = new RunSplitModel();
        traceLocations = new ArrayList<>();
        currentSplit.setStartLongTime(System.currentTimeMillis());
        currentSplit.setTraceLocations(traceLocations);
        splitModels.add(currentSplit);//start
        locationTracker = LocationHelper.getInstance(this);
        locationTracker.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (running) {
                    // The first fix with accuracy under 30 becomes the baseline without validation
                    // and is still recorded below. Every other fix is checked by LocationValidator
                    // against the last accepted one; a rejected fix is dropped without touching
                    // distance or the trace.
                    if (lastValidLocation == null && location.getAccuracy() < 30) {
                        lastValidLocation = location;
                    } else {
                        currentLocation = location;
                        if (!LocationValidator.isValid(currentLocation, lastValidLocation)) {

                            return;
                        } else {
                            lastValidLocation = currentLocation;
                        }
                    }
                    // Distance and trace use the smoothed fix. locationSmoother is recreated per
                    // split, so smoothing state doesn't carry over between splits.
                    location = locationSmoother.filter(location);
                    // The first fix of a split only seeds lastPoint, so the gap between splits
                    // isn't counted. Example: fixes A, B and C with distances of 4 from A to B and
                    // 6 from B to C add 10 to totalDistance.
                    if (lastPoint == null) {
                        lastPoint = new DPoint(location.getLatitude(), location.getLongitude());
                    } else {
                        previousPoint = lastPoint;
                        lastPoint = new DPoint(location.getLatitude(), location.getLongitude());
                        totalDistance += CoordinateConverter.calculateLineDistance(lastPoint, previousPoint);
                        if (distanceListener != null) {
                            distanceListener.onDistanceChanged(totalDistance);
                        }
                    }
                    // The timestamp is the device clock when the fix arrives, not the fix's own
                    // time.
                    TraceLocation traceLocation = new TraceLocation();
                    traceLocation.setBearing(location.getBearing());
                    traceLocation.setSpeed(location.getSpeed());
                    traceLocation.setTime(System.currentTimeMillis());
                    traceLocation.setLocation(new Location(location.getLatitude(), location.getLongitude()));
                    traceLocation.setAccuracy(location.getAccuracy());
                    traceLocation.setSource(location.getLocationType());
                    // This is the same list as traceLocations, set on the split in startRun.
                    currentSplit.getTraceLocations().add(traceLocation);
                }
            }
        });
        locationTracker.start();
    }

    public void stopRun() {
        // Needs a prior startRun, because currentSplit and locationTracker are set there. Only the
        // listener is detached here; locationTracker.stop is called in onDestroy.
        running = false;
        //pause
        currentSplit.setEndLongTime(System.currentTimeMillis());
        locationTracker.setLocationListener(null);

    }

    public ArrayList<RunSplitModel> getValidSplits() {
        ArrayList<RunSplitModel> result = null;
        if (splitModels == null) {
            result = null;
        } else {
            result = new ArrayList<>();
            for (RunSplitModel split : splitModels) {
                // Splits with fewer than two trace points are left out. The result is a new list
                // that holds the same split objects.
                if (split.getTraceLocations() == null || split.getTraceLocations().size() < 2) {

                } else {
                    result.add(split);
                }
            }
        }

        return result;
    }


    public void finishRun() {
        running = false;
        locationTracker.setLocationListener(null);
        // Clears all splits, so getValidSplits must be read before this call.
        splitModels.clear();
        stopSelf();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // Teardown undoes onCreate and startRun: it disposes the watchdog, unregisters the
        // accelerometer, stops location, unregisters the receiver and removes the notification.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        if (accelerometer != null) {
            ((SensorManager) Fitness.appContext.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
        }
        if (locationTracker != null) {
            locationTracker.stop();
        }
        unregisterReceiver(alarmReceiver);
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Receives the cumulative totalDistance after each accepted fix other than the first of a
     * split.
     */
    public interface DistanceListener {
        void onDistanceChanged(float totalDistance);
    }

}
