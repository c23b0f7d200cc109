/*
 * Launch screen that shows a styled label, sets up a daily reminder alarm from saved preferences,
 * and asks for storage, camera and phone-state permissions. initData starts it all: it creates the
 * view model and calls chooseDomain, schedules the alarm, then makes the permission request. When
 * the permission request answers, a three-second timer opens either the video splash (no stored
 * token) or the home screen, then closes this activity. The permission and timer subscriptions
 * share one CompositeDisposable, which onDestroy disposes.
 */
package com.lormevio.sports.fitness.activity;

import android.Manifest;
import android.app.AlarmManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.device.AlarmScheduler;
import com.lormevio.sports.fitness.device.AppConstants;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.SplashViewModel;
import com.pelrorex.tryfits.common.utils.AppInitializer;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.TokenManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends AbsMVVMBaseActivity {
    /**
     * Filled in by SplashActivity_ViewBinding; null before binding and after unbind.
     */
    @BindView(R.id.tryTv)
    TextView tryTv;
    /**
     * Holds the permission and timer subscriptions; disposing it in onDestroy also drops a
     * navigation whose three-second timer has not yet fired.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private RxPermissions rxPermissions;

    @Override
    protected BasePresenter createViewModel() {
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // When the activity is not the root of its task, it closes instead of running the launch
        // flow again.
        if (!isTaskRoot()) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash_main_layout;
    }

    @Override
    protected boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    protected void initData() {
        tryTv.setTypeface(DensityUtils.getTypeface(this));
        // In the type-two variant the label text is replaced.
        if (AppConstants.isTypeTwo()) {
            tryTv.setText("练就不平凡");
        }
        initPresenter();
        scheduleAlarm();
        requestPermissions();
    }

    private void initPresenter() {
        viewModel = newPresenter();
        ((SplashViewModel) viewModel).chooseDomain();
    }

    private void scheduleAlarm() {
        // Saved alarm time, defaulting to today at 19:30; after the loop below, only its time of
        // day relative to now matters.
        long alarmTime = AppInitializer.getInstance(this).getLong("ALARM_TIME_KEY", DateUtil.getTodayMillisAt(19, 30));
        if (AppInitializer.getInstance(this).getBoolean("ALARM_IS_OPEN", true)) {
            // Writes the flag back, so the default of true is persisted.
            AppInitializer.getInstance(this).putBoolean("ALARM_IS_OPEN", true);
            final long currentTimeMillis = System.currentTimeMillis();
            // Example: with an alarm at 19:30 and the time now 21:00, the delay is -1.5 h, and one
            // pass adds a day to give 22.5 h. A time saved several days ago gets one day added per
            // pass until it is no longer negative. A delay of exactly 0 or exactly one day is left
            // as is, because both bounds are inclusive.
            long alarmTimeTemp = alarmTime - currentTimeMillis;
            // Bring the delay into the range of one day from now
            while (alarmTimeTemp < 0 || alarmTimeTemp > AlarmManager.INTERVAL_DAY) {
                if (alarmTimeTemp < 0)
                    alarmTimeTemp = alarmTimeTemp + AlarmManager.INTERVAL_DAY;
                if (alarmTimeTemp > AlarmManager.INTERVAL_DAY)
                    alarmTimeTemp = alarmTimeTemp - AlarmManager.INTERVAL_DAY;
            }
            // Receives the current time and the normalized delay in milliseconds.
            AlarmScheduler.scheduleAlarm(this, currentTimeMillis, alarmTimeTemp);
        }
    }

    private void requestPermissions() {
        rxPermissions = new RxPermissions(this);
        // RxPermissions.request emits one Boolean that is true only when all four permissions are
        // granted. The value is ignored, so navigation goes ahead either way.
        disposables.add(rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        jumpToNextPage();
                    }
                }));
    }

    private void jumpToNextPage() {
        // The timer runs on the io scheduler and delivers on the main thread, so the activity
        // starts and finish run on the UI thread.
        disposables.add(Flowable.timer(3000L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // A null token routes to the video splash; any token goes straight to the
                        // home screen.
                        if (TokenManager.getInstance(SplashActivity.this).getToken() == null) {
                            SplashVideoActivity.start(SplashActivity.this);
                        } else {
                            HomeActivity.start(SplashActivity.this);
                        }
                        overridePendingTransition(R.anim.splash_in_alpha, R.anim.splash_out_alpha);
                        finish();
                    }
                }));
    }

    @Override
    protected String getPageName() {
        return "闪屏页";
    }

    /**
     * Both createViewModel and initPresenter get their view model from here.
     */
    protected SplashViewModel newPresenter() {
        return new SplashViewModel(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

}
