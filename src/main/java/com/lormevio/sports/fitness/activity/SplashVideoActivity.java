/*
 * Entry screen for users without a stored token. Depending on AppConstants.isTypeTwo, it shows
 * either a static image or an intro video with a tap-to-mute toggle, and it offers guest entry,
 * login and registration. It talks to a LoginPresenter through data, error and loading streams
 * that bindPresenter subscribes to, reacting only to the event codes handled below, and it then
 * asks for an update check. Guest entry spans a tap and an asynchronous phone-state permission
 * result, which the guestLoginPending flag and the cached deviceData coordinate. An update event
 * opens a dialog that downloads at once on Wi-Fi and asks for confirmation on other networks.
 */
package com.lormevio.sports.fitness.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.device.AppConstants;
import com.lormevio.sports.fitness.device.TraceMapUtils;
import com.lormevio.sports.fitness.widget.ConfirmDialog;
import com.pelrorex.tryfits.common.data.RequestDatas.DeviceData;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.UpdateInfoResponse;
import com.pelrorex.tryfits.common.play.control.LoadFinishListener;
import com.pelrorex.tryfits.common.play.control.SimplePlayerControl;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.LoginPresenter;
import com.pelrorex.tryfits.common.service.UpdateService;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.Logger;
import com.pelrorex.tryfits.common.utils.TokenManager;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.pelrorex.tryfits.common.widget.CommonDialog;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;
import com.pelrorex.tryfits.common.net.NetworkUtils;

public class SplashVideoActivity extends AbsMVVMBaseActivity implements View.OnClickListener {

    /**
     * Kept so the non-Wi-Fi confirmation can hide it and show it again for forced updates.
     */
    private CommonDialog updateDialog;
    /**
     * Device info, read once phone-state permission is granted; once it is set, later guest taps
     * skip the permission request.
     */
    private DeviceData deviceData;
    /**
     * Flipped by each tap on the player and reapplied on every resume.
     */
    private boolean muted = false;
    private RxPermissions rxPermissions;
    /**
     * Set by a guest tap; cleared when the guest login is sent or when the permission is denied.
     */
    private boolean guestLoginPending = false;

    @BindView(R.id.simplePlayerView)
    SimplePlayerView simplePlayerView;
    @BindView(R.id.jumpTv)
    View jumpTv;
    @BindView(R.id.loginTv)
    View loginTv;
    @BindView(R.id.registerTv)
    View registerTv;
    @BindView(R.id.splashImageView)
    View splashImageView;
    @BindView(R.id.voiceImageView)
    View voiceImageView;

