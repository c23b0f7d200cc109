/*
 * Shows the signed-in user's profile page: avatar, name, unread-notification dot and article
 * count, plus rows that open other screens. On initData, subscribeData gives viewModel a
 * UserInfoPresenter and subscribes to its data, error and loading streams on the main thread. Then
 * setListeners routes taps, reload and pull-to-refresh to this class. Each onResume, reload or
 * swipe calls loadUserInfo, and a type-0 data event carries the profile into bindUserInfo.
 * userInfo stays null until that first event arrives, and several click branches read it.
 */
package com.lormevio.sports.fitness.fragments;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.DataCenterActivity;
import com.lormevio.sports.fitness.activity.FansOrFollowActivity;
import com.lormevio.sports.fitness.activity.GainActivity;
import com.lormevio.sports.fitness.activity.MyArticlesActivity;
import com.lormevio.sports.fitness.activity.NotificationCenterActivity;
import com.lormevio.sports.fitness.activity.ProductSuggestActivity;
import com.lormevio.sports.fitness.activity.SettingActivity;
import com.lormevio.sports.fitness.activity.UserActionActivity;
import com.lormevio.sports.fitness.device.TraceMapUtils;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.LoadingDialog;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.UserInfoPresenter;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;
import com.pelrorex.tryfits.common.data.eventData.NotificationAddSuccess;
import com.pelrorex.tryfits.common.utils.AppInitializer;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.NotificationHelper;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的
 */
public class HomeMeFragment extends BaseButterKnifeFragment implements View.OnClickListener {

    @BindView(R.id.avatarImage)
    ImageView avatarImage;

    @BindView(R.id.nameTv)
    TextView nameTv;

    @BindView(R.id.recordsView)
    View recordsView;

    @BindView(R.id.planView)
    View planView;

    @BindView(R.id.settingView)
    View settingView;

    @BindView(R.id.shareView)
    View shareView;

    @BindView(R.id.suggestView)
    View suggestView;

    @BindView(R.id.gainView)
    View gainView;

