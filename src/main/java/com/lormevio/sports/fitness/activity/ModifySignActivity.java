/*
 * Edits the user's signature: the screen is prefilled from the "defaultSign" extra, a counter
 * under the field tracks its length, and the toolbar end action sends the text through
 * ChangePasswordPresenter.updateUserInfo tagged 8. The presenter's data, error and loading streams
 * are filtered on that same tag. A success toast and finish, an error toast and the loading state
 * therefore respond only to this request.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.ChangePasswordPresenter;
import com.pelrorex.tryfits.common.data.RequestDatas.UserUpdateRequest;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class ModifySignActivity extends AbsMVVMBaseActivity {
    /**
     * Set in handleIntent and read once in initFieldListeners, so it only prefills the field if
     * handleIntent runs before initData.
     */
    private String initialSign;

    @BindView(R.id.modify_sign)
    EditText signEt;

    @BindView(R.id.modify_sign_count)
    TextView signCount;

    @Override
    protected BasePresenter createViewModel() {
        return newPresenter();
    }

    /**
     * viewModel is cast to ChangePasswordPresenter throughout, so an override must return that
     * type.
     */
    protected ChangePasswordPresenter newPresenter() {
        return new ChangePasswordPresenter(this);
    }

    @Override
    protected String getPageName() {
        return "签名修改页面";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_sign_layout;
    }

    @Override
    protected void initData() {
        initFieldListeners();
        subscribeData();
    }

    @Override
    protected void handleIntent(Intent intent) {
        if (intent != null) {
            initialSign = intent.getStringExtra("defaultSign");
        }
    }

    private void initFieldListeners() {
        setToolbarTitle("修改签名");
        // The end text action is the only place that submits the signature.
        setEndTextStyle(null, -1, 17, "发布");
        setEndClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitSign();
            }
        });
        signEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable sign) {
                if (sign != null && sign.length() >= 0) {
                    // Shows the current length against the fixed 60 in the text; for example, 12
                    // characters display as "12/60".
                    signCount.setText(sign.length() + "/60");
                }
            }
        });
        // The watcher is attached before this setText, so the counter also reflects the prefilled
        // text; an empty or null extra leaves both the field and the counter untouched.
        if (!TextUtils.isEmpty(initialSign)) {
            signEt.setText(initialSign);
            signEt.setSelection(signEt.length());
        }
    }

    private void subscribeData() {
        // The subscriptions attach to this fresh instance, and submitSign calls updateUserInfo on
        // the same viewModel.
        viewModel = newPresenter();

        addDisposable(((ChangePasswordPresenter) viewModel).dataObservable()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent2>() {
                    @Override
                    public void accept(BasePresenter.DataEvent2 event) {
                        // Tag 8 matches the one passed in submitSign; other types on the stream
                        // are ignored.
                        if (event.type == 8) {
                            ToastUtil.showToast(ModifySignActivity.this, "签名修改成功");
                            finish();
                        }
                    }
                })
        );

        addDisposable(((ChangePasswordPresenter) viewModel).errorObservable()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent2 event) {
                        if (event.arg == 8) {
                            ToastUtil.showToast(ModifySignActivity.this, event.data + "");
                        }
                    }
                })
        );

        addDisposable(((ChangePasswordPresenter) viewModel).loadingObservable()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent2 loadingEvent) {
                        //(type==8) 提交签名修改
                        if (loadingEvent.type == 8) {
                            setLoading(loadingEvent.loading);
                        }
                    }
                }));
    }

    private void submitSign() {
        String sign="";
        // Null or empty text sends "" rather than null, and the text is sent as typed, without
        // trimming.
        if(signEt.getText()!=null&&signEt.getText().length()>0){
            sign=signEt.getText().toString();
        }
        // Sent with tag 8, the value the three subscriptions filter on, so a change here must be
        // matched there.
        UserUpdateRequest updateRequest = new UserUpdateRequest();
        updateRequest.setSign(sign);
        ((ChangePasswordPresenter) viewModel).updateUserInfo(updateRequest, 8);
    }

    public static void start(Context context, String defaultSign) {
        Intent intent = new Intent(context, ModifySignActivity.class);
        // The extra key must match the one read in handleIntent; a null defaultSign leaves the
        // field empty.
        intent.putExtra("defaultSign", defaultSign);
        context.startActivity(intent);
    }
}
