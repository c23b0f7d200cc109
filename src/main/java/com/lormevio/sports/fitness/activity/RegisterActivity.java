/*
 * Runs a sign-up screen for a phone number passed in by the launching screen: the user enters a
 * four-character code, a nickname and a password, may pick an avatar, and then submits. Text
 * watchers on the three inputs set validity flags, and those flags together enable the submit
 * view. A per-second countdown keeps the resend view disabled until it runs out. The
 * AccountPresenter streams data, error and loading events back: data events restart the countdown,
 * store tokens and go home, or show an image-code dialog whose confirmation resends the code. The
 * avatar path chains permission requests, a camera or gallery pick, a square crop into a cache
 * file and an avatar screen whose returned URL is shown.
 */
package com.lormevio.sports.fitness.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.device.TraceMapUtils;
import com.lormevio.sports.fitness.widget.BottomPopupWindow;
import com.lormevio.sports.fitness.widget.ImgCodeDialog;
import com.pelrorex.tryfits.common.data.MyTextWatcher;
import com.pelrorex.tryfits.common.data.RequestDatas.DeviceData;
import com.pelrorex.tryfits.common.data.RequestDatas.UserRegisterRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.ImgCodeModel;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.presenter.AccountPresenter;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.utils.Md5Utils;
import com.pelrorex.tryfits.common.utils.TokenManager;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the click listener for the avatar, resend and submit views and dispatches by view id in
 * onClick.
 */
