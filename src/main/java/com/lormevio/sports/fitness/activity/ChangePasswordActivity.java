/*
 * Resets the account password through a phone verification code. Text watchers check the phone, a
 * four-character code and two 6–12 character passwords, and the submit view is enabled only when
 * all four pass. Tapping the code view asks the presenter to send a code. An error with code 2060
 * leads to an image-code request, and its result opens ImgCodeDialog, whose confirm resends the
 * code with the image id and the typed characters. The presenter's data, error and loading streams
 * are observed on the main thread and dispatched by an integer type or arg.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.ImgCodeDialog;
import com.pelrorex.tryfits.common.data.MyTextWatcher;
import com.pelrorex.tryfits.common.data.RequestDatas.UserUpdateRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.ImgCodeModel;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.ChangePasswordPresenter;
import com.pelrorex.tryfits.common.utils.Md5Utils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

/**
 * 忘记密码 修改密码
 */

public class ChangePasswordActivity extends AbsMVVMBaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the toolbar title: launch writes it, and setupFields reads it and falls
     * back to a default title when it is absent.
     */
    public static final String EXTRA_TITLE = "ACTIVITY_TITLE";

    @Override
    protected BasePresenter createViewModel() {
        return createPasswordPresenter();
    }

    /**
     * Protected factory so a subclass can supply another ChangePasswordPresenter; it is called
     * both from createViewModel and from observeViewModel, and each call builds a new instance.
     */
    protected ChangePasswordPresenter createPasswordPresenter() {
        return new ChangePasswordPresenter(this);
    }

    @BindView(R.id.phoneEdit)
    EditText phoneEdit;

    @BindView(R.id.VerifiCodeEdit)
    EditText VerifiCodeEdit;

    @BindView(R.id.VerifiCodeTv)
    TextView VerifiCodeTv;

    @BindView(R.id.newPasswordEdit)
    EditText newPasswordEdit;

    @BindView(R.id.newPasswordCB)
    CheckBox newPasswordCB;

    @BindView(R.id.rePasswordEdit)
    EditText rePasswordEdit;

    @BindView(R.id.rePasswordCB)
    CheckBox rePasswordCB;

    @BindView(R.id.okTv)
    View okTv;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_paw_main_layout;
    }

    /**
     * Fields are set up first, then the presenter streams are subscribed, and the listeners that
     * call viewModel are attached only after observeViewModel has assigned it.
     */
    @Override
    protected void initData() {
        setupFields();
        observeViewModel();
        setListeners();
    }

    /**
     * Trimmed text of the phone field, refreshed by its watcher; it stays null until the field is
     * first edited, and the other three strings behave the same way.
     */
    private String phone;

    private String code;

    private String newPassword;

    private String rePassword;

    /**
     * One validity flag per input, each recomputed on every change to its field; updateSubmitState
     * reads all four together.
     */
    private boolean phoneValid;

    private boolean codeValid;

    private boolean newPasswordValid;

    private boolean rePasswordValid;

    /**
     * Seconds left before the code view is re-enabled; set to 59 when a send succeeds and lowered
     * by one on each timer tick.
     */
    private long countdown;

    /**
     * Current countdown subscription, kept so a new successful send can dispose the old timer
     * before starting another.
     */
    private Disposable countdownDisposable;

    private void setupFields() {
        // Both password fields start masked; the checkboxes switch this later.
        newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        rePasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // A null extra gives the default title, and the same field later selects the page name.
        title = getIntent().getStringExtra(EXTRA_TITLE);
        setToolbarTitle(null != title ? title : "忘记密码");

    }

    private void observeViewModel() {
        // The subscriptions below attach to the presenter assigned here, and every later request
        // goes through viewModel, so requests and their result events share this instance.
        viewModel = createPasswordPresenter();
        addDisposable(((ChangePasswordPresenter) viewModel).dataObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent2>() {
                    @Override
                    public void accept(BasePresenter.DataEvent2 event) {
                        // Type 3 success locks the code view and counts down. Trace: countdown
                        // starts at 59, the timer ticks 59 times at one-second steps, the view
                        // shows 58, 57 … 1 through the formatted message, and at 0 it is
                        // re-enabled with the retry text.
                        if (3 == event.type) {
                            countdown = 59;
                            VerifiCodeTv.setEnabled(false);
                            VerifiCodeTv.setText(String.format(getString(R.string.veri_code_msg), countdown));
                            // Disposing a running timer first keeps two timers from decrementing
                            // the same counter when a send succeeds during a countdown.
                            if (null != countdownDisposable) {
                                countdownDisposable.dispose();
                            }
                            // timer emits once after 1000 ms and completes; repeat(59) subscribes
                            // 59 times in total, giving 59 one-second ticks.
                            countdownDisposable = Flowable.timer(1000L, TimeUnit.MILLISECONDS)
                            .repeat(59L)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) {
                                    // Skips view updates once the activity is finishing.
                                    if (!isFinishing()) {
                                        countdown--;
                                        if (countdown <= 0) {
                                            VerifiCodeTv.setEnabled(true);
                                            VerifiCodeTv.setText("重新获取");
                                        } else {
                                            VerifiCodeTv.setText(String.format(getString(R.string.veri_code_msg), countdown));
                                        }
                                    }
                                }
                            });
                            // Also registered with the activity's other disposables.
                            addDisposable(countdownDisposable);
                        } else if (1 == event.type) {
                            ToastUtil.showToast(ChangePasswordActivity.this, "修改密码成功");
                            finish();
                        } else if(9 == event.type) {

                            // A type 9 event carries an ImgCodeModel in its data.
                            ImgCodeModel imgCode = (ImgCodeModel) event.data;

                            // A dialog already on screen only swaps in the new image, so refresh
                            // results reuse it; otherwise a new dialog is built, wired and shown.
                            if(null != imageCodeDialog && imageCodeDialog.isShowing()){
                                imageCodeDialog.showImgCode(imgCode);
                            }else{
                                imageCodeDialog = new ImgCodeDialog(ChangePasswordActivity.this,  imgCode);

                                imageCodeDialog.setCallback(new ImgCodeDialog.OnImgCodeListener() {

                                    // Refresh requests another image; the reply comes back as a
                                    // new type 9 event and updates this open dialog.
                                    @Override
                                    public void onRefresh() {
                                        ((ChangePasswordPresenter) viewModel).requestImgCode();
                                    }

                                    // Confirm repeats the send that the code view makes, for the
                                    // current phone, but passes the image id and typed code
                                    // instead of empty strings.
                                    @Override
                                    public void onConfirm(ImgCodeModel imgCodeModel) {
                                        ((ChangePasswordPresenter) viewModel).sendVerifyCode(phone, 1, imgCodeModel.getId(), imgCodeModel.getCode());
                                    }
                                });

                                imageCodeDialog.show();
                            }

                        }
                    }
                }));

        addDisposable(((ChangePasswordPresenter) viewModel).errorObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent2 event) {
                        // Every error is shown as a toast of event.data, except code 2060 under
                        // arg 3; args other than 1, 3 and 9 are ignored.
                        if (3 == event.arg) {
                            // 2060: an image code is required first
                            if (event.code == 2060) {
                                ((ChangePasswordPresenter) viewModel).requestImgCode();
                            } else {
                                ToastUtil.showToast(ChangePasswordActivity.this, "" + event.data);
                            }
                        } else if (1 == event.arg) {
                            ToastUtil.showToast(ChangePasswordActivity.this, "" + event.data);
                        } else if(9 == event.arg) {
                            ToastUtil.showToast(ChangePasswordActivity.this, "" + event.data);
                        }
                    }
                }));

        addDisposable(((ChangePasswordPresenter) viewModel).loadingObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent2 event) {
                        // Each of the three request types drives the shared loading indicator the
                        // same way; any other type is ignored.
                        if (3 == event.type) {
                            setLoading(event.loading);
                        } else if (1 == event.type) {
                            setLoading(event.loading);
                        } else if(9 == event.type) {
                            setLoading(event.loading);
                        }
                    }
                }));

    }

    private void setListeners() {
        VerifiCodeTv.setOnClickListener(this);
        okTv.setOnClickListener(this);

        // Each watcher stores the trimmed text, recomputes its flag and then rechecks the submit
        // state.
        phoneEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                phone = s.toString().trim();
                if (NetworkUtils.isPhoneNumber(phone)) {
                    phoneValid = true;
                } else {
                    phoneValid = false;
                }
                updateSubmitState();

            }
        });

        VerifiCodeEdit.addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                code = s.toString().trim();
                // Only the length is checked: exactly four characters after trimming.
                if (code.length() == 4) {
                    codeValid = true;
                } else {
                    codeValid = false;
                }
                updateSubmitState();
            }
        });

        // Warns when focus leaves a new password that is out of range; this also fires if the
        // field was never edited, because the flag starts false.
        newPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (!hasFocus && !newPasswordValid) {
                    ToastUtil.showToast(ChangePasswordActivity.this, "密码必须为6-12位");
                }
            }
        });
        newPasswordEdit.addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                newPassword = s.toString().trim();
                // Range is 6–12 inclusive after trimming: 5 characters fail, 6 and 12 pass, 13
                // fail.
                if (newPassword.length() < 6 || newPassword.length() > 12) {
                    newPasswordValid = false;
                } else {
                    newPasswordValid = true;
                }
                updateSubmitState();
            }
        });

        rePasswordEdit.addTextChangedListener(new MyTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                rePassword = s.toString().trim();
                // Same range as the new password; whether the two match is checked only in submit.
                if (rePassword.length() < 6 || rePassword.length() > 12) {
                    rePasswordValid = false;
                } else {
                    rePasswordValid = true;
                }
                updateSubmitState();
            }
        });

        newPasswordCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checked shows the plain text; unchecked masks it again.
                    newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor after the last character once the display mode changes.
                newPasswordEdit.setSelection(newPasswordEdit.length());
            }
        });

        rePasswordCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rePasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    rePasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                rePasswordEdit.setSelection(rePasswordEdit.length());
            }
        });
    }

    /**
     * The submit view is enabled only when all four flags are true at once.
     */
    private void updateSubmitState() {
        if (phoneValid && codeValid && newPasswordValid && rePasswordValid) {
            okTv.setEnabled(true);
        } else {
            okTv.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okTv:
                submit();
                break;
            case R.id.VerifiCodeTv:
                // The phone is rechecked here because this view can be tapped whatever the submit
                // state; the first send passes an empty image id and code.
                if (NetworkUtils.isPhoneNumber(phone)) {
                    ((ChangePasswordPresenter) viewModel).sendVerifyCode(phone, 1,"","");
                } else {
                    ToastUtil.showToast(this, "请输入正确的手机号");
                }
                break;
        }
    }


    private void submit() {
        // Both values are compared after trimming; a mismatch only shows a toast and sends
        // nothing.
        if (!newPassword.equals(rePassword)) {
            ToastUtil.showToast(ChangePasswordActivity.this, "两次输入密码不一致!");
        }
        else {

            // Only the MD5 hex digest of the new password is sent, along with the phone and code;
            // the trailing 1 tags the request so its results arrive under type or arg 1.
            UserUpdateRequest request = new UserUpdateRequest();

            request.setAction(2);
            request.setPhone(phone);
            request.setCode(code);
            request.setPwd(Md5Utils.md5Hex(newPassword));

            ((ChangePasswordPresenter) viewModel).updateUserInfo(request, 1);
        }
    }

    /**
     * Set from the intent in setupFields.
     */
    private String title;
    @Override
    protected String getPageName() {
        // A null title or the default title gives the forgot-password page name; any other title
        // gives the change-password page name.
        return (null == title || title.equals("忘记密码"))? "忘记密码页":"修改密码页";
    }

    /**
     * Held so later type 9 events can update the open dialog instead of stacking new ones.
     */
    private ImgCodeDialog imageCodeDialog = null;

    /**
     * Starts this screen; a null title makes it use the default title.
     */
    public static void launch(Activity context, String title) {
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

}
