/*
 * Shows which social accounts are bound and lets the user bind or unbind each one by toggling its
 * check box. initData first checks boxes from the integer list passed through start. It then
 * subscribes to the model's result, error and loading streams, and only after that attaches the
 * listeners. Checking a box records it, runs the platform's Umeng profile authorization and sends
 * the returned profile to AccountBindModel.bind; unchecking sends cancelBind. On failure the
 * recorded box is reverted, and ignoreCheckChange stops that revert from starting another request.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.device.AppConstants;
import com.pelrorex.tryfits.common.presenter.AccountBindModel;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.data.RequestDatas.SNSBindRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.SNSCancelRequest;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class BindOtherAccountActivity extends AbsMVVMBaseActivity {
    @BindView(R.id.weichatCB)
    CheckBox weichatCB;

    @BindView(R.id.weiboCB)
    CheckBox weiboCB;

    @BindView(R.id.qqCB)
    CheckBox qqCB;

    @BindView(R.id.weichatVG)
    View weichatVG;

    @BindView(R.id.weiboVG)
    View weiboVG;

    @BindView(R.id.qqVG)
    View qqVG;

    /**
     * Holds the box toggled most recently. Each listener sets it before calling handleSnsToggle,
     * and the error and authorization callbacks revert this box.
     */
    private CheckBox currentCheckBox;
    /**
     * Set just before a programmatic setChecked, so the listener call that follows is swallowed by
     * handleSnsToggle, which then clears the flag.
     */
    private boolean ignoreCheckChange = false;
    /**
     * Intent extra key shared by start, which writes the list, and initCheckBoxes, which reads it.
     */
    private static final String SNS_TYPES_KEY = "SNS_TYPES";
    private ArrayList<Integer> snsTypes;

    @Override
    protected BasePresenter createViewModel() {
        // Both this method and subscribeBindResults build the model through newAccountBindModel.
        return newAccountBindModel();
    }

    protected AccountBindModel newAccountBindModel() {
        return new AccountBindModel(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bindaccount_main_layout;
    }

    @Override
    protected void initData() {

        // Order matters: the boxes are checked before any listener exists, so setting the initial
        // state sends no bind or cancel requests.
        initCheckBoxes();
        subscribeBindResults();
        setCheckListeners();

    }

    private void initCheckBoxes() {
        setToolbarTitle("账号绑定");

        // When AppConstants.isTypeZero() returns false, only the weichat row stays visible.
        if (!AppConstants.isTypeZero()){//隐藏新浪和qq
            weiboVG.setVisibility(View.GONE);
            qqVG.setVisibility(View.GONE);
            weichatVG.setVisibility(View.VISIBLE);
        }

        boolean isTypeTen = AppConstants.isTypeTen();


        // The list is null when the activity was started without the extra; in that case every box
        // stays unchecked.
        snsTypes = getIntent().getIntegerArrayListExtra(SNS_TYPES_KEY);

        if (null != snsTypes) {

            for (Iterator<Integer> iterator = snsTypes.iterator(); iterator.hasNext(); ) {
                Integer snsType = iterator.next();

                // Maps stored codes to boxes. For example, [0, 3] ends with weichatCB and qqCB
                // checked. Code 7 checks weichatCB only when isTypeTen is true, and any other code
                // is ignored.
                switch (snsType) {
                    case 0:
                        weichatCB.setChecked(true);
                        break;
                    case 2:
                        weiboCB.setChecked(true);
                        break;
                    case 3:
                        qqCB.setChecked(true);
                        break;
                    case 7:
                        if (isTypeTen){
                            weichatCB.setChecked(true);
                        }
                        break;
                }
            }

        }
    }

    private void subscribeBindResults() {
        // Assigns a new model instance. The subscriptions below and every later bind or cancelBind
        // call use this instance, because they read viewModel when they run.
        viewModel = newAccountBindModel();

        // Type 0 reports a completed bind and type 1 a completed unbind; events of any other type
        // show nothing.
        addDisposable(((AccountBindModel) viewModel).dataObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<BasePresenter.DataEvent2>() {
                    @Override
                    public void accept(BasePresenter.DataEvent2 dataEvent) {
                        // 1 取消绑定  0 绑定操作
                        if (dataEvent.type == 0) {
                            ToastUtil.showToast(BindOtherAccountActivity.this, "绑定成功");
                        } else if (1 == dataEvent.type) {
                            ToastUtil.showToast(BindOtherAccountActivity.this, "取消绑定成功");
                        }
                    }
                }));

        // A failed bind (arg 0) unchecks the recorded box, and a failed unbind (arg 1) checks it
        // again. ignoreCheckChange is set first so the revert sends no request. The toast shows
        // errorEvent.data joined with an empty string, so a null appears as "null".
        addDisposable(((AccountBindModel) viewModel).errorObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<BasePresenter.ErrorEvent2>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent2 errorEvent) {
                        // 1 取消绑定  0 绑定操作
                        if (errorEvent.arg == 0) {
                            ignoreCheckChange = true;
                            currentCheckBox.setChecked(false);

                            ToastUtil.showToast(BindOtherAccountActivity.this, errorEvent.data+"");
                        } else if (1 == errorEvent.arg) {
                            ignoreCheckChange = true;
                            currentCheckBox.setChecked(true);

                            ToastUtil.showToast(BindOtherAccountActivity.this, errorEvent.data+"");
                        }
                    }
                }));

        // Both types drive the same loading indicator; events with other types are ignored.
        addDisposable(((AccountBindModel) viewModel).loadingObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<BasePresenter.LoadingEvent2>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent2 loadingEvent) {
                        // 1 取消绑定  0 绑定操作
                        if (loadingEvent.type == 0) {
                            setLoading(loadingEvent.loading);
                        } else if (1 == loadingEvent.type) {
                            setLoading(loadingEvent.loading);
                        }
                    }
                }));
    }

    /**
     * The listeners pass 7 for weichatCB, 2 for weiboCB and 3 for qqCB, the same values the bind
     * methods send as channel. initCheckBoxes checks weichatCB for stored codes 0 and 7.
     */
    private void setCheckListeners() {
        weichatCB.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                currentCheckBox = weichatCB;
                handleSnsToggle(7, isChecked);
            }
        });

        weiboCB.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                currentCheckBox = weiboCB;
                handleSnsToggle(2, isChecked);
            }
        });

        qqCB.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                currentCheckBox = qqCB;
                handleSnsToggle(3, isChecked);
            }
        });
    }

    /**
     * If ignoreCheckChange is set, the call only clears it, so one listener call is skipped for
     * each programmatic revert. Otherwise unchecking always sends cancelBind with the code.
     * Checking starts the matching authorization, and a code other than 2, 3 or 7 does nothing.
     */
    private void handleSnsToggle(int code, boolean isChecked) {
        if (ignoreCheckChange) {
            ignoreCheckChange = false;
            return;
        }

        if (!isChecked) {
            ((AccountBindModel) viewModel).cancelBind(new SNSCancelRequest(code));
        } else {
            switch (code) {
                case 2:
                    bindWeibo();
                    break;
                case 3:
                    bindQq();
                    break;
                case 7:
                    bindWeixin();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Requests the WEIXIN profile through Umeng. On success an SNSBindRequest with channel 7 is
     * sent, and the outcome arrives later on the data or error stream subscribed in
     * subscribeBindResults.
     */
    private void bindWeixin() {

        UMShareAPI umShareAPI = UMShareAPI.get(this);
        umShareAPI.getPlatformInfo(this, com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(com.umeng.socialize.bean.SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(com.umeng.socialize.bean.SHARE_MEDIA platform, int i, Map<String, String> map) {
                // Each field is read from the profile map by key; a missing key leaves null in
                // that request field.
                SNSBindRequest request = new SNSBindRequest();
                request.setAccessToken(map.get("accessToken"));
                request.setChannel(7);
                request.setOpenId(map.get("openid"));
                request.setName(map.get("name"));
                request.setAvatar(map.get("iconurl"));
                request.setExpireTime(map.get("expiration"));
                ((AccountBindModel) viewModel).bind(request);
            }

            @Override
            public void onError(com.umeng.socialize.bean.SHARE_MEDIA platform, int i, Throwable throwable) {
                // No bind was sent, so the box is quietly unchecked to match, with the flag
                // suppressing a cancel request.
                ignoreCheckChange = true;
                currentCheckBox.setChecked(false);
                ToastUtil.showToast(BindOtherAccountActivity.this, "微信授权失败");
            }

            @Override
            public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA platform, int i) {
                ignoreCheckChange = true;
                currentCheckBox.setChecked(false);
                ToastUtil.showToast(BindOtherAccountActivity.this, "微信取消授权");
            }
        });

    }

    /**
     * Same flow as bindWeixin, but for QQ with channel 3.
     */
    private void bindQq() {
        UMShareAPI umShareAPI = UMShareAPI.get(this);
        umShareAPI.getPlatformInfo(this, com.umeng.socialize.bean.SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onStart(com.umeng.socialize.bean.SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(com.umeng.socialize.bean.SHARE_MEDIA platform, int i, Map<String, String> map) {
                SNSBindRequest request = new SNSBindRequest();
                request.setAccessToken(map.get("accessToken"));
                request.setChannel(3);
                request.setOpenId(map.get("openid"));
                request.setName(map.get("name"));
                request.setAvatar(map.get("iconurl"));
                request.setExpireTime(map.get("expiration"));
                ((AccountBindModel) viewModel).bind(request);
            }

            @Override
            public void onError(com.umeng.socialize.bean.SHARE_MEDIA platform, int i, Throwable throwable) {
                ignoreCheckChange = true;
                currentCheckBox.setChecked(false);
                ToastUtil.showToast(BindOtherAccountActivity.this, "QQ授权失败");
            }

            @Override
            public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA platform, int i) {
                ignoreCheckChange = true;
                currentCheckBox.setChecked(false);
                ToastUtil.showToast(BindOtherAccountActivity.this, "QQ取消授权");
            }
        });
    }

    /**
     * Same flow for SINA with channel 2, except that the open id is read from the "uid" key
     * instead of "openid".
     */
    private void bindWeibo() {
        UMShareAPI umShareAPI = UMShareAPI.get(this);
        umShareAPI.getPlatformInfo(this, com.umeng.socialize.bean.SHARE_MEDIA.SINA, new UMAuthListener() {
            @Override
            public void onStart(com.umeng.socialize.bean.SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(com.umeng.socialize.bean.SHARE_MEDIA platform, int i, Map<String, String> map) {
                SNSBindRequest request = new SNSBindRequest();
                request.setAccessToken(map.get("accessToken"));
                request.setChannel(2);
                request.setOpenId(map.get("uid"));
                request.setName(map.get("name"));
                request.setAvatar(map.get("iconurl"));
                request.setExpireTime(map.get("expiration"));
                ((AccountBindModel) viewModel).bind(request);
            }

            @Override
            public void onError(com.umeng.socialize.bean.SHARE_MEDIA platform, int i, Throwable throwable) {
                ignoreCheckChange = true;
                currentCheckBox.setChecked(false);
                ToastUtil.showToast(BindOtherAccountActivity.this, "微博授权失败");
            }

            @Override
            public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA platform, int i) {
                ignoreCheckChange = true;
                currentCheckBox.setChecked(false);
                ToastUtil.showToast(BindOtherAccountActivity.this, "微博取消授权");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to UMShareAPI, which needs it to finish the authorization
        // started by getPlatformInfo and to call the listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what UMShareAPI holds for this activity once the page is gone.
        UMShareAPI.get(this).release();
    }

    @Override
    protected String getPageName() {
        return "绑定账号页";
    }

    /**
     * Stores snsAccounts under SNS_TYPES_KEY for initCheckBoxes to read; a null list leaves every
     * box unchecked.
     */
    public static void start(Context from, ArrayList<Integer> snsAccounts) {
        Intent intent = new Intent(from, BindOtherAccountActivity.class);
        intent.putIntegerArrayListExtra(SNS_TYPES_KEY, snsAccounts);
        from.startActivity(intent);
    }
}
