/*
 * Shows either a user's fans or the users that user follows, chosen by the isFans extra, in a
 * paged list with pull-to-refresh and a follow toggle on each row. Each load builds a
 * GetFansAndFollowRequest whose sinceId is null for the first page, or the adapter's last user id
 * for the next one. FansAndFollowViewModel reports loading, data and error events tagged with a
 * type (first page, further page, follow or unfollow), and the subscribers route each type to the
 * status view, the adapter or a toast. The page name, title and requests all read the fields that
 * handleIntent sets.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.FansFollowAdapter;
import com.lormevio.sports.fitness.adapter.loadmore.ErrorState;
import com.lormevio.sports.fitness.adapter.loadmore.NoOpLoadMoreListener;
import com.lormevio.sports.fitness.listener.StatusCallback;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.DividerItemDecoration;
import com.pelrorex.tryfits.common.data.Enum.FollowType;
import com.pelrorex.tryfits.common.data.RequestDatas.GetFansAndFollowRequest;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.FansAndFollowViewModel;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.FollowStatusUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 粉丝或关注列表（isFans 决定哪一个），分页加载，行内可关注 / 取消关注。
 */
public class FansOrFollowActivity extends AbsMVVMBaseActivity {

    /**
     * Extra keys shared by start and handleIntent.
     */
    private static final String EXTRA_IS_FANS = "isFans";
    private static final String EXTRA_USER_ID = "userId";

    private CommonView commonview;
    private RecyclerView mRecyclerview;
    private SwipeRefreshLayout mSwipeRefresh;

    private FansFollowAdapter adapter;
    private boolean isFans;
    private String userId;

    @Override
    protected BasePresenter createViewModel() {
        return createFansPresenter();
    }