    @BindView(R.id.commonView)
    CommonView commonView;

    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.my_dynamic)
    TextView myDynamic;

    @BindView(R.id.my_follow)
    TextView myFollow;

    @BindView(R.id.my_fans)
    TextView myFans;

    @BindView(R.id.my_message)
    LinearLayout myMessage;

    /**
     * Unread-notification dot. bindUserInfo sets it from NotificationHelper, and
     * onReceiveNotificationAdd can also force it visible.
     */
    @BindView(R.id.my_have_message)
    View havaMessage;

    @BindView(R.id.sports_experience)
    View sportsExperience;

    /**
     * Shows the user's article count. It is blank when the count is null or zero.
     */
    @BindView(R.id.sports_experience_count)
    TextView sportsExperienceCount;

    /**
     * Cached from the last bound profile and used by the my_dynamic click. It is null until the
     * first type-0 data event.
     */
    private String userId;

    /**
     * Last profile received from a type-0 data event. It is null before then, yet the avatar,
     * plan, follow, fans and article clicks call methods on it.
     */
    private UserInfoBean userInfo;

    /**
     * Supplies the presenter the base class asks for. subscribeData later assigns viewModel again
     * from the same factory.
     */
    @Override
    protected BasePresenter createViewModel() {
        return createMePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_me_main_layout;
    }

    /**
     * Every UserInfoPresenter in this class comes from this factory and is bound to the hosting
     * activity; a subclass can override it.
     */
    protected UserInfoPresenter createMePresenter() {
        return new UserInfoPresenter(getActivity());
    }

    /**
     * Subscriptions come first so viewModel already holds the observed presenter when a reload,
     * refresh or onResume calls loadUserInfo on it.
     */
    @Override
    protected void initData(View v, Bundle savedInstanceState) {
        subscribeData();
        setListeners();
    }

    /**
     * Fills the header from one profile. Glide shows default_avatar until the image loads and
     * skips the fade-in.
     */
    private void bindUserInfo(UserInfoBean userInfo) {
        Glide.with(getActivity())
                .load(userInfo.getAvatarUrl())
                .dontAnimate()
                .placeholder(R.drawable.default_avatar)
                .into(avatarImage);

        nameTv.setTypeface(DensityUtils.getTypeface(getActivity()));
        nameTv.setText("" + userInfo.getName());
        userId = userInfo.getUserId();
        havaMessage.setVisibility(NotificationHelper.hasNewNotification(getActivity(), -1) ? View.VISIBLE : View.GONE);
        // The count is shown only when positive. A null or 0 count gives "" and 5 gives "5".
        sportsExperienceCount.setText(userInfo.getArticleCount() == null || userInfo.getArticleCount() == 0 ? "" : userInfo.getArticleCount() + "");
        // Stores the profile weight under USER_WEIGHT_KEY through AppInitializer, on each
        // successful bind.
        AppInitializer.getInstance(getActivity()).save("USER_WEIGHT_KEY", userInfo.getWeight());
    }

    /**
     * Reloading on every resume refreshes the header after the user returns from any screen that
     * onClick opened.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((UserInfoPresenter) viewModel).loadUserInfo();
    }

    /**
     * Each subscription is kept through addDisposable and switched to the main thread, so the
     * consumers can touch views directly.
     */
    private void subscribeData() {
        viewModel = createMePresenter();
        addDisposable(((UserInfoPresenter) viewModel).dataObservable()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent2>() {
                    @Override
                    public void accept(BasePresenter.DataEvent2 event) {
                        // Only type-0 events are handled; other types are ignored. The content
                        // view is shown only after the views are filled.
                        if (event.type == 0) {
                            userInfo = (UserInfoBean) event.data;
                            bindUserInfo(userInfo);
                            commonView.showContent();
                        }
                    }
                }));
        addDisposable(((UserInfoPresenter) viewModel).errorObservable()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent2 event) {
                        // Only errors with arg 0 change the page. Code -2 selects the no-network
                        // view, and any other code selects the generic error view.
                        if (event.arg == 0) {
                            if (event.code == -2) {
                                commonView.showNoNetwork();
                            } else {
                                commonView.showError();
                            }
                        }
                    }
                }));

        // Example: a swipe sets the spinner running before loadUserInfo, so the loading=true event
        // leaves the page as it is. The later loading=false event then stops the spinner.
        addDisposable(((UserInfoPresenter) viewModel).loadingObservable()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent2 event) {
                        if (event.type == 0) {
                            // The full-page loading view appears only when the swipe spinner isn't
                            // already running. Only the end of a load of type 0 clears the swipe
                            // spinner.
                            if (event.loading && !mSwipeRefreshLayout.isRefreshing()) {
                                commonView.showLoading();
                            } else if (!event.loading) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
                }));
    }

    /**
     * All twelve tappable views share onClick. Both the reload button of the error views and a
     * swipe call loadUserInfo again.
     */
    private void setListeners() {
        avatarImage.setOnClickListener(this);
        myDynamic.setOnClickListener(this);
        recordsView.setOnClickListener(this);
        planView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        suggestView.setOnClickListener(this);
        gainView.setOnClickListener(this);
        myFollow.setOnClickListener(this);
        myFans.setOnClickListener(this);
        myMessage.setOnClickListener(this);
        sportsExperience.setOnClickListener(this);

        commonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((UserInfoPresenter) viewModel).loadUserInfo();
            }
        });

        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((UserInfoPresenter) viewModel).loadUserInfo();
            }
        });
    }


    /**
     * EventBus delivers this on the main thread. Any non-null event shows the dot, and the next
     * bindUserInfo sets it again from NotificationHelper.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNotificationAdd(NotificationAddSuccess success) {
        if (success != null) {
            havaMessage.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Dispatches by view id, and ids without a case do nothing. Avatar and plan open URIs taken
     * from userInfo; follow passes false and fans passes true to FansOrFollowActivity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.avatarImage: {
                TraceMapUtils.openUri(getActivity(), userInfo.getInfoUri());
            }
            break;
            case R.id.shareView: {
                requestStoragePermission();
            }
            break;
            case R.id.settingView: {
                SettingActivity.start(getActivity());
            }
            break;
            case R.id.my_dynamic: {
                // This branch uses the cached userId, while follow, fans and articles read the id
                // from userInfo.
                UserActionActivity.start(getActivity(), userId, true);
            }
            break;
            case R.id.my_follow: {
                FansOrFollowActivity.start(getActivity(), false, userInfo.getUserId());
            }
            break;
            case R.id.my_fans: {
                FansOrFollowActivity.start(getActivity(), true, userInfo.getUserId());
            }
            break;
            case R.id.recordsView: {
                DataCenterActivity.start(getActivity());
            }
            break;
            case R.id.gainView: {
                GainActivity.start(getActivity());
            }
            break;
            case R.id.my_message: {
                NotificationCenterActivity.start(getActivity());
            }
            break;
            case R.id.sports_experience: {
                MyArticlesActivity.start(getActivity(), userInfo.getUserId());
            }
            break;
            case R.id.planView: {
                TraceMapUtils.openUri(getActivity(), userInfo.getScheduleUri());
            }
            break;
            case R.id.suggestView: {
                ProductSuggestActivity.start(getActivity());
            }
            break;
        }
    }

    /**
     * Created on the first share tap and reused after that.
     */
    private com.tbruyelle.rxpermissions2.RxPermissions rxPermissions;
    /**
     * Created on the first granted permission and reused on later grants.
     */
    private LoadingDialog loadingDialog;

    /**
     * requestEach emits one Permission for the requested storage permission. If it is granted, the
     * loading dialog is shown; if not, a toast is shown.
     */
    private void requestStoragePermission() {
        if (rxPermissions == null) {
            rxPermissions = new com.tbruyelle.rxpermissions2.RxPermissions(getActivity());
        }
        addDisposable(rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<com.tbruyelle.rxpermissions2.Permission>() {
                    @Override
                    public void accept(com.tbruyelle.rxpermissions2.Permission permission) {
                        if (permission.granted) {
                            if (loadingDialog == null) {
                                loadingDialog = new LoadingDialog(getActivity());
                            }
                            loadingDialog.show();
                        } else
                            ToastUtil.showToast(getActivity(), "没有文件读写权限");
                    }
                }));
    }

    /**
     * Both page callbacks use the same Umeng page name, so each start pairs with its end in the
     * analytics.
     */
    @Override
    public void onPageStart() {
        MobclickAgent.onPageStart("首页我的页");
    }

    @Override
    public void onPageEnd() {
        MobclickAgent.onPageEnd("首页我的页");
    }
}