    @Override
    protected BasePresenter createViewModel() {
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        simplePlayerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap reapplies both volume values for the new state and hides the voice icon
                // while muted.
                muted = !muted;
                SimplePlayerControl.getInstance().setVolume(simplePlayerView, muted ? 1.0f : 0.0f, !muted ? 0.0f : 1.0f);
                voiceImageView.setVisibility(muted ? View.GONE : View.VISIBLE);
            }
        });
        simplePlayerView.setLoadFinishListener(new LoadFinishListener() {
            @Override
            public void onLoadFinish() {
                // In video mode, setupViews hides register and login, so they appear only once the
                // video has loaded.
                registerTv.setVisibility(View.VISIBLE);
                loginTv.setVisibility(View.VISIBLE);
            }
        });
    }

    protected LoginPresenter newPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash_video_main_layout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the video variant plays. Volume is set before playback, so a resume keeps the
        // current mute state.
        if (simplePlayerView.getVisibility() == View.VISIBLE) {
            SimplePlayerControl.getInstance().setVolume(simplePlayerView, muted ? 1.0f : 0.0f, !muted ? 0.0f : 1.0f);
            SimplePlayerControl.getInstance().playRawResource(simplePlayerView, R.raw.splash_page_video);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (simplePlayerView.getVisibility() == View.VISIBLE) {
            // Paused on stop; onResume starts it again through playRawResource.
            SimplePlayerControl.getInstance().pausePlayback(simplePlayerView);
        }
    }

    @Override
    protected void initData() {
        setTrackActivity(true);
        setupViews();
        bindPresenter();
    }

    @Override
    protected boolean isStatusBarEnabled() {
        return false;
    }

    private void setupViews() {
        jumpTv.setOnClickListener(this);
        loginTv.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        // Type two shows the static image with login and register visible at once. Otherwise the
        // video is shown, and those buttons wait for the load callback.
        if (AppConstants.isTypeTwo()) {
            splashImageView.setVisibility(View.VISIBLE);
            simplePlayerView.setVisibility(View.GONE);
            voiceImageView.setVisibility(View.GONE);
        } else {
            splashImageView.setVisibility(View.GONE);
            simplePlayerView.setVisibility(View.VISIBLE);
            loginTv.setVisibility(View.GONE);
            registerTv.setVisibility(View.GONE);
        }
    }

    private void bindPresenter() {
        viewModel = newPresenter();
        // loadDeviceInfo relies on rxPermissions being created here.
        rxPermissions = new RxPermissions(this);
        addDisposable(((LoginPresenter) viewModel)
                .dataObservable()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent2>() {
                    @Override
                    public void accept(BasePresenter.DataEvent2 dataEvent) {
                        // Type 2 is read as an AccessTokenResponse. Both tokens are stored before
                        // the home screen opens, so the next launch finds a token.
                        if (2 == dataEvent.type) {
                            AccessTokenResponse accessTokenResponse = (AccessTokenResponse) dataEvent.data;
                            TokenManager.getInstance(SplashVideoActivity.this).setToken(accessTokenResponse.getToken());
                            TokenManager.getInstance(SplashVideoActivity.this).setRefreshToken(accessTokenResponse.getRefreshToken());
                            HomeActivity.start(SplashVideoActivity.this);
                            stopTracking();
                        } else if (30 == dataEvent.type || 40 == dataEvent.type) {
                            // These event types carry update information
                            showUpdateDialog((UpdateInfoResponse) dataEvent.data);
                        }
                    }
                }));
        addDisposable(((LoginPresenter) viewModel)
                .errorObservable()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent2 errorEvent) {
                        if (2 == errorEvent.arg) {
                            // Error events with arg 2 become a toast; the string concatenation
                            // turns a null payload into the text "null".
                            ToastUtil.showToast(SplashVideoActivity.this, "" + errorEvent.data);
                        }
                    }
                }));
        addDisposable(((LoginPresenter) viewModel)
                .loadingObservable()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent2 loadingEvent) {
                        // Only loading events of type 2 drive the loading indicator; other types
                        // are ignored.
                        if (2 == loadingEvent.type) {
                            setLoading(loadingEvent.loading);
                        }
                    }
                }));
        ((LoginPresenter) viewModel).checkForUpdate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jumpTv:
                // guestLogin runs now if deviceData is already non-null, otherwise once the
                // permission result has loaded it.
                guestLoginPending = true;
                loadDeviceInfo();
                // Trace of a first tap: the flag is set and loadDeviceInfo subscribes to the
                // permission request. This direct call finds deviceData still null and does
                // nothing, and the grant later fills deviceData and sends the login. If the grant
                // arrives during requestEach itself, the callback sends the login and clears the
                // flag, so this call sends nothing more.
                guestLoginIfPending();
                break;
            case R.id.loginTv:
                LoginActivity.start(this);
                break;
            case R.id.registerTv:
                // Records an analytics event, then opens PhoneActivity.
                com.umeng.analytics.MobclickAgent.onEvent(this, "UserRegisterID");
                PhoneActivity.start(this, false);
                break;
            default:
                break;
        }
    }


    public void loadDeviceInfo() {
        // With deviceData already cached, nothing is requested, and the caller's direct
        // guestLoginIfPending call sends the login.
        if (deviceData == null)
            addDisposable(rxPermissions.requestEach(Manifest.permission.READ_PHONE_STATE)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) {
                            // requestEach emits one Permission per requested permission, which
                            // here means one. A denial drops the pending guest login and tells the
                            // user.
                            if (permission.granted) {
                                deviceData = TraceMapUtils.getDeviceInfo(SplashVideoActivity.this);
                                guestLoginIfPending();
                            } else {
                                guestLoginPending = false;
                                ToastUtil.showToast(SplashVideoActivity.this, "没有读取设备信息权限");
                            }
                        }
                    }));
    }

    private void guestLoginIfPending() {
        if (guestLoginPending && deviceData != null) {
            // Cleared before sending, so a second call from either the tap path or the permission
            // callback cannot send the login twice.
            guestLoginPending = false;
            com.umeng.analytics.MobclickAgent.onEvent(this, "TouristLoginID");
            ((LoginPresenter) viewModel).guestLogin(deviceData);
        }
    }
    private void showUpdateDialog(final UpdateInfoResponse info) {
        Logger.info(info.toString());
        // The title is the update_message_title format filled in with the version. The dialog can
        // be cancelled only when the update is not forced.
        updateDialog = new CommonDialog.CommonDialogBuilder(this).setTitle(String.format(getString(R.string.update_message_title), info.getVersion())).setMessage(info.getContent()).setPositiveButton(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getApplicationContext();
                // With no network the user gets a hint; Wi-Fi starts the download service at once;
                // any other network asks for confirmation first.
                boolean isConnNet = NetworkUtils.isNetworkAvailable(context);
                if (!isConnNet) {
                    ToastUtil.showToast(context, "请检查您的网络");
                } else if ("WIFI".equals(DensityUtils.getNetworkType(context))) {
                    ToastUtil.showToast(SplashVideoActivity.this, "正在启动更新");
                    UpdateService.start(context, info.getUrl(), info.getVersion(), "com.js.jstry", R.drawable.logo, true, true);
                } else {
                    // updateDialog is the dialog this listener belongs to; it is assigned before
                    // show, so it is set whenever the button can be clicked.
                    showWifiUpdateDialog(updateDialog, info);
                }
            }
        }).setCancelable(!info.isForce()).create();
        updateDialog.show();
    }

    private void showWifiUpdateDialog(final CommonDialog dialog, final UpdateInfoResponse info) {
        // For a forced update, the main dialog is hidden while the confirmation is open; an
        // optional update's dialog is left as it is.
        if(info.isForce()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        ConfirmDialog wifiDialog = new ConfirmDialog.Builder(this).setMessage(getString(R.string.update_not_wifi_point)).setPositiveButton("立即下载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showToast(SplashVideoActivity.this, "正在启动更新");
                UpdateService.start(SplashVideoActivity.this, info.getUrl(), info.getVersion(), "com.js.jstry", R.drawable.logo, true, true);
            }
        }).setNegativeButton( "取消", null).create();
        // Whenever the confirmation is dismissed, a forced update's dialog is shown again, so the
        // user comes back to it after either button.
        wifiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dismissed) {
                if(info.isForce() && dialog != null) {
                    dialog.show();
                }
            }
        });
        wifiDialog.show();
    }

    @Override
    protected boolean isKeepAliveOnLogout() {
        return true;
    }

    @Override
    protected String getPageName() {
        return "闪屏视频页";
    }

    /**
     * Plain intent with no extras; SplashActivity calls this with itself as the context.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SplashVideoActivity.class));
    }
}
