/*
 * Runs the login screen: a phone-and-password form, plus QQ, Weibo and WeChat sign-in through
 * UMShareAPI, all sending their requests through a LoginPresenter. Each login path first needs
 * deviceData, which loadDeviceInfo fills only after READ_PHONE_STATE is granted. Until then the
 * path stores itself in afterDeviceInfo and is replayed once the permission result arrives. The
 * presenter answers on three streams: token data for types 0 and 1 saves both tokens and opens
 * HomeActivity, errors for args 0 and 1 show a toast, and loading events toggle the progress
 * state.
 */
package com.lormevio.sports.fitness.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.device.AppConstants;
import com.lormevio.sports.fitness.device.TraceMapUtils;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.LoginPresenter;
import com.pelrorex.tryfits.common.data.MyTextWatcher;
import com.pelrorex.tryfits.common.data.RequestDatas.DeviceData;
import com.pelrorex.tryfits.common.data.RequestDatas.SNSRegisterRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.UserLoginRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.DeviceBody;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.utils.Md5Utils;
import com.pelrorex.tryfits.common.utils.TokenManager;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Map;

public class LoginActivity extends AbsMVVMBaseActivity {
    /**
     * Created in subscribeData and used by loadDeviceInfo to request READ_PHONE_STATE.
     */
    private RxPermissions rxPermissions;
    /**
     * Form validity flags updated by the two text watchers; the submit button is enabled only when
     * both are true, and both start false.
     */
    private boolean phoneValid = false;
    private boolean passwordValid = false;

    @BindView(R.id.nameEdit)
    EditText nameEdit;

    @BindView(R.id.passwordEdit)
    EditText passwordEdit;

    @BindView(R.id.showPasswordCB)
    CheckBox showPasswordCB;

    @BindView(R.id.login_submit)
    Button loginSubmit;

    @BindView(R.id.login_forget_pwd)
    TextView loginForgetPwd;

    @BindView(R.id.qqView)
    ImageView qqView;
    @BindView(R.id.weiboView)
    ImageView weiboView;
    @BindView(R.id.weichatView)
    ImageView weichatView;

    /**
     * Null until the phone-state permission is granted; every login path checks it and defers
     * itself while it is null.
     */
    private DeviceData deviceData;
    /**
     * Holds at most one login action waiting for device data; a later deferred call replaces the
     * earlier one, and loadDeviceInfo clears it on both grant and denial.
     */
    private Runnable afterDeviceInfo;
    /**
     * The last social-login request built by an authorization callback, kept so the error handler
     * can hand it to NicknameSameActivity; it stays null until a social authorization completes.
     */
    private SNSRegisterRequest snsRegisterRequest;

    @Override
    protected BasePresenter createViewModel() {
        return newPresenter();
    }

