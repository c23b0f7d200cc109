/*
 * Lets a user bind a phone number while setting a nickname, a password and optionally an avatar.
 * Four text watchers validate the inputs and enable okTv only when all four pass. Clicks send a
 * verification code or submit a UserUpdateRequest through ChangePasswordPresenter. The presenter's
 * data, error and loading streams are observed on the main thread and drive a 59-second resend
 * countdown, an image-code dialog and finishing on success. Avatar selection chains runtime
 * permission prompts, then the camera or gallery, then a system crop to a fixed cache file, then
 * AvatarActivity, whose returned URL is shown and kept for submission.
 */
package com.lormevio.sports.fitness.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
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

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.BottomPopupWindow;
import com.lormevio.sports.fitness.widget.ImgCodeDialog;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.ChangePasswordPresenter;
import com.pelrorex.tryfits.common.data.MyTextWatcher;
import com.pelrorex.tryfits.common.data.RequestDatas.UserUpdateRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.ImgCodeModel;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.utils.Md5Utils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class BindPhoneActivity extends AbsMVVMBaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the initial nickname; start writes it and initFields reads it.
     */
    public static final String      NAME_KEY             = "NAME_KEY";
    /**
     * Request codes for startActivityForResult; onActivityResult tests them in an else-if chain,
     * so a value equal to another code or to AvatarActivity.REQUEST_CODE_AVATAR would be caught by
     * the earlier branch.
     */
    public static final int         REQUEST_CAPTURE  = 0;  //拍照
    public static final int         REQUEST_GALLERY  = 1;  //相册
    public static final int         REQUEST_CROP     = 2;  //裁剪

    /**
     * These views are assigned by BindPhoneActivity_ViewBinding, which sets the fields directly,
     * so they must not be private.
     */
    @BindView(R.id.avatarImageView)
    ImageView             avatarImageView;
    @BindView(R.id.phoneEdit)
    EditText              phoneEdit;
    @BindView(R.id.VerifiCodeEdit)
    EditText              VerifiCodeEdit;
    @BindView(R.id.VerifiCodeTv)
    TextView              VerifiCodeTv;
    @BindView(R.id.nickNameEdit)
    EditText              nickNameEdit;
    @BindView(R.id.passwordEdit)
    EditText              passwordEdit;
    @BindView(R.id.passwordCB)
    CheckBox              passwordCB;
    @BindView(R.id.okTv)
    View okTv;

    private RxPermissions rxPermissions;
    /**
     * Latest trimmed texts of the four inputs, written by the text watchers and read when sending
     * the code or submitting.
     */
    private String phone;
    private String verifyCode;
    private String nickName;
    private String password;
    
    private String avatarUrl;

    /**
     * Per-field validity flags read by updateSubmitButton; nickNameValid is set true in initFields
     * because the prefilled name is written before any watcher is attached, so no watcher
     * evaluates it.
     */
    private boolean phoneValid;
    private boolean verifyCodeValid;
    private boolean nickNameValid;
    private boolean passwordValid;

    /**
     * Seconds left before a new code can be requested, lowered by one on each timer tick.
     */
    private long countdownSeconds;            // 读秒
    /**
     * Kept so that a repeated code request disposes the running timer before starting another.
     */
    private io.reactivex.disposables.Disposable countdownDisposable;
    
    /**
     * Output URI handed to the camera, set only when a camera app resolves, and read when
     * REQUEST_CAPTURE returns.
     */
    private Uri cameraImageUri = null;
    /**
     * File URI of the crop output, set just before the crop starts and passed to AvatarActivity on
     * REQUEST_CROP.
     */
    private Uri cropImageUri = null;
    
    /**
     * Kept while it is showing so a fresh image code replaces its picture instead of opening a
     * second dialog.
     */
    private ImgCodeDialog imgCodeDialog = null;
    /**
     * Created on the first avatar tap and reused on later taps.
     */
    private BottomPopupWindow avatarSourceDialog;

    @Override
    protected BasePresenter createViewModel() {
        return  createPresenter();
    }

    /**
     * Each call builds a new presenter; initRequests stores its own result in viewModel and
     * subscribes to that instance.
     */
    protected ChangePasswordPresenter createPresenter() {
        return new ChangePasswordPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bindphone_main_layout;
    }

    /**
     * Order matters: fields are filled before the listeners are attached, so the prefilled
     * nickname does not pass through its watcher.
     */
    @Override
    protected void initData() {
        initFields();
        initRequests();
        initListeners();
    }

    private void initFields() {
        setToolbarTitle("绑定手机号");
        NetworkUtils.setupInput(nickNameEdit);
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        nickName = getIntent().getStringExtra(NAME_KEY);
        nickNameEdit.setText(nickName);
        // Places the cursor after the prefilled name.
        nickNameEdit.setSelection(nickNameEdit.length());
        nickNameValid = true;
    }

    private void initRequests() {
        rxPermissions = new RxPermissions(this);
        viewModel = createPresenter();
        // Data events: type 3 starts the resend countdown, type 1 ends the page after a successful
        // update, and type 9 shows or refreshes the image-code dialog.
        addDisposable(((ChangePasswordPresenter) viewModel).dataObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent2>() {
            @Override
            public void accept(BasePresenter.DataEvent2 event) {
                if (3 == event.type) {
                    // The button is disabled and shows 59 at once; the timer below lowers the
                    // count once per second.
                    countdownSeconds = 59;
                    VerifiCodeTv.setEnabled(false);
                    VerifiCodeTv.setText(String.format(getString(R.string.veri_code_msg), countdownSeconds));
                    // 每隔1000ms发1次通知，延时1000ms后，再发59次通知，在主UI线程里执行
                    if (countdownDisposable != null) {
                        countdownDisposable.dispose();
                    }
                    // timer emits once after 1000 ms and repeat(59) gives 59 emissions in total,
                    // so the count goes 59 to 58 down to 0, and the button is re-enabled after
                    // about 59 seconds.
                    countdownDisposable = Flowable.timer(1000L, TimeUnit.MILLISECONDS).repeat(59L).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long param) {
                            // Ticks that arrive after the activity has begun finishing leave the
                            // views untouched.
                            if (!isFinishing()) {
                                countdownSeconds -= 1;
                                if (countdownSeconds <= 0) { // 读秒完成
                                    VerifiCodeTv.setEnabled(true);
                                    VerifiCodeTv.setText("重新获取");
                                } else {
                                    VerifiCodeTv.setText(String.format(getString(R.string.veri_code_msg), countdownSeconds));
                                }
                            }
                        }
                    });
                    // Also registered with addDisposable so the timer is released with the other
                    // subscriptions.
                    addDisposable(countdownDisposable);
                } else if (1 == event.type) {
                    ToastUtil.showToast(BindPhoneActivity.this, "手机号绑定成功");
                    finish();
                } else if (9 == event.type) {
                    final ImgCodeModel imgCodeModel = (ImgCodeModel) event.data;
                    // A visible dialog only gets its picture replaced; otherwise a new dialog is
                    // built whose refresh asks for another image code and whose confirm resends
                    // the verification code with the image-code id and the entered text.
                    if (imgCodeDialog != null && imgCodeDialog.isShowing()) {
                        imgCodeDialog.showImgCode(imgCodeModel);
                    } else {
                        imgCodeDialog = new ImgCodeDialog(BindPhoneActivity.this, imgCodeModel);
                        imgCodeDialog.setCallback(new ImgCodeDialog.OnImgCodeListener() {
                            @Override
                            public void onRefresh() {
                                ((ChangePasswordPresenter) viewModel).requestImgCode();
                            }
                            @Override
                            public void onConfirm(ImgCodeModel data) {
                                ((ChangePasswordPresenter) viewModel).sendVerifyCode(phone, 2, data.getId(), data.getCode());
                            }
                        });
                        imgCodeDialog.show();
                    }
                }
            }
        }));

        // Error events: for arg 3, code 2060 requests an image code, which arrives as a type 9
        // data event and opens the dialog; other codes and every arg 1 error show event.data as a
        // toast.
        addDisposable(((ChangePasswordPresenter) viewModel).errorObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
            @Override
            public void accept(BasePresenter.ErrorEvent2 event) {
                if (3 == event.arg) {
                    if (2060 == event.code) {
                        ((ChangePasswordPresenter) viewModel).requestImgCode();
                    } else {
                        ToastUtil.showToast(BindPhoneActivity.this, event.data + "");
                    }
                } else if (1 == event.arg) {
                    ToastUtil.showToast(BindPhoneActivity.this, event.data + "");
                }
            }
        }));

        // Loading events of types 3, 1 and 9 toggle the shared loading indicator; other types are
        // ignored.
        addDisposable(((ChangePasswordPresenter) viewModel).loadingObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
            @Override
            public void accept(BasePresenter.LoadingEvent2 event) {
                if (3 == event.type) {
                    setLoading(event.loading);
                } else if (1 == event.type) {
                    setLoading(event.loading);
                } else if (9 == event.type) {
                    setLoading(event.loading);
                }
            }
        }));
    }

    private void initListeners() {
        avatarImageView.setOnClickListener(this);
        okTv.setOnClickListener(this);
        VerifiCodeTv.setOnClickListener(this);
        // Switches between plain and masked password display and puts the cursor back at the end
        // of the text.
        passwordCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                passwordEdit.setSelection(passwordEdit.length());
            }
        });
        phoneEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                phone = s.toString().trim();
                // Validity comes from NetworkUtils.isPhoneNumber on the trimmed text.
                if (NetworkUtils.isPhoneNumber(phone)) {
                    phoneValid = true;
                } else {
                    phoneValid = false;
                }
                updateSubmitButton();
            }
        });
        VerifiCodeEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                verifyCode = s.toString().trim();
                // Exactly four characters after trimming count as a complete code: "1234" is
                // valid, while "123" and "12345" are not.
                if (verifyCode.length() == 4) {
                    verifyCodeValid = true;
                } else {
                    verifyCodeValid = false;
                }
                updateSubmitButton();
            }
        });
        nickNameEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                nickName = s.toString().trim();
                // Accepts 2 to 8 characters after trimming; an emptied field turns the flag false.
                if (nickName.length() >= 2 && nickName.length() <= 8) {
                    nickNameValid = true;
                } else {
                    nickNameValid = false;
                }
                updateSubmitButton();
            }
        });
        passwordEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                password = s.toString().trim();
                // Accepts 6 to 12 characters after trimming, and the trimmed value is what gets
                // hashed and submitted.
                if(password.length() >= 6 && password.length() <= 12) {
                    passwordValid = true;
                } else {
                    passwordValid = false;
                }
                updateSubmitButton();
            }
        });
    }

    /**
     * Runs after every input change, so a single invalid field keeps okTv disabled.
     */
    private void updateSubmitButton() {
        if (phoneValid && verifyCodeValid && nickNameValid && passwordValid) {
            okTv.setEnabled(true);
        } else {
            okTv.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatarImageView:
                showAvatarPicker();
                break;
            case R.id.okTv:
                submitUserUpdate();
                break;
            case R.id.VerifiCodeTv:
                // The phone is checked again because this click is not gated by phoneValid; empty
                // image-code id and text are sent here, while the dialog's confirm sends the
                // entered ones.
                if (NetworkUtils.isPhoneNumber(phone)) {
                    ((ChangePasswordPresenter) viewModel).sendVerifyCode(phone, 2, "", "");
                } else {
                    ToastUtil.showToast(this, "请输入正确的手机号");
                }
                break;
        }
    }

    /**
     * Reached through okTv, which is enabled only while all four fields are valid.
     */
    private void submitUserUpdate() {
        UserUpdateRequest request = new UserUpdateRequest();
        // avatarUrl stays null unless a REQUEST_CODE_AVATAR result set it.
        request.setAvatar(avatarUrl);
        request.setAction(1);
        request.setPhone(phone);
        // The password is only ever sent after passing through Md5Utils.md5Hex.
        request.setPwd(Md5Utils.md5Hex(password));
        request.setCode(verifyCode);
        // The name is left out of the request when it is null or empty.
        if(null != nickName && !nickName.equals("")) {
            request.setName(nickName);
        }
        ((ChangePasswordPresenter) viewModel).updateUserInfo(request, 1);
    }
    
    /**
     * Acts only on RESULT_OK, so cancelled results change nothing. Capture and gallery results
     * re-check storage permissions before cropping, the crop result goes on to AvatarActivity, and
     * the avatar result updates the shown image.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //可以根据多个请求代码来作相应的操作
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CAPTURE) {
                addDisposable(rxPermissions.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        if (permission.granted) {
                            addDisposable(rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                                @Override
                                public void accept(Permission permission) {
                                    if (permission.granted) {
                                        // Uses the URI saved by openCamera, because the capture
                                        // intent wrote the photo there instead of returning it in
                                        // data.
                                        if (null != cameraImageUri) cropAvatar(cameraImageUri);
                                    } else {
                                        ToastUtil.showToast(BindPhoneActivity.this, "沒有读写文件权限");
                                    }
                                }
                            }));
                        } else {
                            ToastUtil.showToast(BindPhoneActivity.this, "沒有读写文件权限");
                        }
                    }
                }));
            } else if (requestCode == REQUEST_GALLERY) {
                addDisposable(rxPermissions.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        if (permission.granted) {
                            addDisposable(rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                                @Override
                                public void accept(Permission permission) {
                                    if (permission.granted) {
                                        // The picked image's URI comes from the result intent's
                                        // data.
                                        cropAvatar(data.getData());
                                    } else {
                                        ToastUtil.showToast(BindPhoneActivity.this, "没有读写文件权限");
                                    }
                                }
                            }));
                        } else {
                            ToastUtil.showToast(BindPhoneActivity.this, "没有读写文件权限");
                        }
                    }
                }));
            } else if (requestCode == REQUEST_CROP) {
                if (null != cropImageUri) {
                    // The cropped file is handed on, and the final avatar URL returns later under
                    // AvatarActivity.REQUEST_CODE_AVATAR.
                    AvatarActivity.start(BindPhoneActivity.this, cropImageUri, true);
                }
            } else if (requestCode == AvatarActivity.REQUEST_CODE_AVATAR) {
                // The REQUEST_CODE_AVATAR result carries the avatar URL in the extra AVATAR_URL.
                // It is kept for submitUserUpdate and shown in avatarImageView.
                avatarUrl = data.getStringExtra("AVATAR_URL");
                // Shows the placeholder drawable until the image loads.
                com.bumptech.glide.Glide.with(this).load(avatarUrl).placeholder(R.drawable.default_avatar).into(avatarImageView);
            }
        }
    }

    /**
     * Index 0 (camera) needs CAMERA permission before the storage checks; index 1 (gallery) goes
     * straight to the storage checks.
     */
    private void showAvatarPicker() {
        if (avatarSourceDialog == null) {
            avatarSourceDialog = new BottomPopupWindow(this);
            avatarSourceDialog.setItems(new BottomPopupWindow.OnItemSelectListener() {
                @Override
                public void onItemSelected(CharSequence text, final int index) {
                    if (0 == index) {
                        addDisposable(rxPermissions.requestEach(Manifest.permission.CAMERA).subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) {
                                if (permission.granted) {
                                    requestStorageForSource(index);
                                } else {
                                    ToastUtil.showToast(BindPhoneActivity.this, "未获取到相机权限");
                                }
                            }
                        }));
                    } else {
                        requestStorageForSource(index);
                    }
                }
            }, "拍照", "从相册选择");
        }
        avatarSourceDialog.show();
    }
    
    /**
     * Asks for write and then read storage permission, each only after the previous one is
     * granted, then opens the camera for index 0 or the gallery for index 1; any denial shows a
     * toast and stops.
     */
    private void requestStorageForSource(final int index) {
        addDisposable(rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) {
                if (permission.granted) {
                    addDisposable(rxPermissions.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) {
                            if (permission.granted) {
                                if (0 == index) {
                                    openCamera();
                                } else if (1 == index) {
                                    openGallery();
                                }
                            } else {
                                ToastUtil.showToast(BindPhoneActivity.this, "未获取到读写文件权限");
                            }
                        }
                    }));
                } else {
                    ToastUtil.showToast(BindPhoneActivity.this, "未获取到读写文件权限");
                }
            }
        }));
    }

    /**
     * 打开拍照
     */
    protected void openCamera() {
        // 判断是否挂载了SD卡
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showToast(this,"SD卡不可用！");
            return;
        }

        //创建用来保存照片的文件
        File file = new File(getExternalCacheDir(), "photo.jpg");
        Intent intent = new Intent();
        Uri picUri = null;
        if(Build.VERSION.SDK_INT >= 24) {
            picUri = FileProvider.getUriForFile(com.umeng.socialize.utils.ContextUtil.getContext(), "com.js.jstry", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            picUri = Uri.fromFile(file);
        }

        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
        // Size limit extra of 5 * 1024 * 1024 = 5,242,880 bytes.
        intent.putExtra("android.intent.extra.sizeLimit",5*1024*1024);
        // cameraImageUri is set only when some app can handle the intent, so the URI is recorded
        // whenever REQUEST_CAPTURE is started.
        if (intent.resolveActivity(getPackageManager()) != null) {
            cameraImageUri = picUri;
            startActivityForResult(intent, REQUEST_CAPTURE);
        } else {
            ToastUtil.showToast(this,"手机中未安装拍照应用.");
        }
    }
    
    /**
     * 打开相册
     */
    protected void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // Shows a toast instead of starting when no app handles ACTION_PICK for images.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_GALLERY);
        } else {
            ToastUtil.showToast(this,"手机中未安装相册应用");
        }
    }
    
    /**
     * 打开裁剪
     */
    public void cropAvatar(Uri pic_uri) {
        // 判断是否挂载了SD卡
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showToast(this, "SD卡不可用！");
            return;
        }

        //创建用来保存照片的文件
        File file = new File(getExternalCacheDir(), "zoom.jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(pic_uri, "image/*");
        intent.putExtra("crop", true);
        // Requests a 1:1 crop scaled to 300 by 300 px; return-data false asks the crop app to
        // write to EXTRA_OUTPUT rather than return a bitmap in the result.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + file.getPath()));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Kept so the REQUEST_CROP branch can pass the same file on to AvatarActivity.
        cropImageUri = Uri.parse("file://" + file.getPath());
        startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Entry point; the given name prefills the nickname field.
     */
    public static void start(Context context, String name) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra(NAME_KEY, name);
        context.startActivity(intent);
    }

    @Override
    protected String getPageName() {
        // Fixed page label returned to the base activity.
        return "绑定手机号页";
    }

}
