/*
 * Finishes a social-login registration with a new nickname. The pending SNSRegisterRequest arrives
 * as a parcelable extra and its avatar is shown, then the user types a name of 2 to 8 characters.
 * OK sets that name on the same request and sends it through LoginPresenter.snsRegister. A type 1
 * data event stores the returned token and refresh token, opens HomeActivity and stops tracking;
 * error and loading events with tag 1 show a toast or toggle the loading state.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.MyTextWatcher;
import com.pelrorex.tryfits.common.data.RequestDatas.SNSRegisterRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.LoginPresenter;
import com.pelrorex.tryfits.common.utils.TokenManager;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class NicknameSameActivity extends AbsMVVMBaseActivity {

    public static final String EXTRA_REGISTER_REQUEST = "SNSRegisterRequest.Tag";

    public static void start(Activity activity, SNSRegisterRequest registerRequest) {
        Intent intent = new Intent(activity, NicknameSameActivity.class);
        intent.putExtra(EXTRA_REGISTER_REQUEST, registerRequest);
        activity.startActivity(intent);
    }

    /**
     * Read from the intent in setupViews and reused by the click handler, which sets the typed
     * name on this same object.
     */
    public SNSRegisterRequest registerRequest;
    @BindView(R.id.nameEdit)
    EditText nameEdit;
    @BindView(R.id.okTv)
    View okTv;
    @BindView(R.id.avatarImageView)
    ImageView avatarImageView;

    /**
     * Raw text, not trimmed, so surrounding spaces count toward the 2 to 8 limit; it stays null
     * until the first edit.
     */
    private String nickname = null;

    @Override
    protected BasePresenter createViewModel() {
        return createNicknameSamePresenter();
    }

    protected LoginPresenter createNicknameSamePresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nickname_same_main_layout;
    }

    @Override
    protected void initData() {
        // Tracking starts here and is stopped only after a successful registration.
        setTrackActivity(true);
        setupViews();
        observeData();
        // This must come last: the click handler uses registerRequest, read in setupViews, and
        // viewModel, set in observeData.
        bindConfirmClick();
    }

    private void setupViews() {
        setToolbarTitle("修改昵称");

        NetworkUtils.setupInput(nameEdit);

        nameEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                nickname = s.toString();
                if(nickname.length()>=2 && nickname.length()<=8) {
                    okTv.setEnabled(true);
                }else{
                    okTv.setEnabled(false);
                }
            }
        });

        // The extra is required, because its avatar is read straight away.
        registerRequest = getIntent().getParcelableExtra(EXTRA_REGISTER_REQUEST);
        Glide.with(this)
                .load(registerRequest.getAvatar())
                .into(avatarImageView);
    }

    private void observeData() {
        viewModel = createNicknameSamePresenter();
        addDisposable(((LoginPresenter) viewModel).dataObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent2>() {
                    @Override
                    public void accept(BasePresenter.DataEvent2 dataEvent) {
                        if (1 == dataEvent.type) {
                            // Both tokens are stored before HomeActivity opens; this page is not
                            // finished here.
                            AccessTokenResponse tokenResponse = (AccessTokenResponse) dataEvent.data;
                            TokenManager.getInstance(NicknameSameActivity.this).setToken(tokenResponse.getToken());
                            TokenManager.getInstance(NicknameSameActivity.this).setRefreshToken(tokenResponse.getRefreshToken());
                            HomeActivity.start(NicknameSameActivity.this);
                            stopTracking();
                        }
                    }
                }));

        addDisposable(((LoginPresenter) viewModel).errorObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent2 errorEvent) {
                        if (1 == errorEvent.arg) {
                            ToastUtil.showToast(NicknameSameActivity.this, "" + errorEvent.data);
                        }
                    }
                }));

        addDisposable(((LoginPresenter) viewModel).loadingObservable()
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

    private void bindConfirmClick() {
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the latest typed text on the request, then submits that same object.
                registerRequest.setName(nickname);
                ((LoginPresenter) viewModel).snsRegister(registerRequest);
            }
        });
    }

    @Override
    protected String getPageName() {
        return "昵称重复页";
    }
}
