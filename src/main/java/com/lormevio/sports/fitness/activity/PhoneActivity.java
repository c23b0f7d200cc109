/*
 * Lets a user start registration either with a phone number or through a social-platform
 * authorization. Typing a number enables the OK button only while NetworkUtils accepts it, and OK
 * asks the LoginPresenter to send a verification code. The presenter's data, error and loading
 * streams, observed on the main thread, then drive navigation, toasts, an image-code dialog and
 * the loading indicator. A social login first makes sure device info has been read under the
 * READ_PHONE_STATE permission, then fetches the platform profile, builds an SNSRegisterRequest and
 * passes it to snsRegister. The last such request is kept so the error handler can hand it on to
 * NicknameSameActivity.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.device.AppConstants;
import com.lormevio.sports.fitness.device.TraceMapUtils;
import com.lormevio.sports.fitness.widget.ImgCodeDialog;
import com.pelrorex.tryfits.common.data.MyTextWatcher;
import com.pelrorex.tryfits.common.data.RequestDatas.DeviceData;
import com.pelrorex.tryfits.common.data.RequestDatas.SNSRegisterRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.ImgCodeModel;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.LoginPresenter;
import com.pelrorex.tryfits.common.utils.TokenManager;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Map;

public class PhoneActivity extends AbsMVVMBaseActivity implements View.OnClickListener {
    /**
     * Intent extra key written by start and read in initViews; it decides whether the toolbar's
     * end action opens LoginActivity or just finishes.
     */
    private static final String EXTRA_IS_FROM_LOGIN = "IS_FROM_LOGIN";
    @BindView(R.id.phoneEdit)
    EditText phoneEdit;
    @BindView(R.id.okTv)
    Button okTv;
    /**
     * Updated on every edit of phoneEdit; it is the number sent by OK and by the image-code
     * dialog's confirm, and the one handed to RegisterActivity.
     */
    private String phoneNumber;
    /**
     * Null until the phone-state permission is granted; each social login checks it first and
     * defers itself while it is null.
     */
    private DeviceData deviceData;
    /**
     * One pending login step, set by a social login while deviceData is missing and run at most
     * once when the permission is granted.
     */
    private Runnable afterDeviceInfo;
    @BindView(R.id.qqView)
    View qqView;
    @BindView(R.id.weiboView)
    View weiboView;
    @BindView(R.id.weichatView)
    View weichatView;
    /**
     * Replaced on every successful platform authorization; the error handler reads the latest one.
     */
    private SNSRegisterRequest snsRegisterRequest;
    private RxPermissions rxPermissions;
    private boolean isFromLogin = false;
    /**
     * Kept so that a new image code refreshes a dialog that is still showing instead of opening a
     * second one.
     */
    private ImgCodeDialog imgCodeDialog = null;

    @Override
    protected BasePresenter createViewModel() {
        return createLoginPresenter();
    }

    /**
     * Every presenter in this class comes from this protected factory, so overriding it alone
     * changes the presenter used.
     */
    protected LoginPresenter createLoginPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_main_layout;
    }

    @Override
    protected void initData() {
        // initViews runs first because it reads the intent extra and creates rxPermissions, which
        // the click handlers rely on.
        initViews();
        bindViewModel();
    }

    private void initViews() {
        setToolbarTitle("注册");
        setEndText("登录", this);
        // Defaults to false when the activity is started without the extra.
        isFromLogin = getIntent().getBooleanExtra(EXTRA_IS_FROM_LOGIN, false);
        setTrackActivity(true);
        rxPermissions = new RxPermissions(this);
        // The watcher re-checks the whole text after every change, so deleting one digit of a
        // valid number disables OK again; the button is enabled only while the current text passes
        // isPhoneNumber.
        phoneEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                phoneNumber = editable.toString();
                if (NetworkUtils.isPhoneNumber(phoneNumber)) {
                    okTv.setEnabled(true);
                } else {
                    okTv.setEnabled(false);
                }
            }
        });
        okTv.setOnClickListener(this);
        qqView.setOnClickListener(this);
        weiboView.setOnClickListener(this);
        weichatView.setOnClickListener(this);
        // When isTypeZero is false only the WeChat entry is shown; otherwise the visibility from
        // the layout is kept.
        if (!AppConstants.isTypeZero()) {
            weichatView.setVisibility(View.VISIBLE);
            qqView.setVisibility(View.GONE);
            weiboView.setVisibility(View.GONE);
        }
    }

    private void bindViewModel() {
        // viewModel is assigned here so the casts in the handlers and click code below all reach
        // the presenter whose streams are subscribed next.
        viewModel = createLoginPresenter();
        // Data events are dispatched by type: 1 stores the access and refresh tokens, opens
        // HomeActivity and stops tracking; 3 opens RegisterActivity for the typed number; 5 shows
        // an image code. Any other type is ignored.
        addDisposable(((LoginPresenter) viewModel).dataObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent2>() {
                    @Override
                    public void accept(BasePresenter.DataEvent2 dataEvent2) {
                        if (1 == dataEvent2.type) {
                            AccessTokenResponse accessTokenResponse = (AccessTokenResponse) dataEvent2.data;
                            TokenManager.getInstance(PhoneActivity.this).setToken(accessTokenResponse.getToken());
                            TokenManager.getInstance(PhoneActivity.this).setRefreshToken(accessTokenResponse.getRefreshToken());
                            HomeActivity.start(PhoneActivity.this);
                            stopTracking();
                        } else if (3 == dataEvent2.type) {
                            RegisterActivity.start(PhoneActivity.this, phoneNumber);
                        } else if (5 == dataEvent2.type) {
                            ImgCodeModel codeModel = (ImgCodeModel) dataEvent2.data;
                            // If the dialog is still open only its image is replaced, so the
                            // callback set when it was created stays in place.
                            if (imgCodeDialog != null && imgCodeDialog.isShowing()) {
                                imgCodeDialog.showImgCode(codeModel);
                            } else {
                                imgCodeDialog = new ImgCodeDialog(PhoneActivity.this, codeModel);
                                imgCodeDialog.setCallback(new ImgCodeDialog.OnImgCodeListener() {
                                    @Override
                                    public void onRefresh() {
                                        ((LoginPresenter) viewModel).loadCachedUpdateInfo();
                                    }

                                    @Override
                                    public void onConfirm(ImgCodeModel imgCodeModel) {
                                        ((LoginPresenter) viewModel).sendVeriCode(phoneNumber, imgCodeModel.getId(), imgCodeModel.getCode());
                                    }
                                });
                                imgCodeDialog.show();
                            }

                        }
                    }
                }));
        addDisposable(((LoginPresenter) viewModel).errorObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent2 errorEvent2) {
                        // Errors are dispatched by arg; an arg 1 error always shows its data as a
                        // toast, and codes 2006 and 2022 then also open NicknameSameActivity with
                        // the last SNSRegisterRequest.
                        if (1 == errorEvent2.arg) {
                            ToastUtil.showToast(PhoneActivity.this, errorEvent2.data + "");
                            if (errorEvent2.code == 2006 || errorEvent2.code == 2022) {
                                NicknameSameActivity.start(PhoneActivity.this, snsRegisterRequest);
                            }
                        } else if (3 == errorEvent2.arg) {
                            // code 2060 reloads the image code instead of showing a toast
                            if (2060 == errorEvent2.code)
                                ((LoginPresenter) viewModel).loadCachedUpdateInfo();
                            else
                                ToastUtil.showToast(PhoneActivity.this, errorEvent2.data + "");
                        } else if (5 == errorEvent2.arg) {
                            ToastUtil.showToast(PhoneActivity.this, errorEvent2.data + "");
                        }
                    }
                }));
        addDisposable(((LoginPresenter) viewModel).loadingObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent2 event) {
                        // Types 1, 3 and 5 all drive the same loading indicator; any other type
                        // leaves it unchanged.
                        if (1 == event.type) {
                            setLoading(event.loading);
                        } else if (3 == event.type) {
                            setLoading(event.loading);
                        } else if (5 == event.type) {
                            setLoading(event.loading);
                        }
                    }
                }));
    }

    @Override
    public void onClick(View view) {
        // Each social entry starts its login and then logs an analytics event; the event is logged
        // at once, even when the login is deferred to wait for the permission.
        switch (view.getId()) {
            case R.id.qqView:
                loginWithQq();
                com.umeng.analytics.MobclickAgent.onEvent(this, "QQRegisterID");
                break;
            case R.id.weiboView:
                loginWithWeibo();
                com.umeng.analytics.MobclickAgent.onEvent(this, "SinaRegisterID");
                break;
            case R.id.weichatView:
                loginWithWechat();
                com.umeng.analytics.MobclickAgent.onEvent(this, "WechatRegisterID");
                break;
            case R.id.toolbar_end_textview:
                // When opened from the login screen, finishing returns there instead of stacking a
                // new LoginActivity.
                if (!isFromLogin)
                    LoginActivity.start(this);
                else finish();
                break;
            // OK can only be tapped while the text passes isPhoneNumber; the image-code id and
            // code are sent empty here and are filled in when the dialog's confirm resends the
            // request.
            case R.id.okTv:
                ((LoginPresenter) viewModel).sendVeriCode(phoneNumber, "", "");
                break;
        }
    }

    /**
     * Does nothing when deviceData is already set. For the one permission asked, requestEach emits
     * one result: on grant it reads device info, then takes and clears afterDeviceInfo before
     * running it, so the rerun login finds deviceData set and cannot queue itself again. On denial
     * the pending login is dropped and a toast is shown, so the user has to tap the entry again.
     */
    public void requestDeviceInfo() {
        if (deviceData == null) {
            addDisposable(rxPermissions.requestEach("android.permission.READ_PHONE_STATE")
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) {
                            if (permission.granted) {
                                deviceData = TraceMapUtils.getDeviceInfo(PhoneActivity.this);
                                Runnable next = afterDeviceInfo;
                                afterDeviceInfo = null;
                                if (next != null) {
                                    next.run();
                                }
                            } else {
                                afterDeviceInfo = null;
                                ToastUtil.showToast(PhoneActivity.this, "没有读取设备信息权限");
                            }
                        }
                    }));
        }
    }

    /**
     * QQ授权登录
     */
    private void loginWithQq() {
        // Without deviceData the authorization request is made once the permission result has
        // loaded it, so every request built afterwards carries it.
        if (deviceData == null) {
            afterDeviceInfo = this::loginWithQq;
            requestDeviceInfo();
            return;
        }
        if (deviceData != null)
            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA shareMedia) {
                }

                @Override
                public void onComplete(SHARE_MEDIA shareMedia, int i, Map<String, String> map) {
                    // onComplete builds a fresh request from the profile map, with channel 3, the
                    // openid key as open id and profile_image_url as avatar, attaches the loaded
                    // deviceData and sends it through snsRegister.
                    snsRegisterRequest = new SNSRegisterRequest();
                    snsRegisterRequest.setAccessToken(map.get("accessToken"));
                    snsRegisterRequest.setChannel(3);
                    snsRegisterRequest.setOpenId(map.get("openid"));
                    snsRegisterRequest.setName(map.get("name"));
                    snsRegisterRequest.setAvatar(map.get("profile_image_url"));
                    snsRegisterRequest.setExpireTime(map.get("expiration"));
                    snsRegisterRequest.setDevice(deviceData);

                    ((LoginPresenter) viewModel).snsRegister(snsRegisterRequest);
                }

                @Override
                public void onError(SHARE_MEDIA shareMedia, int i, Throwable throwable) {
                    // Failure and cancel only show a toast; snsRegisterRequest keeps whatever
                    // value it had before.
                    ToastUtil.showToast(PhoneActivity.this, "QQ授权失败");
                }

                @Override
                public void onCancel(SHARE_MEDIA shareMedia, int i) {
                    ToastUtil.showToast(PhoneActivity.this, "QQ取消授权");
                }
            });
    }

    /**
     * 微博登录
     */
    private void loginWithWeibo() {
        // Same deferral as loginWithQq, with this method queued as the pending step.
        if (deviceData == null) {
            afterDeviceInfo = this::loginWithWeibo;
            requestDeviceInfo();
            return;
        }
        if (deviceData != null)
            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.SINA, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA shareMedia) {
                }

                @Override
                public void onComplete(SHARE_MEDIA shareMedia, int i, Map<String, String> map) {
                    // The Weibo profile supplies the open id under uid and the avatar under
                    // iconurl, and the request uses channel 2.
                    snsRegisterRequest = new SNSRegisterRequest();
                    snsRegisterRequest.setAccessToken(map.get("accessToken"));
                    snsRegisterRequest.setChannel(2);
                    snsRegisterRequest.setOpenId(map.get("uid"));
                    snsRegisterRequest.setName(map.get("name"));
                    snsRegisterRequest.setAvatar(map.get("iconurl"));
                    snsRegisterRequest.setExpireTime(map.get("expiration"));
                    snsRegisterRequest.setDevice(deviceData);
                    ((LoginPresenter) viewModel).snsRegister(snsRegisterRequest);

                }

                @Override
                public void onError(SHARE_MEDIA shareMedia, int i, Throwable throwable) {
                    ToastUtil.showToast(PhoneActivity.this, "微博授权失败");
                }

                @Override
                public void onCancel(SHARE_MEDIA shareMedia, int i) {
                    ToastUtil.showToast(PhoneActivity.this, "微博取消授权");
                }
            });
    }

    /**
     * 微信登录
     */
    private void loginWithWechat() {
        if (deviceData == null) {
            afterDeviceInfo = this::loginWithWechat;
            requestDeviceInfo();
            return;
        }
        if (deviceData != null)
            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA shareMedia) {
                }

                @Override
                public void onComplete(SHARE_MEDIA shareMedia, int i, Map<String, String> map) {
                    // The WeChat profile supplies openid and iconurl, and the request uses channel
                    // 7.
                    snsRegisterRequest = new SNSRegisterRequest();
                    snsRegisterRequest.setAccessToken(map.get("accessToken"));
                    snsRegisterRequest.setChannel(7);
                    snsRegisterRequest.setOpenId(map.get("openid"));
                    snsRegisterRequest.setName(map.get("name"));
                    snsRegisterRequest.setAvatar(map.get("iconurl"));
                    snsRegisterRequest.setExpireTime(map.get("expiration"));
                    snsRegisterRequest.setDevice(deviceData);
                    ((LoginPresenter) viewModel).snsRegister(snsRegisterRequest);

                }

                @Override
                public void onError(SHARE_MEDIA shareMedia, int i, Throwable throwable) {
                    ToastUtil.showToast(PhoneActivity.this, "微信授权失败");
                }

                @Override
                public void onCancel(SHARE_MEDIA shareMedia, int i) {
                    ToastUtil.showToast(PhoneActivity.this, "微信取消授权");
                }
            });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to the share API so it receives the outcome of the
        // authorization screens opened by getPlatformInfo; super is called first.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String getPageName() {
        return "注册获取手机号页";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share API's hold on this activity after the base teardown has run.
        UMShareAPI.get(this).release();
    }

    /**
     * isFromLogin is stored under the extra read in initViews; pass true when launching from the
     * login screen so its toolbar action just finishes.
     */
    public static void start(Context context, boolean isFromLogin) {
        Intent intent = new Intent(context, PhoneActivity.class);
        intent.putExtra(EXTRA_IS_FROM_LOGIN, isFromLogin);
        context.startActivity(intent);
    }
}
