/*
 * Drives the live run screen against RunService. initData starts and binds the service; once it
 * connects, the activity sets a distance listener, sets TRY_KILLED_KEY and starts recording. A
 * one-second ticker adds to seconds while running is true, and both ticks and distance callbacks
 * redraw through updateViews. Pause and resume come from the buttons or from RunAutoPauseData
 * events; all of them go through pauseRun and resumeRun, which do nothing when the service is not
 * connected or the state already matches. finishRun reads the valid splits, ends the service run,
 * clears the key and hands the on-screen texts to RunFinishActivity.
 */
package com.lormevio.sports.fitness.activity;

import android.animation.Animator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.device.DialogHelper;
import com.lormevio.sports.fitness.service.RunService;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunSplitModel;
import com.pelrorex.tryfits.common.data.eventData.RunAutoPauseData;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.utils.AppInitializer;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.SpUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 跑步中：绑定 RunService 记录轨迹，显示距离、时长、配速、消耗；可暂停（手动或静止自动）、继续、结束。
 * 跑步进行中 TRY_KILLED_KEY 为 true，正常结束后清除，下次启动时据此提示程序在跑步中被杀。
 */
public class RuningActivity extends AbsMVVMBaseActivity<BasePresenter> implements View.OnClickListener {

    private static final String EXTRA_CENTER_X = "centerX";
    private static final String EXTRA_CENTER_Y = "centerY";
    private static final String KILLED_KEY = "TRY_KILLED_KEY";
    /**
     * 估算消耗用的体重（千克），取“我的”页存的 USER_WEIGHT_KEY，没存时为 60：千卡 = 体重 × 公里 × 1.036
     */
    private static final int DEFAULT_WEIGHT = 60;

    private TextView distanceTv;
    private TextView durationTv;
    private TextView kmTimeTv;
    private TextView caloriesTv;
    private TextView runStateTv;
    private View pauseBt;
    private View pausedViewGroup;

