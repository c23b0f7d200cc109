/*
 * Lists the users who liked one moment, with pull-to-refresh, retry from an error view and paged
 * loading at the end of the list. The moment id comes from the intent, and the views are set up
 * before the presenter's streams are subscribed and the first load is started. Loading, error and
 * data events carry an integer tag that tells apart the initial load, a refresh and a load-more.
 * Each tag drives a different part of the UI: the full-page status view, the swipe spinner or the
 * adapter's footer state.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.LikedUserAdapter;
import com.lormevio.sports.fitness.adapter.loadmore.ErrorState;
import com.lormevio.sports.fitness.adapter.loadmore.NoOpLoadMoreListener;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.DividerItemDecoration;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.LikedUsersPresenter;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

public class LikedListActivity extends AbsMVVMBaseActivity {

    @BindView(R.id.commonview)
    CommonView commonview;
    @BindView(R.id.liked_recyclerview)
    RecyclerView mRecyclerview;
    @BindView(R.id.liked_swiperefresh)
    SwipeRefreshLayout mSwipeRefresh;

    /**
     * Holds the rows; its last user id is the cursor for the next page.
     */
    private LikedUserAdapter adapter;
    private String momentId;

    @Override
    protected BasePresenter createViewModel() {
        return createLikedPresenter();
    }

    protected LikedUsersPresenter createLikedPresenter() {
        return new LikedUsersPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_liked_list_layout;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // A null intent leaves momentId null.
        if (intent != null) {
            momentId = intent.getStringExtra("momentId");
        }
    }

    @Override
    protected void initData() {
        // Views come first because the subscribers and the first load below use the adapter and
        // the status view.
        setupViews();

        bindPresenterObservers();
    }

    @Override
    protected String getPageName() {
        return "点赞列表页";
    }

    private void bindPresenterObservers() {
        // Replaces the presenter from createViewModel; listeners from setupViews read viewModel
        // when they fire, so they also reach this instance.
        viewModel = createLikedPresenter();

        addDisposable(
                ((LikedUsersPresenter) viewModel).loadingObservable()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
                            @Override
                            public void accept(BasePresenter.LoadingEvent2 event) {

                                // Type 0 is the initial load: the full-page loading view shows and
                                // pull-to-refresh is blocked until it ends.
                                if (event.type == 0) {
                                    if (event.loading) {
                                        mSwipeRefresh.setEnabled(false);
                                        commonview.showLoading();
                                    } else {
                                        mSwipeRefresh.setEnabled(true);
                                    }
                                } else if (event.type == 1) {
                                    // Type 1 is a refresh; only its end matters, to stop the
                                    // spinner.
                                    if (!event.loading) {
                                        mSwipeRefresh.setRefreshing(false);
                                    }
                                } else if (event.type == 2) {
                                }
                            }
                        })
        );

        addDisposable(
                ((LikedUsersPresenter) viewModel).errorObservable()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
                            @Override
                            public void accept(BasePresenter.ErrorEvent2 errorEvent) {
                                // Arg 0 errors from the initial load replace the page with a
                                // status view: code -2 for network, -1 for service; other codes
                                // change nothing.
                                if (errorEvent.arg == 0) {
                                    if (errorEvent.code == -2) {
                                        commonview.showNetError();
                                    } else if (errorEvent.code == -1) commonview.showServiceError();
                                } else if (errorEvent.arg == 1) {
                                    ToastUtil.showToast(LikedListActivity.this, "" + errorEvent.data);
                                } else if (errorEvent.arg == 2) {

                                    // Arg 2 is a load-more error: code -2 gives NetError, -1 gives
                                    // ServiceError, and any other code gives NotShowNoMore in the
                                    // footer.
                                    ErrorState errorState = errorEvent.code == -2 ? ErrorState.NetError :
                                            errorEvent.code == -1 ? ErrorState.ServiceError :
                                                    ErrorState.NotShowNoMore;

                                    adapter.setLoadState(errorState);
                                    ToastUtil.showToast(LikedListActivity.this, "" + errorEvent.data);
                                }
                            }
                        })
        );

        addDisposable(
                ((LikedUsersPresenter) viewModel).dataObservable()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BasePresenter.DataEvent2>() {
                            @Override
                            public void accept(BasePresenter.DataEvent2 data) {
                                if (data.type == 0) {
                                    List models = (List) data.data;
                                    // An initial load with no rows shows the empty view instead of
                                    // an empty list.
                                    if (models != null && models.size() >= 1) {
                                        commonview.showContent();
                                        adapter.setData(models);
                                    } else
                                        commonview.showEmpty();
                                } else if (data.type == 1) {
                                    List models = (List) data.data;
                                    // Refresh results replace the rows; load-more results are
                                    // appended.
                                    adapter.setData(models);
                                } else if (data.type == 2) {
                                    List models = (List) data.data;
                                    adapter.appendData(models);
                                }
                            }
                        })
        );

        ((LikedUsersPresenter) viewModel).setMomentId(momentId);
        ((LikedUsersPresenter) viewModel).loadLikedUsers();

    }

    private void setupViews() {
        setToolbarTitle("赞");

        mSwipeRefresh.setColorSchemeResources(R.color.text_color_black);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((LikedUsersPresenter) viewModel).loadLikedUsers();
            }
        });

        commonview.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((LikedUsersPresenter) viewModel).loadLikedUsers();
            }
        });

        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LikedUserAdapter(this, true);
        // Pages of 20; reaching the end asks for users after the current last user id.
        adapter.setPageSize(20).setLoadMoreListener(new NoOpLoadMoreListener() {
            @Override
            public void onLoadMore() {
                ((LikedUsersPresenter) viewModel).loadLikedUsersSince(adapter.getLastUserId());
            }
        });
        mRecyclerview.setAdapter(adapter);
        // The divider is 0.5 dp converted to pixels for the screen density.
        mRecyclerview.addItemDecoration(new DividerItemDecoration(Color.parseColor("#e1e1e1"),
                DensityUtils.dp2px(this, 0.5f)));
    }

    public static void start(Context context, String momentId) {
        Intent intent = new Intent(context, LikedListActivity.class);
        // Uses the same key that handleIntent reads.
        intent.putExtra("momentId", momentId);
        context.startActivity(intent);
    }

}
