/*
 * Shows one user's timeline of moments in a RecyclerView, with pull-to-refresh, paging on scroll
 * to the end, likes, follow, share, report, edit and delete. initData first reads the user id from
 * the extras or a deep link and builds the list and popup. It then subscribes to the presenter's
 * data, error and loading streams and wires the UI listeners. Each user action is sent to the
 * TimeLinePresenter, and its result comes back as a typed event that updates the adapter. The
 * isRequesting and isLastPage flags are shared by those event handlers and by the scroll and
 * refresh listeners, which stops overlapping or pointless requests. Scrolling also fades the
 * translucent toolbar from clear to solid as the first item moves away.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.MyActionAdapter;
import com.lormevio.sports.fitness.device.DialogHelper;
import com.lormevio.sports.fitness.widget.ActionSharePopup;
import com.lormevio.sports.fitness.widget.BottomPopupWindow;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.ReportHelper;
import com.pelrorex.tryfits.common.data.ResponseDatas.LikeInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimeLineModel;
import com.pelrorex.tryfits.common.data.eventData.ArticleUpdateData;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.TimeLinePresenter;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserActionActivity extends AbsMVVMBaseActivity {

    /**
     * Extra keys read in parseIntent and written by start; both sides must use the same strings.
     */
    public final static String USER_ID_EXTRA = "USER_ID.TAG";
    public final static String SELF_ID_EXTRA = "SELF_ID.TAG";


    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.mCommonView)
    CommonView mCommonView;

    /**
     * Created in setupViews, which must run before bindViewModel and setupListeners because both
     * use this adapter.
     */
    private MyActionAdapter momentAdapter;
    /**
     * One sheet is shared by every moment; showMomentMenu replaces its items and listener each
     * time it opens.
     */
    private BottomPopupWindow actionSheet;

    /**
     * Set to true by the load-more trigger before it calls the presenter, and otherwise copied
     * from loading events of types 0 to 2. While it is true, refresh and paging are refused.
     */
    private boolean isRequesting = false;
    /**
     * Recomputed by data events of type 0 and type 2 from the page size. While it is true,
     * scrolling to the end requests nothing.
     */
    private boolean isLastPage = false;
    /**
     * Read only by getPageName.
     */
    private boolean isSelf = false;

    private String userId;
    /**
     * Id of the moment whose delete was confirmed last. The type 3 event removes this id, so only
     * one pending delete is tracked, and a second confirmation overwrites it.
     */
    private String deletingMomentId = null;
    /**
     * Created on the first report and kept for reuse; onDestroy disposes it.
     */
    private ReportHelper reportDialog;

    /**
     * Pixels the first list row has moved above the top. It keeps its last value when the list has
     * no child.
     */
    private int scrollOffset = 0;
    //初始化为-1，表示尚未记录第一个可见位置
    private int firstVisiblePosition = -1;
    /**
     * Set in parseIntent; the fade runs from fadeStartOffset to fadeEndOffset.
     */
    private int fadeEndOffset, fadeStartOffset;
    /**
     * Filled from the first page's user info. It stays null until then, and that null is what
     * AchievementActivity receives.
     */
    private String userName;


    /**
     * Gives the base class a TimeLinePresenter; bindViewModel later assigns another one from the
     * same factory to viewModel.
     */
    @Override
    protected BasePresenter createViewModel() {
        return createActionViewModel();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myaction_main_layout;
    }

    @Override
    protected boolean isTranslucentStatusBar() {
        return true;
    }

    /**
     * Re-reads the user id and flag from the new intent before the base class handles it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        parseIntent(intent);
        super.onNewIntent(intent);
    }

    /**
     * The order matters: the user id must be parsed before bindViewModel hands it to the
     * presenter, and the adapter must exist before events or listeners touch it.
     */
    @Override
    protected void initData() {
        parseIntent(getIntent());
        setupViews();
        bindViewModel();
        setupListeners();
    }

    /**
     * Also derives the toolbar fade range. A deep link whose host is user replaces the extra id
     * with its id query parameter; for example, id=42 gives userId "42". isSelf comes only from
     * the extra.
     */
    private void parseIntent(Intent intent) {
        fadeEndOffset = DensityUtils.dp2px(this, 232);
        // Example: if 232dp is 696px, the fade starts at 696*2/5 = 278px, because integer division
        // drops .4.
        fadeStartOffset = fadeEndOffset * 2 / 5;
        userId = intent.getStringExtra(USER_ID_EXTRA);
        isSelf = intent.getBooleanExtra(SELF_ID_EXTRA, false);
        Uri uri = intent.getData();
        if (uri != null) {
            if ("user".equals(uri.getHost())) {
                userId = uri.getQueryParameter("id");
            }
        }
    }

    /**
     * The toolbar starts fully transparent over the header. Change animations are turned off so
     * that like and follow updates redraw rows in place without a crossfade.
     */
    private void setupViews() {
        setToolbarNavigationIcon(R.drawable.white_navigation_icon);
        toolbar.getBackground().setAlpha(0);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        momentAdapter = new MyActionAdapter(this);
        mRecyclerView.setAdapter(momentAdapter);
        actionSheet = new BottomPopupWindow(this);
    }

    /**
     * Assigns a fresh presenter, gives it the user id, and registers all three subscriptions on
     * the main thread before the first request is issued.
     */
    private void bindViewModel() {
        viewModel = createActionViewModel();
        ((TimeLinePresenter) viewModel).setUserId(userId);
        addDisposable(((TimeLinePresenter) viewModel).dataObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent2>() {
                    @Override
                    public void accept(BasePresenter.DataEvent2 event) {
                        // Dispatches on event.type; each branch casts event.data to the type that branch
                        // expects.
                        if (event.type == 0) {
                            TimeLineModel model = (TimeLineModel) event.data;
                            isLastPage = model.getMoments().size() != 20;
                            if (isLastPage && model.getMoments().size() != 0)
                                momentAdapter.setNoMoreData();
                            if (model != null && model.getUserInfo() != null) {
                                userName = model.getUserInfo().getName();
                                titleView.setText("" + userName);
                            }
                            // The first page replaces the adapter's data and then swaps the
                            // loading or error view for the list.
                            momentAdapter.refreshData(model);
                            mCommonView.showContent();
                        } else if (event.type == 1) {
                            TimeLineModel model = (TimeLineModel) event.data;
                            momentAdapter.refreshData(model);
                        } else if (event.type == 2) {
                            TimeLineModel model = (TimeLineModel) event.data;
                            isLastPage = model.getMoments().size() != 20;
                            if (isLastPage)
                                momentAdapter.setNoMoreData();
                            momentAdapter.appendTimeline(model);
                        } else if (event.type == 3) {
                            ToastUtil.showToast(UserActionActivity.this, "删除成功");
                            momentAdapter.removeMoment(deletingMomentId);

                        } else if (event.type == 6) {
                            momentAdapter.followUser();
                        } else if (event.type == 7) {
                            momentAdapter.unfollowUser();
                        } else if (event.type == 4) {
                            LikeInfo info = (LikeInfo) event.data;
                            momentAdapter.likeMoment(info.getPosition(), info.getId());
                        } else if (event.type == 5) {
                            LikeInfo info = (LikeInfo) event.data;
                            momentAdapter.unlikeMoment(info.getPosition(), info.getId());
                        }
                    }
                }));

        addDisposable(((TimeLinePresenter) viewModel).errorObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent2 event) {
                        if (event.arg == 0) {
                            // When event.arg is 0, a -2 in event.code shows the network error view and
                            // any other value shows the generic error. Every other event.arg only
                            // toasts event.data.
                            if (-2 == event.code) {
                                mCommonView.showNetError();
                            } else {
                                mCommonView.showError();
                            }
                        } else {
                            ToastUtil.showToast(UserActionActivity.this, event.data + "");
                        }
                    }
                }));

        addDisposable(((TimeLinePresenter) viewModel).loadingObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent2 event) {
                        // Branches 0 to 2 copy event.loading into isRequesting so the scroll and refresh
                        // guards see the current state.
                        if (event.type == 0) {
                            if (event.loading) {
                                mCommonView.showLoading();
                            }
                            isRequesting = event.loading;
                        } else if (event.type == 1) {
                            if (!event.loading)
                                mSwipeRefreshLayout.setRefreshing(false);
                            isRequesting = event.loading;
                        } else if (event.type == 2) {
                            isRequesting = event.loading;
                            if (event.loading) {
                                momentAdapter.showLoadingFooter();
                            } else {
                                momentAdapter.hideLoadingFooter();
                            }
                        } else {
                            setLoading(event.loading);
                        }
                    }
                }));

        ((TimeLinePresenter) viewModel).loadTimeLine();
    }

    /**
     * Every handler here reads viewModel and momentAdapter, so this runs after both are set.
     */
    private void setupListeners() {
        // Retrying from the error view runs the same first-page load as at start.
        mCommonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((TimeLinePresenter) viewModel).loadTimeLine();
            }
        });

        // A refresh is refused, and its spinner stopped at once, while another request runs or the
        // network is down, instead of being queued.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isRequesting) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(UserActionActivity.this)) {
                    ToastUtil.showToast(UserActionActivity.this, R.string.net_error_msg);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                ((TimeLinePresenter) viewModel).loadPersonalTimeLine();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Returns -1 when the list has no items; that case falls through to the offset
                // code with no child.
                int firstVisible = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (firstVisiblePosition != firstVisible) {
                    firstVisiblePosition = firstVisible;
                }
                // Any position above 0 means item 0 is off screen, so the toolbar is solid
                // whatever the pixel offset.
                if (firstVisiblePosition > 0) {
                    //第一项已滚出屏幕，直接显示实心背景
                    setToolbarOpaque();
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                // Child 0 is item 0 here. Its top goes negative as it scrolls up, and the absolute
                // value is the distance scrolled.
                View v = layoutManager.getChildAt(0);
                if (v != null) {
                    scrollOffset = Math.abs(v.getTop());
                }
                if (scrollOffset < fadeStartOffset) {
                    setToolbarTransparent();
                    return;
                } else if (scrollOffset > fadeEndOffset) {
                    setToolbarOpaque();
                    return;
                }

                // Example with the range 278 to 696: an offset of 487 gives (487-278)*255/418 =
                // 127, a half-transparent toolbar.
                int alpha = (scrollOffset - fadeStartOffset) * 255 / (fadeEndOffset - fadeStartOffset);
                updateToolbarAlpha(alpha);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every scroll state change, and needs the network and at least one loaded
                // moment.
                if (isFinishing())
                    return;
                if (!NetworkUtils.isNetworkAvailable(UserActionActivity.this))
                    return;

                if (momentAdapter.getLastMomentId() == null) //没有数据的时候也不能进行上啦加载
                    return;

                int lastVisibleItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // Paging starts when the last visible position is the adapter's final item. For
                // example, with 21 items the request fires when position 20 is shown.
                if (!isLastPage && !mSwipeRefreshLayout.isRefreshing() && !isRequesting) {
                    if (lastVisibleItem + 1 == momentAdapter.getItemCount()) {
                        // Set at once because the loading event comes later; without it, further
                        // state changes in the same gesture would send duplicate requests.
                        isRequesting = true;
                        ((TimeLinePresenter) viewModel).loadTimeLineSince(momentAdapter.getLastMomentId());
                    }
                }
            }
        });

        momentAdapter.setAchievementClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userName is still null if the first page has not arrived.
                AchievementActivity.start(UserActionActivity.this, userId, userName);
            }
        });

        momentAdapter.setAlbumClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicAlbumActivity.start(UserActionActivity.this, userId);
            }
        });

        momentAdapter.setFollowActionListener(new MyActionAdapter.FollowActionListener() {
            @Override
            public void onUnfollowConfirmed() {
                ((TimeLinePresenter) viewModel).unfollowUser(userId);
            }

            @Override
            public void onFollowClicked() {
                ((TimeLinePresenter) viewModel).followUser(userId);
            }
        });

        momentAdapter.setMomentActionListener(new MyActionAdapter.MomentActionListener() {
            // The delete callback opens the full action menu, while the menu callback goes
            // straight to the share popup.
            @Override
            public void onDeleteMoment(final MomentInfo info) {
                showMomentMenu(info);
            }

            @Override
            public void onMomentMenu(MomentInfo info) {
                ActionSharePopup popup = new ActionSharePopup(UserActionActivity.this, info.getId(), info, null);
                popup.show();
            }

            // The listener passes position and then id, but the presenter takes id and then
            // position.
            @Override
            public void onLikeMoment(int position, String id) {
                ((TimeLinePresenter) viewModel).likeMoment(id, position);
            }

            @Override
            public void onUnlikeMoment(int position, String id) {
                ((TimeLinePresenter) viewModel).cancelLikeMoment(id, position);
            }
        });
    }


    /**
     * Transparent state: white icon and title over the header, with a semi-transparent black
     * status bar.
     */
    public void setToolbarTransparent() {
        toolbar.setNavigationIcon(R.drawable.white_navigation_icon);
        titleView.setTextColor(getResources().getColor(R.color.white_color));
        toolbar.getBackground().setAlpha(0);
        setStatusBarColor(Color.parseColor("#99000000"));
    }

    /**
     * Alpha runs from 0 to 255. Above 200 the bar is light enough to need dark icons and title, so
     * 127 keeps white and 230 switches to black.
     */
    public void updateToolbarAlpha(int alpha) {
        if (alpha > 200d) {
            toolbar.setNavigationIcon(R.drawable.black_navigation_icon);
            titleView.setTextColor(getResources().getColor(R.color.black_color));
            setStatusBarColorRes(R.color.color_toolbar_bg);
        } else {
            toolbar.setNavigationIcon(R.drawable.white_navigation_icon);
            titleView.setTextColor(getResources().getColor(R.color.white_color));
            setStatusBarColor(Color.parseColor("#99000000"));
        }
        toolbar.getBackground().setAlpha(alpha);
    }

    public void setToolbarOpaque() {
        toolbar.setNavigationIcon(R.drawable.black_navigation_icon);
        toolbar.getBackground().setAlpha(255);
        titleView.setTextColor(getResources().getColor(R.color.black_color));
        setStatusBarColorRes(R.color.color_toolbar_bg);
    }

    /**
     * Other users' moments offer share and report. Own moments offer share, delete and, for type 1
     * only, edit. A selection is matched by its title text, so the added titles and the strings
     * compared below must stay identical.
     */
    private void showMomentMenu(final MomentInfo info) {
        List<CharSequence> items = new ArrayList<>();
        //不能删除他人的动态
        if (!info.isSelf()) {
            items.add("分享");
            items.add("举报");
        } else {
            items.add("分享");
            int type = info.getType();
            //只有类型为1的动态可以编辑
            if (type == 1)
                items.add("编辑");
            items.add("删除");
        }
        actionSheet.setItems(new BottomPopupWindow.OnItemSelectListener() {
            @Override
            public void onItemSelected(CharSequence title, int position) {
                String menuTitle = title.toString();
                if (menuTitle.equals("删除")) {
                    confirmDeleteMoment(info.getId());
                } else if (menuTitle.equals("分享")) {
                    ActionSharePopup popup = new ActionSharePopup(UserActionActivity.this, info.getId(), info, null);
                    popup.show();
                } else if (menuTitle.equals("举报")) {
                    reportMoment(info.getId());
                } else if (menuTitle.equals("编辑")) {
                    EditArticleActivity.startWithArticleId(UserActionActivity.this, info.getId());
                }
            }
        }, items);
        actionSheet.show();
    }

    /**
     * Reuses one ReportHelper for every report on this screen.
     */
    private void reportMoment(String momentId) {
        if (reportDialog == null) {
            reportDialog = new ReportHelper();
        }
        reportDialog.show(this, momentId, null);
    }

    /**
     * Stores the id only when the dialog is confirmed, so the type 3 event knows which row to
     * remove.
     */
    private void confirmDeleteMoment(final String momentId) {
        DialogHelper.showConfirmCancelDialog(this, "温馨提示", "是否确定删除该条动态？", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TimeLinePresenter) viewModel).deleteAction(momentId);
                deletingMomentId = momentId;
            }
        }, "取消");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to the share SDK so its callbacks fire, whatever the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // For request 1000, RESULT_CODE_DELETED removes the returned moment, and
            // RESULT_CODE_UPDATED updates its like row unless the position is -1.
            if (requestCode == 1000) {
                int resultTag = data.getIntExtra("ResultTag.ID", 0);
                String id = data.getStringExtra("MomentModel.ID");
                int position = data.getIntExtra("Position.ID", 0);
                boolean isLiked = data.getBooleanExtra("Liked.ID", false);
                int likesCount = data.getIntExtra("CommentCount.ID", 0);
                switch (resultTag) {
                    case ActionDetailActivity.RESULT_CODE_DELETED:
                        momentAdapter.removeMoment(id);
                        break;
                    case ActionDetailActivity.RESULT_CODE_UPDATED:
                        if (position != -1)
                            momentAdapter.updateLikeState(position, id, isLiked, likesCount);
                        break;
                }
            }
        }
    }

    @Override
    protected String getPageName() {
        // Returns one of two fixed page names depending on isSelf.
        return isSelf?"我的动态页":"用户主页";
    }

    /**
     * Delivered on the main thread; any article update reloads this user's timeline through the
     * refresh path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleUpdate(ArticleUpdateData data) {
        ((TimeLinePresenter) viewModel).loadPersonalTimeLine();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reportDialog != null) {
            reportDialog.dispose();
            reportDialog = null;
        }
    }

    /**
     * Supplies the presenter to both createViewModel and bindViewModel.
     */
    protected TimeLinePresenter createActionViewModel() {
        return new TimeLinePresenter(this);
    }

    /**
     * Opens the screen for userId; selfId is stored under SELF_ID_EXTRA and becomes isSelf.
     */
    public static void start(Context context, String userId, boolean selfId) {
        Intent intent = new Intent(context, UserActionActivity.class);
        intent.putExtra(USER_ID_EXTRA, userId);
        intent.putExtra(SELF_ID_EXTRA, selfId);
        context.startActivity(intent);
    }

}
