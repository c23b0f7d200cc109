/*
 * Lets the user confirm a picked image as their profile avatar, upload it, and hand the result
 * back to the screen that launched it. start() puts the image Uri and a register flag into the
 * Intent. initData reads them, asks for storage read and then write permission before decoding the
 * Uri into the preview, subscribes to the presenter's data, error and loading streams, and wires
 * the confirm button. The confirm button calls one of two upload methods on the same presenter the
 * streams listen to. Data events close the screen; a type 1 event first sets RESULT_OK with the
 * uploaded URL.
 */
package com.lormevio.sports.fitness.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.RoundImageView;
import com.pelrorex.tryfits.common.data.ResponseDatas.SourceResponse;
import com.pelrorex.tryfits.common.presenter.AvatarPresenter;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.IOException;

public class AvatarActivity extends AbsMVVMBaseActivity {

    /**
     * Request code passed to startActivityForResult; the caller compares it in onActivityResult to
     * recognise this screen's result.
     */
    public static final int REQUEST_CODE_AVATAR = 1010;

    /**
     * Result-Intent extra holding the uploaded source URL; it is set only when a type 1 data event
     * arrives.
     */
    public static final String AVATAR_URL_KEY = "AVATAR_URL";
    public static final String AVATAR_URI_KEY = "AVATAR_URI";
    public static final String REGISTER_TAG_KEY = "REGISTER_TAG";
    /**
     * Image to preview and upload, read from the AVATAR_URI_KEY extra.
     */
    private Uri avatarUri;
    /**
     * Read from the REGISTER_TAG_KEY extra, defaulting to false, and selects which upload method
     * the confirm button calls.
     */
    private boolean isRegister = false;

    @BindView(R.id.avatarImageView)
    RoundImageView avatarImageView;
    @BindView(R.id.okTv)
    TextView okTv;

    @Override
    protected BasePresenter createViewModel() {
        return createAvatarPresenter();
    }

    protected AvatarPresenter createAvatarPresenter() {
        return new AvatarPresenter(this);
    }

    /**
     * Takes an Activity rather than a plain Context because the result is delivered back through
     * that Activity's onActivityResult.
     */
    public static void start(Activity mActivity, Uri uri, boolean isRegister) {
        Intent avatarIntent = new Intent(mActivity, AvatarActivity.class);
        avatarIntent.putExtra(AVATAR_URI_KEY, uri);
        avatarIntent.putExtra(REGISTER_TAG_KEY, isRegister);
        mActivity.startActivityForResult(avatarIntent, REQUEST_CODE_AVATAR);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_avatar_main_layout;
    }

    @Override
    protected void initData() {
        // Reads the Intent extras first, so avatarUri and isRegister are set before the click
        // listener can use them.
        loadAvatarFromStorage();
        observePresenter();
        bindClickListeners();
    }

    private RxPermissions rxPermissions;

    private void loadAvatarFromStorage() {
        setToolbarTitle("\u4fee\u6539\u5934\u50cf");
        avatarUri = getIntent().getParcelableExtra(AVATAR_URI_KEY);
        isRegister = getIntent().getBooleanExtra(REGISTER_TAG_KEY, false);
        rxPermissions = new RxPermissions(this);
        // The write request is subscribed only inside the read callback, so the two prompts run
        // one after the other. The bitmap is decoded only when both are granted, and either
        // refusal shows the same toast.
        addDisposable(rxPermissions.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                    addDisposable(rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                                Bitmap bm;
                                try {
                                    // An IOException here, for example when the image can't be
                                    // opened, only prints the trace and leaves the preview empty.
                                    bm = MediaStore.Images.Media.getBitmap(getContentResolver(), avatarUri);
                                    avatarImageView.setImageBitmap(bm);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ToastUtil.showToast(AvatarActivity.this, "\u6ca1\u6709\u6587\u4ef6\u8bfb\u5199\u6743\u9650");
                            }
                        }
                    }));
                } else {
                    ToastUtil.showToast(AvatarActivity.this, "\u6ca1\u6709\u6587\u4ef6\u8bfb\u5199\u6743\u9650");
                }
            }
        }));
    }

    private void observePresenter() {
        // Replaces the presenter made by createViewModel with a new one. The subscriptions below
        // and the click handler both cast this same field, so they talk to one instance.
        viewModel = createAvatarPresenter();
        addDisposable(((AvatarPresenter) viewModel).dataObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent2>() {
            @Override
            public void accept(BasePresenter.DataEvent2 dataEvent2) {
                // Type 0 confirms and closes without calling setResult, so the caller gets no URL.
                if (dataEvent2.type == 0) {
                    ToastUtil.showToast(AvatarActivity.this, "\u4fee\u6539\u6210\u529f");
                    finish();
                } else if (1 == dataEvent2.type) {
                    // 将头像地址返回给调用方
                    SourceResponse sourceResponse = (SourceResponse) dataEvent2.data;
                    Intent intent = new Intent();
                    intent.putExtra(AVATAR_URL_KEY, sourceResponse.getSourceUrl());
                    // setResult runs before finish() so the URL is part of the result the caller
                    // receives.
                    setResult(RESULT_OK, intent);
                    finish();
                    ToastUtil.showToast(AvatarActivity.this, "\u4fee\u6539\u6210\u529f");
                }
            }
        }));

        addDisposable(((AvatarPresenter) viewModel).errorObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
            @Override
            public void accept(BasePresenter.ErrorEvent2 errorEvent2) {
                // Both known codes show the error data as text through string concatenation, so
                // null data shows as "null". Any other code is ignored.
                if (errorEvent2.arg == 0) {
                    ToastUtil.showToast(AvatarActivity.this, "" + errorEvent2.data);
                } else if (1 == errorEvent2.arg) {
                    ToastUtil.showToast(AvatarActivity.this, "" + errorEvent2.data);
                }

            }
        }));
        addDisposable(((AvatarPresenter) viewModel).loadingObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
            @Override
            public void accept(BasePresenter.LoadingEvent2 loadingEvent2) throws Exception {
                // For types 0 and 1 the loading indicator just follows the loading flag; any other
                // type leaves it unchanged.
                if (loadingEvent2.type == 0) {

                    if (loadingEvent2.loading) {
                        setLoading(true);
                    } else {
                        setLoading(false);
                    }

                } else if (1 == loadingEvent2.type) {

                    if (loadingEvent2.loading) {
                        setLoading(true);
                    } else {
                        setLoading(false);
                    }

                }
            }
        }));
    }


    private void bindClickListeners() {
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches send the same Uri; only the presenter method differs, chosen by
                // the flag read in loadAvatarFromStorage.
                if (!isRegister) {
                    ((AvatarPresenter) viewModel).uploadAvatar(avatarUri);
                } else {
                    ((AvatarPresenter) viewModel).uploadImage(avatarUri);
                }
            }
        });
    }


    @Override
    protected String getPageName() {
        return "\u4fee\u6539\u5934\u50cf\u9875";
    }
}