public class RegisterActivity extends AbsMVVMBaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which start() stores the phone number and readPhoneFromIntent reads
     * it back.
     */
    public static final String EXTRA_PHONE = "PHONE_TAG";

    /**
     * Request codes for startActivityForResult, matched in onActivityResult in the order camera
     * capture, gallery pick, then crop.
     */
    public static final int REQUEST_CAMERA = 0;
    public static final int REQUEST_GALLERY = 1;
    public static final int REQUEST_CROP = 2;

    /**
     * Created in observeViewModel; every permission request on this screen goes through it,
     * including those in submitRegister, showAvatarDialog, pickAvatar and onActivityResult.
     */
    private RxPermissions rxPermissions;

    @BindView(R.id.avatarImageView)
    ImageView avatarImageView;
    /**
     * Image-source popup, built lazily on the first avatar click and reused afterwards.
     */
    private BottomPopupWindow imageSourceDialog;

    @Override
    protected BasePresenter createViewModel() {
        return newPresenter();
    }

    /**
     * Both createViewModel and observeViewModel build their presenter here, so a subclass that
     * overrides this method changes both.
     */
    protected AccountPresenter newPresenter() {
        return new AccountPresenter(this);
    }

    /**
     * 手机号
     */
    private String phone;

    /**
     * 验证码(用户输入的)
     */
    @BindView(R.id.VerifiCodeEdit)
    EditText VerifiCodeEdit;

    /**
     * 验证码计数(重新加载验证码)
     */
    @BindView(R.id.VerifiCodeTv)
    TextView VerifiCodeTv;

    /**
     * 名字或者昵称
     */
    @BindView(R.id.nameEdit)
    EditText nameEdit;

    /**
     * 密码
     */
    @BindView(R.id.passwordEdit)
    EditText passwordEdit;

    /**
     * 显示密码
     */
    @BindView(R.id.showPasswordCB)
    CheckBox showPasswordCB;

    /**
     * 确认按钮
     */
    @BindView(R.id.okTv)
    View okTv;

    /**
     * 头像拍照位置
     */
    private Uri cameraUri = null;

    /**
     * 头像裁剪到本地位置
     */
    private Uri cropUri = null;

    /**
     * 验证码倒计时
     */
    private int countdown;
    /**
     * Handle of the running countdown timer, kept so startCountdown can dispose the previous timer
     * before it starts another one on the same counter.
     */
    private io.reactivex.disposables.Disposable countdownDisposable;

    /**
     * 是否填充了完整验证码
     */
    private boolean codeFilled = false;

    /**
     * 用户名是否合法
     */
    private boolean nameValid = false;

    /**
     * 密码是否合法
     */
    private boolean passwordValid = false;

    /**
     * Latest text of the code input; it is sent as the code of the register request.
     */
    private String imgCode;

    private String nickname;

    /**
     * MD5 hex of the last password that passed the 6–12 length check; the plain text is never
     * stored in a field.
     */
    private String password;

    /**
     * URL returned by the avatar screen; it stays null if no avatar was chosen and is sent as it
     * is.
     */
    private String avatarUrl;

    /**
     * Device info collected once phone-state permission is granted; while it is null,
     * submitRegister asks for that permission instead of sending.
     */
    private DeviceData deviceData;

    /**
     * 图形弹出框
     */
    private ImgCodeDialog imageCodeDialog = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_main_layout;
    }

    @Override
    protected void initData() {
        readPhoneFromIntent();
        setupViews();
        observeViewModel();
    }

    private void readPhoneFromIntent() {
        phone = getIntent().getStringExtra(EXTRA_PHONE);
    }

    private void setupViews() {
        setToolbarTitle("注册");
        NetworkUtils.setupInput(nameEdit);
        setTrackActivity(true);
        avatarImageView.setOnClickListener(this);
        VerifiCodeTv.setOnClickListener(this);
        okTv.setOnClickListener(this);
        // The code counts as complete only at exactly four characters: for example, "123" and
        // "12345" both clear codeFilled and disable submit.
        VerifiCodeEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                imgCode = s.toString();
                if (imgCode.length() == 4) {
                    codeFilled = true;
                } else {
                    codeFilled = false;
                }
                updateSubmitState();
            }
        });

        nameEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                nickname = s.toString();
                // The nickname must be 2 to 8 characters inclusive; a single character or nine
                // characters disables submit.
                if (nickname.length() >= 2 && nickname.length() <= 8) {
                    nameValid = true;
                } else {
                    nameValid = false;
                }
                updateSubmitState();
            }
        });
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String pwd = s.toString();
                // Only a 6–12 character password is hashed into password. For text outside that
                // range, only the flag is cleared and password keeps its last value.
                if (pwd.length() >= 6 && pwd.length() <= 12) {
                    passwordValid = true;
                    password = Md5Utils.md5Hex(pwd);
                } else {
                    passwordValid = false;
                }
                updateSubmitState();
            }
        });
        showPasswordCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (isChecked) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Swapping the transformation can move the cursor, so it is put back at the end of
                // the text.
                passwordEdit.setSelection(passwordEdit.length());
            }
        });
        // The countdown starts as soon as the views are set up, so the resend view begins
        // disabled.
        startCountdown();
    }

    private void observeViewModel() {
        // Assigns the presenter that the three subscriptions below and every click handler cast to
        // AccountPresenter.
        viewModel = newPresenter();
        rxPermissions = new RxPermissions(this);
        // Data events are handled on the main thread by type: 0 restarts the resend countdown, 1
        // carries an AccessTokenResponse, and 2 carries an ImgCodeModel to show. Any other type is
        // ignored.
        addDisposable(((AccountPresenter) viewModel).dataObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent2>() {
                    @Override
                    public void accept(BasePresenter.DataEvent2 dataEvent) {
                        if (dataEvent.type == 0) {
                            //重新开始倒计时
                            startCountdown();
                        } else if (1 == dataEvent.type) {
                            //登录成功
                            AccessTokenResponse accessTokenResponse = (AccessTokenResponse) dataEvent.data;
                            //保存token
                            TokenManager.getInstance(RegisterActivity.this).setToken(accessTokenResponse.getToken());
                            // Both tokens are stored before the home screen opens, and finish
                            // removes this screen from the back stack.
                            TokenManager.getInstance(RegisterActivity.this).setRefreshToken(accessTokenResponse.getRefreshToken());
                            HomeActivity.start(RegisterActivity.this);
                            finish();
                        } else if (2 == dataEvent.type) {
                            ImgCodeModel imgCodeModel = (ImgCodeModel) dataEvent.data;
                            // An open dialog only swaps in the new image, for example after
                            // onRefresh; otherwise a new dialog is built with its callbacks and
                            // shown.
                            if (imageCodeDialog != null && imageCodeDialog.isShowing()) {
                                imageCodeDialog.showImgCode(imgCodeModel);
                            } else {
                                imageCodeDialog = new ImgCodeDialog(RegisterActivity.this, imgCodeModel);
                                imageCodeDialog.setCallback(new ImgCodeDialog.OnImgCodeListener() {
                                    @Override
                                    public void onRefresh() {
                                        ((AccountPresenter) viewModel).loadImgCode();
                                    }

                                    // Resends the code for the same phone with the image id and
                                    // the typed image code, unlike the resend click, which passes
                                    // empty strings.
                                    @Override
                                    public void onConfirm(ImgCodeModel confirmedImgCode) {
                                        ((AccountPresenter) viewModel).sendVeriCode(phone, confirmedImgCode.getId(), confirmedImgCode.getCode());
                                    }
                                });
                                imageCodeDialog.show();
                            }
                        }
                    }
                }));

        // An error with arg 0 and code 2060 requests a fresh image code, which returns as a type-2
        // data event and opens the dialog. Every other error shows its data as a toast.
        addDisposable(((AccountPresenter) viewModel).errorObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent2 errorEvent) {
                        if (errorEvent.arg == 0) {
                            if (2060 == errorEvent.code) {
                                ((AccountPresenter) viewModel).loadImgCode();
                            } else {
                                // Prefixing an empty string turns the data into text, which gives
                                // "null" when the data is null.
                                ToastUtil.showToast(RegisterActivity.this, "" + errorEvent.data);
                            }
                        } else {
                            ToastUtil.showToast(RegisterActivity.this, "" + errorEvent.data);
                        }
                    }
                }));

        addDisposable(((AccountPresenter) viewModel).loadingObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent2 loadingEvent) {
                        // Shows or hides the loading indicator as the presenter reports.
                        setLoading(loadingEvent.loading);
                    }
                }));
    }

    /**
     * Worked trace: countdown starts at 59 and the label shows 59. The timer emits once per
     * second, and repeat(59) gives 59 emissions in total, so after 58 ticks the label shows 1. The
     * 59th tick reaches 0, re-enables the view and sets its resend label.
     */
    private void startCountdown() {
        countdown = 59;
        VerifiCodeTv.setEnabled(false);
        VerifiCodeTv.setText(String.format(getString(R.string.veri_code_msg), countdown));
        // Disposing the old timer first means a restart from a type-0 event resets the label to 59
        // instead of running two timers at once.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
        countdownDisposable =
                Flowable
                        .timer(1000L, TimeUnit.MILLISECONDS)
                        .repeat(59L)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) {
                                // Ticks that arrive while the activity is finishing leave the
                                // views and the counter untouched.
                                if (isFinishing()) {
                                    return;
                                }
                                countdown--;
                                if (countdown <= 0) {
                                    VerifiCodeTv.setEnabled(true);
                                    VerifiCodeTv.setText("重新获取");
                                } else {
                                    VerifiCodeTv.setText(String.format(getString(R.string.veri_code_msg), countdown));
                                }
                            }
                        });
        addDisposable(countdownDisposable);
    }

    @Override
    public void onClick(View v) {
        // Avatar opens the source popup, okTv submits, and VerifiCodeTv asks the presenter to
        // resend the code with empty image id and code.
        switch (v.getId()) {
            case R.id.avatarImageView:
                showAvatarDialog();
                break;
            case R.id.okTv:
                submitRegister();
                break;
            case R.id.VerifiCodeTv:
                ((AccountPresenter) viewModel).sendVeriCode(phone, "", "");
                break;
            default:
                break;
        }
    }

    private void updateSubmitState() {
        // Submit is enabled only while all three flags hold; each watcher calls this after it
        // updates its own flag.
        if (codeFilled && nameValid && passwordValid) {
            okTv.setEnabled(true);
        } else {
            okTv.setEnabled(false);
        }
    }

    /**
     * The first call without device data asks for phone-state permission and returns. If the
     * permission is granted, it fills deviceData and calls itself, and that call goes straight to
     * building the request. If it is denied, a toast is shown and nothing is sent.
     */
    private void submitRegister() {
        if (deviceData == null) {
            //检查权限
            addDisposable(rxPermissions.requestEach(Manifest.permission.READ_PHONE_STATE)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) {
                            if (permission.granted) {
                                deviceData = TraceMapUtils.getDeviceInfo(RegisterActivity.this);
                                submitRegister();
                            } else {
                                ToastUtil.showToast(RegisterActivity.this, "没有读取设备信息权限");
                            }
                        }
                    }));
            return;
        }

        // The request is built only when device data is present. Without it, the request is sent
        // once the permission result supplies the device data.
        if (deviceData != null) {
            // Values come from the watchers and the avatar result: name is the raw nickname, pwd
            // is the MD5 hex, code is the code input text, and avatarUrl may be null.
            UserRegisterRequest registerRequest = new UserRegisterRequest();
            registerRequest.setPhone(phone);
            registerRequest.setName(nickname);
            registerRequest.setPwd(password);
            registerRequest.setCode(imgCode);
            registerRequest.setAvatarUrl(avatarUrl);
            registerRequest.setDevice(deviceData);
            ((AccountPresenter) viewModel).register(registerRequest);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled camera or crop, is ignored.
        if (resultCode == RESULT_OK) {
            // Camera result: read and then write storage permission are requested in turn, and
            // only with both granted is the captured file at cameraUri sent to crop.
            if (requestCode == REQUEST_CAMERA) {
                //拍照
                addDisposable(rxPermissions
                        .requestEach(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) {
                                if (permission.granted) {
                                    addDisposable(rxPermissions
                                            .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            .subscribe(new Consumer<Permission>() {
                                                @Override
                                                public void accept(Permission permission) {
                                                    if (permission.granted) {
                                                        // cameraUri is set only when openCamera found a
                                                        // camera app, so a result without it does nothing.
                                                        if (cameraUri != null) {
                                                            cropAvatar(cameraUri);
                                                        }
                                                    } else {
                                                        ToastUtil.showToast(RegisterActivity.this, "沒有读写文件权限");
                                                    }
                                                }
                                            }));
                                } else {
                                    ToastUtil.showToast(RegisterActivity.this, "沒有读写文件权限");
                                }
                            }
                        }));

            } else if (requestCode == REQUEST_GALLERY) {
                // Gallery result: this follows the same two-permission chain and crops the URI of
                // the picked image from the result intent.
                addDisposable(rxPermissions
                        .requestEach(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) {
                                if (permission.granted) {
                                    addDisposable(rxPermissions
                                            .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            .subscribe(new Consumer<Permission>() {
                                                @Override
                                                public void accept(Permission permission) {
                                                    if (permission.granted) {
                                                        cropAvatar(data.getData());
                                                    } else {
                                                        ToastUtil.showToast(RegisterActivity.this, "没有读写文件权限");
                                                    }
                                                }
                                            }));
                                } else {
                                    ToastUtil.showToast(RegisterActivity.this, "没有读写文件权限");
                                }
                            }
                        }));
            } else if (requestCode == REQUEST_CROP) {
                // Crop result: the cropped file at cropUri is passed to AvatarActivity, and the
                // AvatarActivity.REQUEST_CODE_AVATAR branch below handles what it returns.
                if (cropUri != null) {
                    AvatarActivity.start(this, cropUri, true);
                }
            } else if (requestCode == AvatarActivity.REQUEST_CODE_AVATAR) {
                // The URL arrives under AVATAR_URL. It is kept for the register request and loaded
                // into the avatar view, with the default avatar as placeholder.
                avatarUrl = data.getStringExtra("AVATAR_URL");
                Glide
                        .with(this)
                        .load(avatarUrl)
                        .placeholder(R.drawable.default_avatar)
                        .into(avatarImageView);
            }
        }
    }

    private void showAvatarDialog() {
        if (imageSourceDialog == null) {
            imageSourceDialog = new BottomPopupWindow(this);
            imageSourceDialog
                    .setItems(new BottomPopupWindow.OnItemSelectListener() {
                        @Override
                        public void onItemSelected(CharSequence text, final int type) {
                            // Type 0 needs CAMERA permission before pickAvatar; any other type
                            // goes straight to pickAvatar.
                            if (type == 0) {
                                addDisposable(rxPermissions
                                        .requestEach(Manifest.permission.CAMERA)
                                        .subscribe(new Consumer<Permission>() {
                                            @Override
                                            public void accept(Permission permission) {
                                                if (permission.granted) {
                                                    pickAvatar(type);
                                                } else {
                                                    ToastUtil.showToast(RegisterActivity.this, "未获取到相机权限");
                                                }
                                            }
                                        }));
                            } else {
                                pickAvatar(type);
                            }
                        }
                    }, "拍照", "从相册选择");
        }
        imageSourceDialog.show();
    }

    private void pickAvatar(final int type) {
        // Asks for write and then read storage permission; both must be granted before type 0
        // opens the camera or type 1 opens the gallery. A denial at either step shows the same
        // toast.
        addDisposable(rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        if (permission.granted) {
                            addDisposable(rxPermissions.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .subscribe(new Consumer<Permission>() {
                                        @Override
                                        public void accept(Permission permission) {
                                            if (permission.granted) {
                                                if (type == 0) {
                                                    openCamera();
                                                } else if (type == 1) {
                                                    openGallery();
                                                }
                                            } else {
                                                ToastUtil.showToast(RegisterActivity.this, "未获取到读写文件权限");
                                            }
                                        }
                                    }));
                        } else {
                            ToastUtil.showToast(RegisterActivity.this, "未获取到读写文件权限");
                        }
                    }
                }));
    }

    protected void openCamera() {
        //执行拍照前，应该先判断SD卡是否存在
        String SDState = Environment.getExternalStorageState();
        if (SDState.equals(Environment.MEDIA_MOUNTED)) {
            // The capture goes to one fixed file in the external cache dir, so each new photo
            // overwrites the last one.
            File file = new File(getExternalCacheDir(), "matao.jpg");
            Intent intent = new Intent();//获取图片操作
            Uri uri;
            //判断是否是AndroidN以及更高的版本
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(
                        com.umeng.socialize.utils.ContextUtil.getContext(),
                        "com.js.jstry",
                        file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            // "output" is the value of MediaStore.EXTRA_OUTPUT and tells the camera where to write
            // the photo.
            intent.putExtra("output", uri);
            // The size limit is 1024 * 1024 * 5 = 5,242,880 bytes.
            intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024 * 1024 * 5);
            if (intent.resolveActivity(getPackageManager()) != null) {
                // cameraUri is recorded right before launch and only when a camera app exists, so
                // the REQUEST_CAMERA branch crops this same file.
                cameraUri = uri;
                startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                ToastUtil.showToast(this, "手机中未安装拍照应用.");
            }
        } else {
            ToastUtil.showToast(this, "SD卡不可用！");
        }
    }

    protected void openGallery() {
        // Picks from the external image store; the URI of the chosen image returns as the data of
        // the result intent.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_GALLERY);
        } else {
            ToastUtil.showToast(this, "手机中未安装相册应用");
        }
    }

    /**
     * 截取头像
     */
    public void cropAvatar(Uri uri) {
        // The crop writes to a fixed zoom.jpg in the external cache dir instead of returning a
        // bitmap (return-data is false), and cropUri points at that file for the REQUEST_CROP
        // branch.
        String SDState = Environment.getExternalStorageState();
        if (SDState.equals(Environment.MEDIA_MOUNTED)) {
            //进入到裁剪页面
            File file = new File(getExternalCacheDir(), "zoom.jpg");
            //定义裁剪的Intent
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", true);
            //设置为裁剪框的宽高比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            //裁剪图片的输出宽高
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("return-data", false);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + file.getPath()));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cropUri = Uri.parse("file://" + file.getPath());
            startActivityForResult(intent, REQUEST_CROP);
        } else {
            ToastUtil.showToast(this, "SD卡不可用！");
        }
    }

    @Override
    protected String getPageName() {
        return "注册页";
    }

    /**
     * The phone passed here is what readPhoneFromIntent reads and what every send-code and
     * register call sends.
     */
    public static void start(Activity activity, String phone) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra(EXTRA_PHONE, phone);
        activity.startActivity(intent);
    }
}
