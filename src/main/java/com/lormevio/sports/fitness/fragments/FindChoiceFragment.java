/*
 * Feeds a pull-to-refresh, two-column staggered list of moments from a ChoiceFindViewModel.
 * initData builds the views and the adapter, then subscribeData subscribes on the main thread to
 * the model's data, error and loading streams before it starts the first load. Events are routed
 * by their type to set, refresh or append pages, or to update likes in the adapter. The requesting
 * flag, driven by loading events, keeps refresh and scroll-to-end from starting a second request
 * while one runs. Like taps go from the adapter back to the model, and results from the detail
 * page update one moment or reload the list.
 */
package com.lormevio.sports.fitness.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.ActionDetailActivity;
import com.lormevio.sports.fitness.adapter.FindChoiceAdapter;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.data.ResponseDatas.BestTimeLineModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.LikeInfo;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.ChoiceFindViewModel;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 发现-精选：顶部 banner，下面两列动态；下拉刷新，滑到底加载更多，可点赞。
 */
public class FindChoiceFragment extends BaseButterKnifeFragment {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private CommonView mCommonView;

    /**
     * Created in initData; every subscription and listener uses it, so none of them may run before
     * initData.
     */
    private FindChoiceAdapter choiceAdapter;
    /**
     * 首次加载、刷新或加载更多进行中时为 true，期间不再发起新的请求
     */
    private boolean requesting = false;

    @Override
    protected BasePresenter createViewModel() {
        // Delegates to createPresenter, which a subclass can override to supply its own model.
        return createPresenter();
    }

    protected ChoiceFindViewModel createPresenter() {
        return new ChoiceFindViewModel(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find_choice_layout;
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        mCommonView = (CommonView) view.findViewById(R.id.mCommonView);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);
        // Two vertical columns whose rows vary in height.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        choiceAdapter = new FindChoiceAdapter(getActivity(), this);
        mRecyclerView.setAdapter(choiceAdapter);
        // subscribeData must run before initListeners because it assigns viewModel, which every
        // listener casts and calls.
        subscribeData();
        initListeners();
    }

    private void subscribeData() {
        ChoiceFindViewModel presenter = createPresenter();
        // Stored in the shared field so the reload, refresh, scroll, like and activity-result
        // paths all reach this model, whose streams are the ones subscribed below.
        viewModel = presenter;

        addDisposable(presenter.dataObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent2>() {
            @Override
            public void accept(BasePresenter.DataEvent2 event) {
                // Each data event's type tells which request produced it, and its data is cast to
                // what that request returns.
                if (event.type == ChoiceFindViewModel.TYPE_CHOICE_INIT) {
                    choiceAdapter.setData((BestTimeLineModel) event.data);
                    // Only the first load hides the state panel; refresh and appended pages arrive
                    // while the content is already shown.
                    mCommonView.showContent();
                } else if (event.type == ChoiceFindViewModel.TYPE_CHOICE_REFRESH) {
                    choiceAdapter.refresh((BestTimeLineModel) event.data);
                } else if (event.type == ChoiceFindViewModel.TYPE_CHOICE_MOMENT) {
                    choiceAdapter.appendData((BestTimeLineModel) event.data);
                } else if (event.type == ChoiceFindViewModel.TYPE_LIKE) {
                    LikeInfo likeInfo = (LikeInfo) event.data;
                    // Like results carry the row position and moment id, so the adapter updates
                    // just that moment.
                    choiceAdapter.onLikeMoment(likeInfo.getPosition(), likeInfo.getId());
                } else if (event.type == ChoiceFindViewModel.TYPE_CANCEL_LIKE) {
                    LikeInfo likeInfo = (LikeInfo) event.data;
                    choiceAdapter.onUnlikeMoment(likeInfo.getPosition(), likeInfo.getId());
                }
            }
        }));