    protected FansAndFollowViewModel createFansPresenter() {
        return new FansAndFollowViewModel(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fans_or_follow_layout;
    }

    @Override
    protected void handleIntent(Intent intent) {
        if (intent != null) {
            // A missing extra defaults to false, which selects the follow list.
            isFans = intent.getBooleanExtra(EXTRA_IS_FANS, false);
            userId = intent.getStringExtra(EXTRA_USER_ID);
        }
    }

    @Override
    protected String getPageName() {
        return isFans ? "粉丝列表页" : "关注列表页";
    }

    @Override
    protected void initData() {
        setupViews();
        bindPresenterObservers();
    }

    /**
     * sinceId 为空时取第一页，否则取该条之后的一页
     */
    private GetFansAndFollowRequest buildRequest(String sinceId) {
        // The list kind travels as a FollowType value: fan for the fans list, follow otherwise.
        GetFansAndFollowRequest request = new GetFansAndFollowRequest(userId,
                isFans ? FollowType.fan.getValue() : FollowType.follow.getValue());
        request.setSinceId(sinceId);
        return request;
    }

    private void setupViews() {
        commonview = (CommonView) findViewById(R.id.commonview);
        mRecyclerview = (RecyclerView) findViewById(R.id.fans_recyclerview);
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.fans_swiperefresh);
        setToolbarTitle(isFans ? "粉丝" : "关注");

        mSwipeRefresh.setColorSchemeResources(R.color.text_color_black);
        // Refresh and reload both restart from the first page with a null sinceId.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((FansAndFollowViewModel) viewModel).loadFansAndFollow(buildRequest(null));
            }
        });
        commonview.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((FansAndFollowViewModel) viewModel).loadFansAndFollow(buildRequest(null));
            }
        });

        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        // The row callback passes the row position and the current status, and the payload of the
        // follow result is later used as the row position. Example: a row whose status counts as
        // friend calls setFollow(id, false, position), which is an unfollow.
        adapter = new FansFollowAdapter(this, new StatusCallback() {
            @Override
            public void onStatus(int position, String followUserId, Integer status) {
                // 已关注（含互相关注）时取消关注，否则关注；位置随事件带回
                boolean followed = FollowStatusUtils.isFollow(status) || FollowStatusUtils.isFriend(status);
                ((FansAndFollowViewModel) viewModel).setFollow(followUserId, !followed, position);
            }
        }, true);
        // Pages hold 20 items. The next page starts after the adapter's last user id and is tagged
        // TYPE_LIST_PAGE, so its result is appended instead of replacing the list.
        adapter.setPageSize(20).setLoadMoreListener(new NoOpLoadMoreListener() {
            @Override
            public void onLoadMore() {
                ((FansAndFollowViewModel) viewModel).loadFansAndFollowPage(buildRequest(adapter.getLastUserId()),
                        FansAndFollowViewModel.TYPE_LIST_PAGE);
            }
        });
        mRecyclerview.setAdapter(adapter);
        mRecyclerview.addItemDecoration(new DividerItemDecoration(Color.parseColor("#e1e1e1"),
                DensityUtils.dp2px(this, 0.5f)));
    }

    private void bindPresenterObservers() {
        // viewModel is replaced by a new presenter here; the subscriptions below and later
        // requests use this instance.
        viewModel = createFansPresenter();

        addDisposable(((FansAndFollowViewModel) viewModel).loadingObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent2 event) {
                        // For the first page, a running pull-to-refresh spinner already shows
                        // progress, so the full loading view appears only when no refresh is
                        // running; the end of loading just stops the spinner. Loading events for
                        // further pages are not shown.
                        if (event.type == FansAndFollowViewModel.TYPE_LIST) {
                            if (!event.loading) {
                                mSwipeRefresh.setRefreshing(false);
                            } else if (!mSwipeRefresh.isRefreshing()) {
                                commonview.showLoading();
                            }
                        } else if (event.type == FansAndFollowViewModel.TYPE_FOLLOW
                                || event.type == FansAndFollowViewModel.TYPE_CANCEL_FOLLOW) {
                            // Follow and unfollow block the page with the shared loading state
                            // while the request runs.
                            setLoading(event.loading);
                        }
                    }
                }));

        addDisposable(((FansAndFollowViewModel) viewModel).errorObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent2 errorEvent) {
                        if (errorEvent.arg == FansAndFollowViewModel.TYPE_LIST) {
                            // Code -2 is treated as a network failure; any other code on the first
                            // page shows the service error view.
                            if (errorEvent.code == -2) {
                                commonview.showNetError();
                            } else {
                                commonview.showServiceError();
                            }
                        } else if (errorEvent.arg == FansAndFollowViewModel.TYPE_LIST_PAGE) {
                            // A failed next page is reported in the list footer: -2 gives
                            // NetError, -1 gives ServiceError, and any other code, for example 0,
                            // gives NotShowNoMore.
                            adapter.setLoadState(errorEvent.code == -2 ? ErrorState.NetError :
                                    errorEvent.code == -1 ? ErrorState.ServiceError : ErrorState.NotShowNoMore);
                        } else {
                            // Follow and unfollow errors, and any other type, appear as a toast of
                            // the payload, or of "null" when there is none.
                            ToastUtil.showToast(FansOrFollowActivity.this, "" + errorEvent.data);
                        }
                    }
                }));

        addDisposable(((FansAndFollowViewModel) viewModel).dataObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent2>() {
                    @Override
                    public void accept(BasePresenter.DataEvent2 data) {
                        if (data.type == FansAndFollowViewModel.TYPE_LIST) {
                            List models = (List) data.data;
                            // A first page with items replaces the adapter data; a null or empty
                            // page shows the empty view and leaves the adapter as it was.
                            if (models != null && models.size() > 0) {
                                commonview.showContent();
                                adapter.setData(models);
                            } else {
                                commonview.showEmpty();
                            }
                        } else if (data.type == FansAndFollowViewModel.TYPE_LIST_PAGE) {
                            // Later pages are appended to the existing rows.
                            adapter.appendData((List) data.data);
                        } else if (data.type == FansAndFollowViewModel.TYPE_FOLLOW) {
                            // The payload is the row position sent with setFollow; true marks the
                            // row followed here, and false, below, marks it unfollowed.
                            adapter.setFollowStatus((Integer) data.data, true);
                        } else if (data.type == FansAndFollowViewModel.TYPE_CANCEL_FOLLOW) {
                            adapter.setFollowStatus((Integer) data.data, false);
                        }
                    }
                }));

        ((FansAndFollowViewModel) viewModel).loadFansAndFollow(buildRequest(null));
    }

    /**
     * Launches the page; isFans true opens the fans list of userId, false its follow list.
     */
    public static void start(Context context, boolean isFans, String userId) {
        Intent intent = new Intent(context, FansOrFollowActivity.class);
        intent.putExtra(EXTRA_IS_FANS, isFans);
        intent.putExtra(EXTRA_USER_ID, userId);
        context.startActivity(intent);
    }
}