    /**
     * Every cast of viewModel in this class assumes the instance came from here, so an override
     * must still return a LoginPresenter.
     */
    protected LoginPresenter newPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_login_layout;
    }

    @Override
    protected void initData() {
        enableBackButton(true);
        initFieldListeners();
        subscribeData();
    }

    private void subscribeData() {
        // The subscriptions below attach to this instance, and later login calls go through the
        // same viewModel, so events from the requests it sends reach these consumers.
        viewModel = newPresenter();
        rxPermissions = new RxPermissions(this);

        addDisposable(((LoginPresenter) viewModel).dataObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent2>() {
                    @Override
                    public void accept(BasePresenter.DataEvent2 event) {
                        // Types 0 and 1 carry an AccessTokenResponse; both tokens are stored
                        // before HomeActivity starts, and finish then ends the login screen.
                        if (event.type == 0 || event.type == 1) {
                            AccessTokenResponse data = (AccessTokenResponse) event.data;
                            TokenManager.getInstance(LoginActivity.this).setToken(data.getToken());
                            TokenManager.getInstance(LoginActivity.this).setRefreshToken(data.getRefreshToken());
                            HomeActivity.start(LoginActivity.this);
                            finish();
                        } else if (event.type == LoginPresenter.TYPE_DEVICE) {
                            // 设备的消息队列：连上并监听
                            ((LoginPresenter) viewModel).startRabbitMq((DeviceBody) event.data);
                        }
                    }
                })
        );

        addDisposable(((LoginPresenter) viewModel).errorObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent2 event) {
                        // Only errors tagged 0 or 1 are shown; other errors on the shared stream
                        // are ignored here.
                        if (event.arg == 0 || event.arg == 1) {
                            ToastUtil.showToast(LoginActivity.this, event.data + "");
                            // Codes 2006 and 2022 open NicknameSameActivity with the stored social
                            // request, which is whatever the last authorization built, or null if
                            // none has completed.
                            if (event.code == 2006 || event.code == 2022) {
                                NicknameSameActivity.start(LoginActivity.this, snsRegisterRequest);
                            }
                        }
                    }
                })
        );

        addDisposable(((LoginPresenter) viewModel).loadingObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent2 loadingEvent2) {
                        // Only the two login types toggle the loading state; device registration
                        // and other types never show it.
                        if (loadingEvent2.type == 0 || loadingEvent2.type == 1) {
                            setLoading(loadingEvent2.loading);
                        }
                    }
                })
        );
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    private void initFieldListeners() {
        // When AppConstants.isTypeZero() is false, only the WeChat icon remains visible; otherwise
        // all three keep their layout visibility.
        if (!AppConstants.isTypeZero()) {
            qqView.setVisibility(View.GONE);
            weiboView.setVisibility(View.GONE);
            weichatView.setVisibility(View.VISIBLE);
        }
        setToolbarTitle("登录");
        // The end text action opens PhoneActivity with true and leaves this screen open
        // underneath.
        setEndTextStyle(null, -1, 13, "注册");
        setEndClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneActivity.start(LoginActivity.this, true);
            }
        });

        showPasswordCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text and unchecked masks it; in both cases
                // the cursor is moved to the end after the transformation is swapped.
                if (isChecked) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.length());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.length());
                }
            }
        });

        passwordEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String _passord = s.toString();
                // Counts the raw text, 6 to 16 inclusive: 5 characters is invalid, 16 is valid and
                // 17 is invalid. Spaces count here even though submitLogin trims them, so "12345 "
                // passes this check but only five characters are hashed.
                passwordValid = (_passord.length() >= 6 && _passord.length() <= 16);
                loginSubmit.setEnabled(phoneValid && passwordValid);
            }
        });

        nameEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Validity is whatever NetworkUtils.isPhoneNumber says about the untrimmed text;
                // each watcher recomputes the button state from both flags, so the order of edits
                // does not matter.
                if (NetworkUtils.isPhoneNumber(s.toString())) {
                    phoneValid = true;
                } else {
                    phoneValid = false;
                }
                loginSubmit.setEnabled(phoneValid && passwordValid);
            }
        });
    }

    @OnClick({R.id.qqView, R.id.weiboView, R.id.weichatView, R.id.showPasswordCB, R.id.login_submit, R.id.login_forget_pwd})
    public void OnClick(View v) {
        // showPasswordCB is bound to this handler but has no case, so its click does nothing here;
        // its effect comes from the checked-change listener.
        switch (v.getId()) {
            case R.id.qqView:
                loginWithQQ();
                break;
            case R.id.weiboView:
                loginWithWeibo();
                break;
            case R.id.weichatView:
                loginWithWechat();
                break;
            case R.id.login_submit:
                submitLogin();
                break;
            case R.id.login_forget_pwd:
                // Opens the password change screen with the title string as its argument.
                ChangePasswordActivity.launch(this, "忘记密码");
                break;
        }
    }

    /**
     * Without deviceData the request is sent once the permission result has loaded it.
     */
    private void submitLogin() {
        // afterDeviceInfo points back at this method, so after the grant it re-enters with
        // deviceData set and builds the request.
        if (deviceData == null) {
            afterDeviceInfo = this::submitLogin;
            loadDeviceInfo();
            return;
        }
        if (deviceData != null) {
            // The request carries the same deviceData that was registered with the presenter in
            // loadDeviceInfo.
            UserLoginRequest loginRequest = new UserLoginRequest();
            loginRequest.setDevice(deviceData);
            // The phone number is trimmed. The trimmed password goes through Md5Utils.md5Hex
            // before it is placed in the request.
            loginRequest.setPhone(nameEdit.getText().toString().trim());
            loginRequest.setPwd(Md5Utils.md5Hex(passwordEdit.getText().toString().trim()));
            ((LoginPresenter) viewModel).login(loginRequest);
        }
    }

    public void loadDeviceInfo() {
        // Once deviceData is set this does nothing, so the permission is requested only until the
        // first grant.
        if (deviceData == null) {
            addDisposable(rxPermissions.requestEach(Manifest.permission.READ_PHONE_STATE)
                    .subscribe(new Consumer<com.tbruyelle.rxpermissions2.Permission>() {
                        @Override
                        public void accept(com.tbruyelle.rxpermissions2.Permission aPermission) {
                            // requestEach emits one Permission per requested name, so this runs
                            // once per call for READ_PHONE_STATE.
                            if (aPermission.granted) {
                                deviceData = TraceMapUtils.getDeviceInfo(LoginActivity.this);
                                ((LoginPresenter) viewModel).registerDevice(deviceData);
                                // The pending action is read and cleared before it runs, so it
                                // runs once and a replayed login finds afterDeviceInfo empty.
                                Runnable next = afterDeviceInfo;
                                afterDeviceInfo = null;
                                if (next != null) {
                                    next.run();
                                }
                            } else {
                                // On denial the pending action is dropped and deviceData stays
                                // null, so the next tap asks for the permission again.
                                afterDeviceInfo = null;
                                ToastUtil.showToast(LoginActivity.this, "没有读取设备信息权限");
                            }
                        }
                    })
            );
        }
    }
    private void loginWithQQ() {
        if (deviceData == null) {
            afterDeviceInfo = this::loginWithQQ;
            loadDeviceInfo();
            return;
        }
        if (deviceData != null) {
            // The listener is called after UMShareAPI returns from the platform; onActivityResult
            // must forward results for that to happen.
            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {

                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
                    // A new request replaces the field each time, and any missing map key becomes
                    // a null field because Map.get returns null for it. QQ uses channel 3 and the
                    // "openid" key.
                    snsRegisterRequest = new SNSRegisterRequest();
                    snsRegisterRequest.setAccessToken(map.get("accessToken"));
                    snsRegisterRequest.setChannel(3);
                    snsRegisterRequest.setOpenId(map.get("openid"));
                    snsRegisterRequest.setName(map.get("name"));
                    snsRegisterRequest.setAvatar(map.get("iconurl"));
                    snsRegisterRequest.setExpireTime(map.get("expiration"));
                    snsRegisterRequest.setDevice(deviceData);
                    ((LoginPresenter) viewModel).snsRegister(snsRegisterRequest);
                }

                @Override
                public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
                    ToastUtil.showToast(LoginActivity.this, "QQ授权失败");
                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int i) {
                    ToastUtil.showToast(LoginActivity.this, "QQ取消授权");
                }
            });
        }
    }

    private void loginWithWeibo() {
        if (deviceData == null) {
            afterDeviceInfo = this::loginWithWeibo;
            loadDeviceInfo();
            return;
        }
        if (deviceData != null) {
            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.SINA, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {

                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
                    snsRegisterRequest = new SNSRegisterRequest();
                    snsRegisterRequest.setAccessToken(map.get("accessToken"));
                    snsRegisterRequest.setChannel(2);
                    // Weibo uses channel 2 and takes the open id from the "uid" key instead of
                    // "openid".
                    snsRegisterRequest.setOpenId(map.get("uid"));
                    snsRegisterRequest.setName(map.get("name"));
                    snsRegisterRequest.setAvatar(map.get("iconurl"));
                    snsRegisterRequest.setExpireTime(map.get("expiration"));
                    snsRegisterRequest.setDevice(deviceData);
                    ((LoginPresenter) viewModel).snsRegister(snsRegisterRequest);
                }

                @Override
                public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
                    ToastUtil.showToast(LoginActivity.this, "微博授权失败");
                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int i) {
                    ToastUtil.showToast(LoginActivity.this, "微博取消授权");
                }
            });
        }
    }

    private void loginWithWechat() {
        if (deviceData == null) {
            afterDeviceInfo = this::loginWithWechat;
            loadDeviceInfo();
            return;
        }
        if (deviceData != null) {
            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {

                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
                    snsRegisterRequest = new SNSRegisterRequest();
                    snsRegisterRequest.setAccessToken(map.get("accessToken"));
                    // WeChat uses channel 7 with the "openid" key; the rest matches the QQ and
                    // Weibo builders.
                    snsRegisterRequest.setChannel(7);
                    snsRegisterRequest.setOpenId(map.get("openid"));
                    snsRegisterRequest.setName(map.get("name"));
                    snsRegisterRequest.setAvatar(map.get("iconurl"));
                    snsRegisterRequest.setExpireTime(map.get("expiration"));
                    snsRegisterRequest.setDevice(deviceData);
                    ((LoginPresenter) viewModel).snsRegister(snsRegisterRequest);
                }

                @Override
                public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
                    ToastUtil.showToast(LoginActivity.this, "微信授权失败");
                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int i) {
                    ToastUtil.showToast(LoginActivity.this, "微信取消授权");
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to UMShareAPI so the listeners passed to getPlatformInfo receive
        // the authorization outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the UMShareAPI resources held for this activity after the base teardown.
        UMShareAPI.get(this).release();
    }

    @Override
    protected String getPageName() {
        return "登录页";
    }

    public static void start(Context context){
        context.startActivity(new Intent(context,LoginActivity.class));
    }
}