        addDisposable(presenter.errorObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
            @Override
            public void accept(BasePresenter.ErrorEvent2 errorEvent) {
                // 只有首次加载失败才换成整页错误，其余只提示
                if (errorEvent.arg == ChoiceFindViewModel.TYPE_CHOICE_INIT) {
                    // Code -2 shows the network error panel and any other code the service error
                    // panel; both let a tap reload through the listener set in initListeners.
                    if (-2 == errorEvent.code) {
                        mCommonView.showNetError();
                    } else {
                        mCommonView.showServiceError();
                    }
                } else {
                    // Errors from refresh, paging or likes only show a toast; joining with an
                    // empty string turns any data object into text.
                    ToastUtil.showToast(getActivity(), errorEvent.data + "");
                }
            }
        }));

        addDisposable(presenter.loadingObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
            @Override
            public void accept(BasePresenter.LoadingEvent2 loadingEvent) {
                // Only the start of the first load shows the loading panel; the data or error
                // event replaces it when the load ends.
                if (loadingEvent.type == ChoiceFindViewModel.TYPE_CHOICE_INIT) {
                    if (loadingEvent.loading) {
                        mCommonView.showLoading();
                    }
                } else if (loadingEvent.type == ChoiceFindViewModel.TYPE_CHOICE_REFRESH) {
                    // Stops the pull-to-refresh spinner when the refresh ends, whether it
                    // succeeded or failed.
                    if (!loadingEvent.loading) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                } else if (loadingEvent.type == ChoiceFindViewModel.TYPE_CHOICE_MOMENT) {
                    if (loadingEvent.loading) {
                        // The footer row shows while a page of moments is loading.
                        choiceAdapter.showFooter();
                    } else {
                        choiceAdapter.hideFooter();
                    }
                }
                // Every loading event, including types not handled above, sets the flag from its
                // loading value.
                requesting = loadingEvent.loading;
            }
        }));
        // Called last so that all three subscriptions are in place before the first events are
        // emitted.
        presenter.loadChoices();
    }

    private void initListeners() {
        // A tap on an error panel repeats the first load.
        mCommonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((ChoiceFindViewModel) viewModel).loadChoices();
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (requesting) {
                    // A pull while another request is running is dropped, and its spinner is
                    // stopped at once.
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                ((ChoiceFindViewModel) viewModel).loadChoicesMore();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging uses the adapter's last id as the cursor, so nothing loads before the
                // first page has arrived, or once the adapter reports no more items.
                if (requesting || choiceAdapter.isNoMore() || choiceAdapter.getLastId() == null) return;
                // 最后一行可见时才取下一页
                if (recyclerView.canScrollVertically(1)) return;

                // Set before the request so that further scroll-state changes cannot start a
                // second request before the loading event arrives.
                requesting = true;
                ((ChoiceFindViewModel) viewModel).loadMoments(choiceAdapter.getLastId());
            }
        });

        // Forwards like and unlike taps from adapter rows to the model, with the moment id and row
        // position.
        choiceAdapter.setListener(new FindChoiceAdapter.OnMomentLikeListener() {
            @Override
            public void onLike(int position, String id) {
                ((ChoiceFindViewModel) viewModel).likeMoment(id, position);
            }

            @Override
            public void onUnlike(int position, String id) {
                ((ChoiceFindViewModel) viewModel).cancelLikeMoment(id, position);
            }
        });
    }

    /**
     * 详情页（请求码 1001）返回后，更新该条动态的点赞和评论数；动态被删除则重新加载
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 1001 that come back with RESULT_OK and an intent are
        // handled.
        if (resultCode != Activity.RESULT_OK || requestCode != 1001 || data == null) return;

        int tag = data.getIntExtra(ActionDetailActivity.EXTRA_RESULT_TAG, 0);
        if (tag == ActionDetailActivity.RESULT_CODE_UPDATED) {
            // Updates one row's like state and comment count; a missing position extra falls back
            // to row 0.
            choiceAdapter.updateMomentState(data.getIntExtra(ActionDetailActivity.EXTRA_POSITION, 0),
                    data.getStringExtra(ActionDetailActivity.EXTRA_MOMENT_ID),
                    data.getBooleanExtra(ActionDetailActivity.EXTRA_LIKED, false),
                    data.getIntExtra(ActionDetailActivity.EXTRA_COMMENT_COUNT, 0));
        } else if (tag == ActionDetailActivity.RESULT_CODE_DELETED) {
            ((ChoiceFindViewModel) viewModel).loadChoicesMore();
        }
    }

    @Override
    public void onPageStart() {
        // The same page name is used in onPageStart and onPageEnd, so the analytics calls pair up.
        MobclickAgent.onPageStart("首页精选页");
    }

    @Override
    public void onPageEnd() {
        MobclickAgent.onPageEnd("首页精选页");
    }
}
