/*
 * Shows the user's training lesson and reacts to the three event streams of a DataSyncPresenter.
 * Data events fill the adapter or open achievement, update and login-expired dialogs, error events
 * switch the CommonView between its error states, and loading events drive the full-page loader,
 * the swipe spinner and the login button text. initData builds the views, then subscribes, then
 * fires the startup presenter calls, so the adapter exists before any event arrives. Several
 * lesson-load paths first check the persisted TRY_KILLED_KEY flag and show the killed-app dialog
 * instead, and showing that dialog clears the flag.
 */
package com.lormevio.sports.fitness.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.RunSettingActivity;
import com.lormevio.sports.fitness.adapter.HomeTrainAdapter;
import com.lormevio.sports.fitness.device.DialogHelper;
import com.lormevio.sports.fitness.widget.AchievementDialog;
import com.pelrorex.tryfits.common.widget.CommonDialog;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.data.RequestDatas.SNSBindRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AchievementInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.UpdateInfoResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserLesson;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.DataSyncPresenter;
import com.pelrorex.tryfits.common.service.UpdateService;
import com.pelrorex.tryfits.common.utils.AppInitializer;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.Logger;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;
import com.pelrorex.tryfits.common.net.NetworkUtils;

public class HomeTrainFragment extends BaseButterKnifeFragment {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.commonView)
    CommonView commonView;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Login-expired dialog, null until the first such event; kept so the type 4 handler can
     * dismiss it and updateLoginButtonText can relabel its button.
     */
    private CommonDialog loginDialog;
    private HomeTrainAdapter lessonAdapter;
    /**
     * Kept so showUpdateDialog can refuse to stack a second update dialog and the not-WiFi warning
     * can hide and re-show it.
     */
    private com.pelrorex.tryfits.common.widget.CommonDialog updateDialog;
    /**
     * Only one achievement dialog is held; a new batch dismisses the previous one before showing
     * its own.
     */
    private AchievementDialog achievementDialog;
    private List<AchievementInfo> achievements;

    @Override
    protected BasePresenter createViewModel() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_train_main_layout;
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        // initViews must run first: the data consumer subscribed in bindPresenterData calls
        // lessonAdapter.setLesson, which would fail on a null adapter.
        initViews();
        bindPresenterData();
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((DataSyncPresenter) viewModel).checkForUpdate();
    }

    private void initViews() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        lessonAdapter = new HomeTrainAdapter(getActivity());
        mRecyclerView.setAdapter(lessonAdapter);
    }

    private void bindPresenterData() {

        // Replaces the presenter returned by createViewModel with a new one; every subscription
        // and call below goes to this instance.
        viewModel = newPresenter();
        // Dispatches on event.type, and each case casts event.data to the type that case expects,
        // so a payload of another type throws ClassCastException inside the consumer.
        addDisposable(((DataSyncPresenter) viewModel).dataObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent2>() {
            @Override
            public void accept(BasePresenter.DataEvent2 event) {
                switch (event.type) {
                    case 0:
                        commonView.showContent();
                        UserLesson lesson = (UserLesson) event.data;
                        lessonAdapter.setLesson(lesson);
                        break;
                    case 1:
                        Logger.info("反馈本地计划成功");
                        break;
                    case 2:
                        final List<AchievementInfo> batch = (List<AchievementInfo>) event.data;
                        achievements = batch;
                        // An empty batch shows nothing; the size check also guards get(0), whose
                        // avatar and user name are shown for the whole batch.
                        if (achievements.size() != 0) {
                            if (achievementDialog != null)
                                achievementDialog.dismiss();
                            AchievementDialog.Builder builder = new AchievementDialog.Builder();
                            achievementDialog = builder.addAchievements(achievements).setUserInfo(achievements.get(0).getAvatar(), achievements.get(0).getUserName()).
                                    setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            // Reads the captured list, not the field, so each
                                            // dialog's dismissal marks only its own batch.
                                            for (AchievementInfo info : batch) {
                                                ((DataSyncPresenter) viewModel).sendPopupFeedback(info.getId());
                                            }
                                        }
                                    }).create(getActivity());
                            achievementDialog.show();
                        }
                        break;

                    case 3:
                        // A payload that is not a Boolean is ignored. true opens the login-expired
                        // dialog; false goes through the killed-flag check and, if the flag is
                        // clear, loads the lesson.
                        if (event.data instanceof Boolean) {
                            if ((boolean) event.data) {
                                showLoginExpiredDialog();
                            } else if (AppInitializer.getInstance(getActivity()).getBoolean("TRY_KILLED_KEY", false)) {
                                showKilledDialog();
                            } else {
                                ((DataSyncPresenter) viewModel).loadUserLesson();
                            }
                        }
                        break;
                    case 4:
                        // Dismissing here also fires the login dialog's dismiss listener, which
                        // runs the killed-flag check or the lesson load.
                        if (loginDialog != null && loginDialog.isShowing()) {
                            loginDialog.dismiss();
                        }
                        break;
                    // Both types are handled the same way and need an UpdateInfoResponse payload.
                    case 30:
                    case 40:
                        showUpdateDialog((UpdateInfoResponse) event.data);
                        break;
                    case 50:
                        ((DataSyncPresenter) viewModel).loadUserLesson();
                        break;
                }
            }
        }));
        addDisposable(((DataSyncPresenter) viewModel).errorObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
            @Override
            public void accept(BasePresenter.ErrorEvent2 event) {
                // Dispatches on event.arg. For arg 0, code -2 shows the network-error view, and
                // any other code shows the service-error view plus a toast of event.data.
                if (event.arg == 0) {
                    if (event.code == -2) {
                        commonView.showNetError();
                    } else {
                        commonView.showServiceError();
                        ToastUtil.showToast(getActivity(), event.data.toString());
                    }
                } else if (1 == event.arg) {
                    Logger.info(event.data + "");
                } else if (4 == event.arg) {
                    ToastUtil.showToast(getContext(), "" + event.data.toString());
                } else if (3 == event.arg) {
                    if (AppInitializer.getInstance(getActivity()).getBoolean("TRY_KILLED_KEY", false)) {
                        showKilledDialog();
                    } else {
                        ((DataSyncPresenter) viewModel).loadUserLesson();
                    }
                } else if (50 == event.arg) {
                    ((DataSyncPresenter) viewModel).loadUserLesson();
                }
            }
        }));
        // Type 0: the full-page loader appears only when pull-to-refresh is not already spinning.
        // Only the end of a load stops the refresh spinner. Type 4 drives the login button text.
        addDisposable(((DataSyncPresenter) viewModel).loadingObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
            @Override
            public void accept(BasePresenter.LoadingEvent2 event) {
                if (event.type == 0) {
                    if (event.loading && !mSwipeRefreshLayout.isRefreshing()) {
                        commonView.showLoading();
                    } else if (!event.loading) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                } else if (1 == event.type) {
                    Logger.info(event.loading ? "加载中" : "加载完成。");
                } else if (4 == event.type) {
                    updateLoginButtonText(event.loading);
                }
            }
        }));
        ((DataSyncPresenter) viewModel).syncPlanFeedback();
        ((DataSyncPresenter) viewModel).uploadRunRecords();
        ((DataSyncPresenter) viewModel).checkWechatBinding();
        ((DataSyncPresenter) viewModel).loadAchievements();
    }

    private void showUpdateDialog(final UpdateInfoResponse updateInfo) {
        Logger.info(updateInfo.toString());
        // The early return keeps repeated checks, one per onResume or refresh, from stacking a
        // second update dialog on top of the first.
        if (updateDialog != null && updateDialog.isShowing()) {
            return;
        }
        com.pelrorex.tryfits.common.widget.CommonDialog.CommonDialogBuilder builder = new com.pelrorex.tryfits.common.widget.CommonDialog.CommonDialogBuilder(getActivity());
        builder.setTitle(String.format(getActivity().getString(R.string.update_message_title), updateInfo.getVersion()));
        builder.setMessage(updateInfo.getContent());
        builder.setPositiveButton(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection this only toasts; on WIFI it starts the download at
                // once, and on any other network type it asks first through showNotWifiDialog.
                if (!NetworkUtils.isNetworkAvailable(getActivity()))
                    ToastUtil.showToast(getActivity(), "请检查您的网络");
                else {
                    if ("WIFI".equals(DensityUtils.getNetworkType(getActivity()))) {
                        ToastUtil.showToast(getActivity(), "正在启动更新");
                        UpdateService.start(getActivity(), updateInfo.getUrl(), updateInfo.getVersion(), "com.js.jstry", R.drawable.logo, true, true);
                    } else {
                        // The field is read at click time, because it is only assigned after this
                        // listener is built.
                        final com.pelrorex.tryfits.common.widget.CommonDialog currentDialog = updateDialog;
                        if (currentDialog != null) {
                            showNotWifiDialog(currentDialog, updateInfo);
                        }
                    }

                }

            }
        });
        // A forced update cannot be closed with back.
        builder.setCancelable(!updateInfo.isForce());
        updateDialog = builder.create();
        updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only a non-forced dialog reloads the lesson when it closes. A forced one is
                // dismissed and re-shown by showNotWifiDialog, and those dismissals trigger no
                // reload.
                if (!updateInfo.isForce()) {
                    ((DataSyncPresenter) viewModel).loadUserLesson();
                }
            }

        });
        updateDialog.show();
    }

    /**
     * 强制更新且当前网络时蜂窝时，重复提示。
     */
    private void showNotWifiDialog(final com.pelrorex.tryfits.common.widget.CommonDialog dialog, final UpdateInfoResponse updateInfo) {
        // For a forced update the update dialog is hidden while this warning is up and shown again
        // when the warning closes by either button or back, so the user returns to it; a
        // non-forced dialog is left as it is.
        if (updateInfo.isForce() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        CommonDialog waringDialog = new CommonDialog.CommonDialogBuilder(getActivity())
                .setMessage(getActivity().getString(R.string.update_not_wifi_point))
                .setPositiveButton("立即下载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.showToast(getActivity(), "正在启动更新");
                        UpdateService.start(getActivity(), updateInfo.getUrl(), updateInfo.getVersion(), "com.js.jstry", R.drawable.logo, true, true);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        waringDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dismissed) {
                if (updateInfo.isForce() && dialog != null) {
                    dialog.show();
                }
            }
        });
        waringDialog.show();
    }

    /**
     * The dialog cannot be closed by back or an outside tap, so it stays up until something calls
     * dismiss(), as the type 4 handler does. Its button starts Weixin authorization.
     */
    private void showLoginExpiredDialog() {
        loginDialog = new CommonDialog.CommonDialogBuilder(getActivity())
                .setMessage("微信登录已过期，请重新登录")
                .setPositiveButton("重新登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        weixinLogin();
                    }
                }).create();
        loginDialog.setCanceledOnTouchOutside(false);
        loginDialog.setCancelable(false);
        loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Once the dialog closes, the same killed-flag check as the other reload paths
                // decides between the killed dialog and a lesson load.
                if (AppInitializer.getInstance(getActivity()).getBoolean("TRY_KILLED_KEY", false)) {
                    showKilledDialog();
                } else {
                    ((DataSyncPresenter) viewModel).loadUserLesson();
                }

                // Registers a different Weixin key pair from the one weixinLogin sets just before
                // authorizing.
                PlatformConfig.setWeixin("WEIXIN_APP_ID_PLACEHOLDER", "WEIXIN_APP_SECRET_PLACEHOLDER");
            }
        });
        loginDialog.show();
    }

    private void showKilledDialog() {
        // Both buttons load the lesson afterwards, and the settings button also opens
        // RunSettingActivity.
        DialogHelper.showConfirmCancelDialogWithListeners(
                getActivity(),
                "温馨提示",
                "Try刚才被系统杀掉了，在跑步中途退出。为了让Try可以完整记录跑步数据，请将Try加入[后台保护名单]",
                "下次再说",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((DataSyncPresenter) viewModel).loadUserLesson();
                    }
                },
                "去设置",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RunSettingActivity.start(getActivity());
                        ((DataSyncPresenter) viewModel).loadUserLesson();
                    }
                }
        );
        // The flag is cleared as soon as the dialog is shown, so the next check goes straight to a
        // lesson load.
        AppInitializer.getInstance(getActivity()).putBoolean("TRY_KILLED_KEY", false);
    }

    private void weixinLogin() {
        // The login key pair must be registered before authorizeWeixin runs, so that the
        // authorization request uses it.
        PlatformConfig.setWeixin("WEIXIN_LOGIN_APP_ID_PLACEHOLDER", "WEIXIN_LOGIN_APP_SECRET_PLACEHOLDER");
        authorizeWeixin();
    }

    private void authorizeWeixin() {
        UMShareAPI mShareAPI = UMShareAPI.get(getActivity());
        // On success, the returned map's accessToken, openid, name, iconurl and expiration entries
        // are copied into an SNSBindRequest with channel 7 and sent to bindSns. Errors and cancels
        // only toast, and the login dialog stays up.
        mShareAPI.getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA shareMedia) {

            }

            @Override
            public void onComplete(SHARE_MEDIA shareMedia, int i, Map<String, String> map) {
                SNSBindRequest request = new SNSBindRequest();
                request.setAccessToken(map.get("accessToken"));
                request.setChannel(7);
                request.setOpenId(map.get("openid"));
                request.setName(map.get("name"));
                request.setAvatar(map.get("iconurl"));
                request.setExpireTime(map.get("expiration"));
                ((DataSyncPresenter) viewModel).bindSns(request);
            }

            @Override
            public void onError(SHARE_MEDIA shareMedia, int i, Throwable throwable) {
                ToastUtil.showToast(getActivity(), "微信授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA shareMedia, int i) {
                ToastUtil.showToast(getActivity(), "微信授权取消");
            }
        });
    }

    private void updateLoginButtonText(boolean loading) {
        // Does nothing before the login dialog exists; the dialog's layout must contain
        // dialog_single_button. Loading events of type 4 switch the label while a login is in
        // progress.
        if (loginDialog != null) {
            TextView loginButton = (TextView) loginDialog.findViewById(R.id.dialog_single_button);
            loginButton.setText(loading ? "登录中" : "重新登录");
        }
    }

    private void setListeners() {
        // The reload button and pull-to-refresh run the same steps: a killed-flag check or lesson
        // load, then an update check.
        commonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                if (AppInitializer.getInstance(getActivity()).getBoolean("TRY_KILLED_KEY", false)) {
                    showKilledDialog();
                } else {
                    ((DataSyncPresenter) viewModel).loadUserLesson();
                }

                ((DataSyncPresenter) viewModel).checkForUpdate();
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AppInitializer.getInstance(getActivity()).getBoolean("TRY_KILLED_KEY", false)) {
                    showKilledDialog();
                } else {
                    ((DataSyncPresenter) viewModel).loadUserLesson();
                }
                ((DataSyncPresenter) viewModel).checkForUpdate();
            }
        });

    }

    protected DataSyncPresenter newPresenter() {
        // Both createViewModel and bindPresenterData get their presenter from this method.
        return new DataSyncPresenter(getActivity());
    }

    @Override
    public void onPageStart() {
        // The start and end calls use the same page name so the analytics SDK can pair them.
        MobclickAgent.onPageStart("首页训练页");
    }

    @Override
    public void onPageEnd() {
        MobclickAgent.onPageEnd("首页训练页");
    }
}