    private RunService runService;
    /**
     * Holds the result of bindService; onDestroy unbinds only when this is true.
     */
    private boolean bound = false;
    private boolean running = false;
    /**
     * Set only after an automatic pause, so a type 2 event never undoes a pause the user made by
     * hand.
     */
    private boolean autoPaused = false;
    /**
     * Total reported by the service; updateViews divides it by 1000 to get kilometres.
     */
    private float distance = 0;
    /**
     * Counts one-second ticks taken while running, not wall-clock time, so paused time never adds
     * to it.
     */
    private long seconds = 0;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            runService = ((RunService.LocalBinder) service).getService();
            runService.setDistanceListener(new RunService.DistanceListener() {
                @Override
                public void onDistanceChanged(final float totalDistance) {
                    // The value is stored and drawn inside runOnUiThread, so views are touched
                    // only on the main thread whatever thread the service calls from.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            distance = totalDistance;
                            updateViews();
                        }
                    });
                }
            });
            AppInitializer.getInstance(RuningActivity.this).putBoolean(KILLED_KEY, true);
            // Recording begins as soon as the service connects, with no extra tap.
            resumeRun();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            runService = null;
        }
    };

    @Override
    protected BasePresenter createViewModel() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_runing_main_layout;
    }

    @Override
    protected String getPageName() {
        return "跑步中页";
    }

    @Override
    protected void initData() {
        distanceTv = (TextView) findViewById(R.id.distanceTv);
        durationTv = (TextView) findViewById(R.id.durationTv);
        kmTimeTv = (TextView) findViewById(R.id.kmTimeTv);
        caloriesTv = (TextView) findViewById(R.id.caloriesTv);
        runStateTv = (TextView) findViewById(R.id.runStateTv);
        pauseBt = findViewById(R.id.pauseBt);
        pausedViewGroup = findViewById(R.id.pausedViewGroup);
        distanceTv.setTypeface(DensityUtils.getNumberTypeface(this));
        pauseBt.setOnClickListener(this);
        findViewById(R.id.continueBt).setOnClickListener(this);
        findViewById(R.id.finishBt).setOnClickListener(this);
        revealFromStartButton();

        Intent service = new Intent(this, RunService.class);
        // The service is started as well as bound, so unbinding in onDestroy alone does not
        // destroy it.
        startService(service);
        bound = bindService(service, connection, Context.BIND_AUTO_CREATE);

        // 只累计跑步中的秒数
        addDisposable(Flowable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // The ticker keeps firing while paused; this check is what freezes the
                        // clock.
                        if (running) {
                            seconds++;
                            updateViews();
                        }
                    }
                }));
    }

    /**
     * 从开始页按钮圆心展开，接上开始页的圆形动画
     */
    private void revealFromStartButton() {
        final View root = findViewById(R.id.runRootView);
        // Missing extras default to 0, so the reveal grows from the top-left corner.
        final int x = getIntent().getIntExtra(EXTRA_CENTER_X, 0);
        final int y = getIntent().getIntExtra(EXTRA_CENTER_Y, 0);
        // Posted so the view has been laid out and has its width and height when the radius is
        // measured.
        root.post(new Runnable() {
            @Override
            public void run() {
                // createCircularReveal throws on a detached view, so the animation is skipped if
                // the screen closed before the post ran.
                if (root.isAttachedToWindow()) {
                    // The diagonal reaches every corner from any start point inside the view. For
                    // example, 1080×1920 gives a radius of about 2203.
                    float radius = (float) Math.hypot(root.getWidth(), root.getHeight());
                    Animator animator = ViewAnimationUtils.createCircularReveal(root, x, y, 0, radius);
                    animator.setDuration(400);
                    animator.start();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoPause(RunAutoPauseData data) {
        // Type 1 pauses only a running session; type 2 resumes only if the pause was automatic.
        if (data.type == 1 && running) {
            pauseRun();
            // This must follow pauseRun, which resets autoPaused to false.
            autoPaused = true;
            runStateTv.setText(R.string.lay_run_auto_paused);
        } else if (data.type == 2 && autoPaused) {
            resumeRun();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pauseBt:
                pauseRun();
                break;
            case R.id.continueBt:
                resumeRun();
                break;
            case R.id.finishBt:
                finishRun();
                break;
        }
    }

    private void resumeRun() {
        if (runService == null || running) {
            return;
        }
        runService.startRun();
        running = true;
        autoPaused = false;
        runStateTv.setText(R.string.lay_run_running);
        pauseBt.setVisibility(View.VISIBLE);
        pausedViewGroup.setVisibility(View.GONE);
    }

    private void pauseRun() {
        if (runService == null || !running) {
            return;
        }
        runService.stopRun();
        running = false;
        autoPaused = false;
        runStateTv.setText(R.string.lay_pause_state);
        pauseBt.setVisibility(View.GONE);
        pausedViewGroup.setVisibility(View.VISIBLE);
    }

    /**
     * 有效分段（至少两个轨迹点）交给完成页；没有则不记录
     */
    private void finishRun() {
        // Before the service connects there is nothing to save, so the page just closes.
        if (runService == null) {
            finish();
            return;
        }
        // Stops recording and the seconds count before the splits are read and the displayed texts
        // are copied.
        pauseRun();
        ArrayList<RunSplitModel> splits = runService.getValidSplits();
        runService.finishRun();
        AppInitializer.getInstance(this).putBoolean(KILLED_KEY, false);
        // A null list is treated like an empty one. The service run is still finished and the flag
        // cleared in this case.
        if (splits == null || splits.isEmpty()) {
            ToastUtil.showToast(this, "距离太短，本次跑步不做记录");
        } else {
            // The finish page gets the exact strings on screen, so its figures match what was last
            // shown here.
            RunFinishActivity.startWithRunData(this, splits, distanceTv.getText().toString(),
                    kmTimeTv.getText().toString(), durationTv.getText().toString(), caloriesTv.getText().toString());
        }
        finish();
    }

    private void updateViews() {
        float km = distance / 1000f;
        // For example, 2500 shows as 2.50.
        distanceTv.setText(String.format(Locale.CHINA, "%.2f", km));
        // For example, 3725 seconds gives 01:02:05.
        durationTv.setText(String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        // Below 0.01 km the pace keeps its last text, which avoids a huge or infinite value from
        // dividing by almost zero.
        if (km >= 0.01f) {
            // Seconds per kilometre: 600 s over 2.0 km gives 300, shown as 5'00".
            long pace = (long) (seconds / km);
            kmTimeTv.setText(String.format(Locale.CHINA, "%d'%02d\"", pace / 60, pace % 60));
        }
        // The stored value must be an Integer, or this cast throws.
        int weight = (Integer) SpUtils.getDefaultValue(this, "USER_WEIGHT_KEY", DEFAULT_WEIGHT);
        // With the default 60 kg and 2.5 km: 60 × 2.5 × 1.036 = 155.4, which is truncated to 155.
        caloriesTv.setText(String.valueOf((int) (weight * km * 1.036f)));
    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly; only the 结束 button of the dialog calls finishRun.
        DialogHelper.showConfirmCancelDialog(this, "温馨提示", "确定结束本次跑步吗？", "结束",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishRun();
                    }
                }, "取消");
    }

    @Override
    protected void onDestroy() {
        if (bound) {
            if (runService != null) {
                // The listener is removed so the service no longer calls back into this destroyed
                // activity's views.
                runService.setDistanceListener(null);
            }
            unbindService(connection);
            bound = false;
        }
        super.onDestroy();
    }

    /**
     * centerX and centerY become the origin of the circular reveal in revealFromStartButton.
     */
    public static void start(Context context, int centerX, int centerY) {
        Intent intent = new Intent(context, RuningActivity.class);
        intent.putExtra(EXTRA_CENTER_X, centerX);
        intent.putExtra(EXTRA_CENTER_Y, centerY);
        context.startActivity(intent);
    }
}
