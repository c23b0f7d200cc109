/*
 * Drives the screen shown before a run: tapping the circle button requests three location
 * permissions one after another, checks that GPS is enabled, and then plays a circle animation
 * that grows from the button's centre. When that animation ends, a four-step scaling countdown
 * runs on numberTv. After the last step, the activity hands the same centre point to
 * RuningActivity and closes itself. centerX and centerY are computed in the permission chain and
 * read again when the countdown finishes. The same countdown listener chains each step to the
 * next, and onDestroy cuts that chain.
 */
package com.lormevio.sports.fitness.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.device.DialogHelper;
import com.lormevio.sports.fitness.widget.CircleButtonView;
import com.lormevio.sports.fitness.widget.CircleColorView;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class StartRunActivity extends AbsMVVMBaseActivity<BasePresenter> {
    @BindView(R.id.numberTv)
    TextView numberTv;
    @BindView(R.id.titlebar)
    View titlebar;
    @BindView(R.id.leftImgView)
    View leftImgView;
    @BindView(R.id.tv01)
    TextView tv01;
    @BindView(R.id.tv02)
    TextView tv02;
    @BindView(R.id.tv03)
    TextView tv03;
    @BindView(R.id.tv04)
    TextView tv04;

    @BindView(R.id.circleViewGroup)
    CircleColorView circleColorView;
    @BindView(R.id.circleBV)
    CircleButtonView circleBV;
    @BindView(R.id.rl01)
    View rl01;

    /**
     * Created in initData and used only by checkLocationPermission, so the button must not be able
     * to trigger a request before initData has run.
     */
    private RxPermissions permissions = null;

    /**
     * Centre of the circle button, computed just before the circle animation starts. The same
     * values are passed to RuningActivity when the countdown finishes, so both screens use the
     * same origin.
     */
    public int centerX;
    public int centerY;
    /**
     * One entry per countdown step: the index passed to startCountdown selects the text, and an
     * index past the last entry ends the countdown.
     */
    String[] countdownTexts = {"3", "2", "1", "GO"};
    /**
     * Holds the step that is currently playing; it is replaced at every step. The circle-animation
     * listener and onDestroy both read it.
     */
    private AnimatorSet countdownAnimator;

    @Override
    protected String getPageName() {
        return "跑步开始页";
    }

    @Override
    protected BasePresenter createViewModel() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_run_main_layout;
    }

    @Override
    protected void initData() {
        // The remaining lines of initData use the bound views, so they depend on view binding
        // having run before initData.
        permissions = new RxPermissions(this);

        tv01.setTypeface(DensityUtils.getNumberTypeface(this));
        tv02.setTypeface(DensityUtils.getNumberTypeface(this));
        tv03.setTypeface(DensityUtils.getNumberTypeface(this));
        tv04.setTypeface(DensityUtils.getNumberTypeface(this));
        numberTv.setTypeface(DensityUtils.getNumberTypeface(this));
        // The button starts only the permission chain; the animation and countdown follow from its
        // callbacks.
        circleBV.setBtClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLocationPermission();

            }
        });

        circleColorView.setOnAnimEndListener(new CircleColorView.AnimEndListener() {
            @Override
            public void onAnimationEnd() {
                // Starts a countdown only when none is running or started. This keeps a second end
                // callback from launching a parallel countdown that would race on numberTv and
                // call RuningActivity.start twice.
                if (countdownAnimator == null || (!countdownAnimator.isRunning() && !countdownAnimator.isStarted()))
                    startCountdown(0);
            }
        });

        leftImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Requests coarse, then fine, then extra-commands location permission. Each request is made
     * only inside the granted branch of the one before it, so a denial stops the chain at that
     * step with a toast naming what is missing. Only when all three are granted is the GPS
     * provider checked.
     */
    private void checkLocationPermission() {
        addDisposable(permissions.requestEach(Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) {
                if (permission.granted) {
                    addDisposable(permissions.requestEach(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) {
                            if (permission.granted) {
                                addDisposable(permissions.requestEach(Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS).subscribe(new Consumer<Permission>() {
                                    @Override
                                    public void accept(Permission permission) {
                                        if (permission.granted) {
                                            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                                            // GPS定位
                                            boolean hasGps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);

                                            if (hasGps) {
                                                // centerX is the horizontal middle of the button in
                                                // its parent, e.g. left 100 and right 300 give 200.
                                                // centerY adds rl01's top to the button's own centre
                                                // and subtracts the title bar's top, e.g. 400 + 50 +
                                                // 200/2 − 0 = 550.
                                                centerX = (circleBV.getLeft() + circleBV.getRight()) / 2;
                                                centerY = rl01.getTop() + circleBV.getTop() + circleBV.getHeight() / 2 - titlebar.getTop();

                                                circleColorView.setCenter(centerX, centerY);
                                                circleColorView.startAnimation();
                                            } else {
                                                // With GPS off, no animation starts; the user must
                                                // enable it and tap the button again.
                                                showGpsDialog();
                                            }
                                        } else {
                                            ToastUtil.showToast(StartRunActivity.this, "没有定位权限!");

                                        }
                                    }
                                }));
                            } else {
                                ToastUtil.showToast(StartRunActivity.this, "没有GPS定位权限!");
                            }
                        }
                    }));
                } else {
                    ToastUtil.showToast(StartRunActivity.this, "没有网络定位权限！");
                }
            }
        }));
    }

    private void showGpsDialog() {
        DialogHelper.showConfirmCancelDialog(this, "温馨提示", "需要开启GPS定位方式才可以绘制轨迹。", "去设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // This action string is the one Settings.ACTION_LOCATION_SOURCE_SETTINGS holds, so
                // the intent opens the system location settings.
                intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
                startActivity(intent);
            }
        }, "取消");
    }

    private void startCountdown(final int i) {
        // With four texts, indices 0 to 3 animate and index 4 lands here. At 800 ms per step, the
        // countdown takes 3200 ms before RuningActivity opens. The transition is set to none and
        // this screen finishes.
        if (i > countdownTexts.length - 1) {// 到达结尾，跳转
            RuningActivity.start(this, centerX, centerY);
            overridePendingTransition(0, 0);
            finish();
            return;
        }
        countdownAnimator = new AnimatorSet();
        //设置缩放动画
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(numberTv, "scaleX", 0.3f, 1f, 0.6f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(numberTv, "scaleY", 0.3f, 1f, 0.6f);

        countdownAnimator.setDuration(800);
        countdownAnimator.setInterpolator(new DecelerateInterpolator());
        countdownAnimator.play(animatorX).with(animatorY);

        countdownAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The text is set when the step starts rather than before it, so the previous
                // number stays visible until the new animation takes over.
                numberTv.setText(countdownTexts[i]);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The next step is started from the end callback, which makes the steps strictly
                // sequential. The isFinishing check stops the chain once the activity is closing.
                if (!isFinishing()) {
                    startCountdown(i + 1);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        countdownAnimator.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling also delivers onAnimationEnd; the listeners are removed first so that
        // nothing starts the next step.
        if (countdownAnimator != null) {
            countdownAnimator.removeAllListeners();
            countdownAnimator.cancel();
        }
        super.onDestroy();
    }

    /**
     * Entry point that needs no extras; the centre is computed on this screen.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, StartRunActivity.class));
    }

}
