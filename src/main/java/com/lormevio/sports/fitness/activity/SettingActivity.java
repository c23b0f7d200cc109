/*
 * Runs a settings menu in which each of five rows opens another screen, clears cached data or
 * starts a QR scan. The scan path asks for camera permission through RxPermissions, opens the
 * capture activity for a result, passes its "result" string to QRCodeViewModel.loadQrCode, and
 * reacts through the data, error and loading streams that bindViewModel subscribes to on the main
 * thread. Cache clearing runs on an io thread while a loading indicator is shown.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.device.TraceMapUtils;
import com.pelrorex.tryfits.common.data.ResponseDatas.QRCodeResponse;
import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.QRCodeViewModel;
import com.pelrorex.tryfits.common.utils.Logger;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.pelrorex.tryfits.common.zxing.activity.MipcaActivityCapture;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

public class SettingActivity extends AbsMVVMBaseActivity implements View.OnClickListener {

    @BindView(R.id.pushView)
    View pushView;
    @BindView(R.id.cacheView)
    View cacheView;
    @BindView(R.id.aboutUsView)
    View aboutUsView;
    @BindView(R.id.qrCodeView)
    View qrCodeView;
    @BindView(R.id.runSettingView)
    View runSettingView;

    /**
     * Request code that onActivityResult matches to recognise the scanner's reply.
     */
    private final static int REQUEST_SCAN = 1;

    private RxPermissions rxPermissions;

    @Override
    protected BasePresenter createViewModel() {
        return newQrCodeViewModel();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_main_layout;
    }

    @Override
    protected void initData() {
        bindViewModel();
        setClickListeners();
    }

    private void bindViewModel() {
        setToolbarTitle("设置");
        // viewModel is set to a fresh instance here, and the three subscriptions below and the
        // loadQrCode call in onActivityResult all use this one.
        viewModel = newQrCodeViewModel();
        // RxPermissions is built here, before any row click can reach requestCameraPermission.
        rxPermissions = new RxPermissions(this);
        addDisposable(((QRCodeViewModel) viewModel).dataObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<BasePresenter.DataEvent2>() {
            @Override
            public void accept(BasePresenter.DataEvent2 dataEvent) throws Exception {
                // Only type 0 events are handled: the response URL is opened through TraceMapUtils
                // and its message shown; appending "" turns a null message into the text "null"
                // rather than a null argument.
                if (dataEvent.type == 0) {
                    QRCodeResponse res = (QRCodeResponse) dataEvent.data;
                    String message = res.getMsg();
                    String url = res.getUrl();
                    TraceMapUtils.openUri(SettingActivity.this, url);
                    ToastUtil.showToast(SettingActivity.this, message + "");
                }
            }
        }));
        addDisposable(((QRCodeViewModel) viewModel).errorObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<BasePresenter.ErrorEvent2>() {
            @Override
            public void accept(BasePresenter.ErrorEvent2 error) throws Exception {
                // Errors are shown only when arg is 0; any other arg is ignored here.
                if (error.arg == 0) {
                    ToastUtil.showToast(SettingActivity.this, error.data + "");
                }
            }
        }));
        addDisposable(((QRCodeViewModel) viewModel).loadingObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<BasePresenter.LoadingEvent2>() {
            @Override
            public void accept(BasePresenter.LoadingEvent2 loadingEvent) throws Exception {
                // Only type 0 loading events drive the loading indicator.
                if (loadingEvent.type == 0) {
                    setLoading(loadingEvent.loading);
                }
            }
        }));
    }

    private void setClickListeners() {
        pushView.setOnClickListener(this);
        cacheView.setOnClickListener(this);
        aboutUsView.setOnClickListener(this);
        qrCodeView.setOnClickListener(this);
        runSettingView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids without a case do nothing; the push and cache rows log an analytics event after
        // their action.
        switch (v.getId()) {
            case R.id.pushView:
                AlarmActivity.start(this);
                MobclickAgent.onEvent(this, "PushSettingID");
                break;
            case R.id.cacheView:
                clearCache();
                MobclickAgent.onEvent(this, "ClearCacheID");
                break;
            case R.id.aboutUsView:
                AboutUsActivity.start(this);
                break;
            case R.id.qrCodeView:
                requestCameraPermission();
                break;
            case R.id.runSettingView:
                RunSettingActivity.start(this);
                break;
        }
    }

    private void requestCameraPermission() {
        addDisposable(rxPermissions.request(android.Manifest.permission.CAMERA)
                .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // When permission is granted the scanner opens for a result under
                        // REQUEST_SCAN; on denial only a toast is shown.
                        if (aBoolean) {
                            Intent intent = new Intent(SettingActivity.this, MipcaActivityCapture.class);
                            startActivityForResult(intent, REQUEST_SCAN);
                        } else {
                            ToastUtil.showToast(SettingActivity.this, "没有相机权限");
                        }
                    }
                }));
    }

    private void clearCache() {
        // The indicator is raised before subscribing and lowered in both the success and the error
        // consumer, so it does not stay up after a failure.
        setLoading(true);
        addDisposable(Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<String> e) throws Exception {
                // Runs on an io thread because of subscribeOn, keeping the clearing work off the
                // main thread; the emitted empty string only signals that it finished.
                FitnessDbManager.getInstance(getApplicationContext()).clearCache(SettingActivity.this);
                e.onNext("");
                e.onComplete();
            }
        }, io.reactivex.BackpressureStrategy.ERROR)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        setLoading(false);
                        ToastUtil.showToast(SettingActivity.this, "清除缓存完成");
                        Logger.info("清除缓存完成");
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        setLoading(false);
                        Logger.info("清除缓存失败: " + throwable);
                    }
                }));
    }

    @Override
    protected String getPageName() {
        return "设置页";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled scan, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SCAN:
                    Bundle bundle = data.getExtras();
                    // The scanned text is read from the "result" extra and sent to the view model,
                    // whose answer comes back through the data stream subscribed in bindViewModel.
                    String scanResult = bundle.getString("result");
                    ((QRCodeViewModel) viewModel).loadQrCode(scanResult);
                    break;
            }
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    /**
     * The one place that builds the view model, used by both createViewModel and bindViewModel; a
     * subclass can override it to supply another QRCodeViewModel.
     */
    protected QRCodeViewModel newQrCodeViewModel() {
        return new QRCodeViewModel(this);
    }

}
