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
import com.tbruyelle.rxpermissions2.b_2;
import com.umeng.a.c_2;

import io.reactivex.a.b.a_2;
import io.reactivex.annotations.NonNull;
import io.reactivex.k_2;
import io.reactivex.l_2;
import io.reactivex.m_2;

/**
 * Settings page: push alarms, cache clearing, about page, QR scanning and run settings.
 */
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

    private final static int REQUEST_SCAN = 1;

    private b_2 rxPermissions;

    @Override
    protected BasePresenter createViewModel() {
        return createViewModel9();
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
        // viewModel is replaced by a fresh instance here. The subscriptions below and
        // onActivityResult use this one.
        viewModel = createViewModel9();
        rxPermissions = new b_2(this);
        addDisposable(((QRCodeViewModel) viewModel).observeData().a(a_2.a()).k(new io.reactivex.e.g<BasePresenter.DataEvent2>() {
            @Override
            public void a(BasePresenter.DataEvent2 dataEvent) throws Exception {
                // Only type 0 events are handled, and their data is expected to be a
                // QRCodeResponse. The URL is opened before the message is shown. Appending ""
                // turns a null message into the text "null".
                if (dataEvent.type == 0) {
                    QRCodeResponse res = (QRCodeResponse) dataEvent.data;
                    String message = res.getMsg();
                    String url = res.getUrl();
                    TraceMapUtils.openUri(SettingActivity.this, url);
                    ToastUtil.showToast(SettingActivity.this, message + "");
                }
            }
        }));
        addDisposable(((QRCodeViewModel) viewModel).observeError().a(a_2.a()).k(new io.reactivex.e.g<BasePresenter.ErrorEvent2>() {
            @Override
            public void a(BasePresenter.ErrorEvent2 error) throws Exception {
                // Only errors with arg 0 are shown. Others are ignored here.
                if (error.arg == 0) {
                    ToastUtil.showToast(SettingActivity.this, error.data + "");
                }
            }
        }));
        addDisposable(((QRCodeViewModel) viewModel).observeLoading().a(a_2.a()).k(new io.reactivex.e.g<BasePresenter.LoadingEvent2>() {
            @Override
            public void a(BasePresenter.LoadingEvent2 loadingEvent) throws Exception {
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
        switch (v.getId()) {
            case R.id.pushView:
                AlarmActivity.start((Activity) this);
                c_2.c(this, "PushSettingID");
                break;
            case R.id.cacheView:
                clearCache();
                c_2.c(this, "ClearCacheID");
                break;
            case R.id.aboutUsView:
                AboutUsActivity.start((Context) this);
                break;
            case R.id.qrCodeView:
                requestCameraPermission();
                break;
            case R.id.runSettingView:
                RunSettingActivity.start((Context) this);
                break;
        }
    }

    private void requestCameraPermission() {
        // The scanner starts only when camera permission is granted. A refusal just shows a toast.
        addDisposable(rxPermissions.c(android.Manifest.permission.CAMERA)
                .j(new io.reactivex.e.g<Boolean>() {
                    @Override
                    public void a(Boolean aBoolean) throws Exception {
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
        // The loading indicator is turned on before clearing and turned off by the subscriber once
        // the clear emits.
        setLoading(true);
        addDisposable(k_2.a(new m_2<String>() {
            @Override
            public void a(@NonNull l_2<String> e) throws Exception {
                // clearCache receives the activity as well as the application context.
                FitnessDbManager.getInstance(getApplicationContext()).clearCache(SettingActivity.this);
                // The empty string only signals that clearing finished. The subscriber ignores its
                // value.
                e.a("");
                e.R_();
            }
        }, io.reactivex.b_2.ERROR)
                .c(io.reactivex.k.a_2.b())
                .a(a_2.a())
                .k(new io.reactivex.e.g<String>() {
                    @Override
                    public void a(String s) throws Exception {
                        setLoading(false);
                        ToastUtil.showToast(SettingActivity.this, "清除缓存完成");
                        Logger.info("清除缓存完成");
                    }
                }));
    }

    @Override
    protected String getPageName() {
        return "设置页";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are read. A scan result must carry a "result" string in its
        // extras.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SCAN:
                    Bundle bundle = data.getExtras();
                    String scanResult = bundle.getString("result");
                    ((QRCodeViewModel) viewModel).handleScanResult(scanResult);
                    break;
            }
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    /**
     * Both createViewModel and bindViewModel call this factory, so each call yields a new
     * QRCodeViewModel.
     */
    protected QRCodeViewModel createViewModel9() {
        return new QRCodeViewModel(this);
    }

}
