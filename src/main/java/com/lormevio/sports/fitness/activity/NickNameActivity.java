/*
 * Lets the user change their nickname. The current name arrives as an intent extra and is
 * prefilled, and the OK button is enabled only while the trimmed text is 2 to 8 characters long.
 * OK sends the name through ChangePasswordPresenter.updateUserInfo with tag 1. Data, error and
 * loading events carrying that tag show a success toast and close the page, show the error text,
 * or toggle the loading state.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.MyTextWatcher;
import com.pelrorex.tryfits.common.data.RequestDatas.UserUpdateRequest;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.ChangePasswordPresenter;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class NickNameActivity extends AbsMVVMBaseActivity {
    public static final String EXTRA_NAME_KEY = "NAME_KEY";
    public static void start(Activity activity, String name) {
        Intent intent = new Intent(activity, NickNameActivity.class);
        intent.putExtra(EXTRA_NAME_KEY, name);
        activity.startActivity(intent);
    }

    @BindView(R.id.nickNameEdit)
    EditText nickNameEdit;
    @BindView(R.id.okTv)
    View okTv;

    /**
     * Holds the latest trimmed text, and submitName sends this value; it starts as the intent
     * extra, which may be null.
     */
    private String name = null;

    @Override
    protected BasePresenter createViewModel() {
        return createNickNamePresenter();
    }

    protected ChangePasswordPresenter createNickNamePresenter() {
        return new ChangePasswordPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nickname_main_layout;
    }

    @Override
    protected void initData() {
        setupViews();
        observeData();
    }

    private void setupViews() {
        setToolbarTitle("修改昵称");
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitName();
            }
        });

        NetworkUtils.setupInput(nickNameEdit);

        name = getIntent().getStringExtra(EXTRA_NAME_KEY);

        nickNameEdit.setText(name);

        // Moves the cursor to the end of the prefilled name.
        nickNameEdit.setSelection(nickNameEdit.length());

        nickNameEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                name = s.toString().trim();
                // The length is measured after trimming, so "  Ab " counts as 2 and enables OK,
                // while one character or nine disable it. Nothing here sets the button's state
                // before the first edit.
                if(name.length()>=2 && name.length()<=8) {
                    okTv.setEnabled(true);
                }else{
                    okTv.setEnabled(false);
                }
            }
        });
    }

    private void observeData() {
        // Replaces the presenter from createViewModel, so updateUserInfo in submitName reaches
        // this subscribed instance.
        viewModel = createNickNamePresenter();
        addDisposable(((ChangePasswordPresenter) viewModel).dataObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent2>() {
                    @Override
                    public void accept(BasePresenter.DataEvent2 dataEvent) {
                        if (1 == dataEvent.type) {
                            ToastUtil.showToast(NickNameActivity.this, "昵称修改成功!");
                            finish();
                        }
                    }
                }));

        addDisposable(((ChangePasswordPresenter) viewModel).errorObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent2 errorEvent) {
                        if (1 == errorEvent.arg) {
                            ToastUtil.showToast(NickNameActivity.this, "" + errorEvent.data);
                        }
                    }
                }));

        addDisposable(((ChangePasswordPresenter) viewModel).loadingObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent2 loadingEvent2) {
                        if (1 == loadingEvent2.type) {
                            setLoading(loadingEvent2.loading);
                        }
                    }
                }));
    }


    /**
     * Only the name is set on the request. The tag 1 passed here must match the type and arg
     * values checked in observeData, or no event would be handled.
     */
    private void submitName() {
        UserUpdateRequest request = new UserUpdateRequest();
        request.setName(name);
        ((ChangePasswordPresenter) viewModel).updateUserInfo(request, 1);
    }

    @Override
    protected String getPageName() {
        return "修改昵称页";
    }
}
