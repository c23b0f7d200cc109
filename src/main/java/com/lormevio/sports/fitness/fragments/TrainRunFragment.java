/*
 * Home training page that lists run data in a pull-to-refresh RecyclerView. Refresh, reload and
 * like taps go to a RunLikePresenter. The presenter's loading, error and data streams are observed
 * on the main thread; they switch the CommonView between loading, empty, error and content and
 * feed the adapter. initData builds the views first, then subscribes and starts the first load.
 */
package com.lormevio.sports.fitness.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.HomeRunTrainAdapter;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunModel;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.RunLikePresenter;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 首页-训练-跑步
 */
public class TrainRunFragment extends BaseButterKnifeFragment {


    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.commonview)
    CommonView commonview;
    private HomeRunTrainAdapter runAdapter;

    @Override
    protected BasePresenter createViewModel() {
        return createPresenter();
    }

    /**
     * Each call makes a new presenter; observeData calls it again and keeps that instance.
     */
    protected RunLikePresenter createPresenter() {
        return new RunLikePresenter(getActivity());
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        // Views and adapter must exist before observeData subscribes, because its handlers touch
        // swipeRefresh, commonview and runAdapter, and the first load starts there.
        initViews();
        observeData();
    }

    private void initViews() {
        swipeRefresh.setColorSchemeResources(R.color.dark_color);
        // The listeners below read the viewModel field only when fired, so they reach whichever
        // presenter observeData stored, not the one present at setup.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((RunLikePresenter) viewModel).loadRunModel(true);
            }
        });
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with no data; setRunModel fills it once the data stream delivers.
        runAdapter = new HomeRunTrainAdapter(getActivity(), null);
        runAdapter.setRunListener(new HomeRunTrainAdapter.OnRunnerSelectedListener() {
            @Override
            public void onRunnerSelected(String id, boolean cancelLike) {
                ((RunLikePresenter) viewModel).toggleMomentLike(id, cancelLike);
            }
        });
        recyclerview.setAdapter(runAdapter);

        commonview.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((RunLikePresenter) viewModel).loadRunModel(false);
            }
        });
    }


    private void observeData() {
        final RunLikePresenter viewModel = createPresenter();
        // Stored in the field so the click and reload listeners call the same presenter that these
        // subscriptions observe.
        this.viewModel = viewModel;
        addDisposable(viewModel.loadingObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent2 loadingEvent) throws Exception {
                        // A type 0 load disables pull-to-refresh while it runs and shows the
                        // loading state; type 1 only clears the refresh spinner once loading ends.
                        if (loadingEvent.type == 0) {
                            swipeRefresh.setEnabled(!loadingEvent.loading);
                            if (loadingEvent.loading) {
                                commonview.showLoading();
                            }
                        } else if (loadingEvent.type == 1) {
                            if (!loadingEvent.loading) {
                                swipeRefresh.setRefreshing(false);
                            }
                        }
                    }
                }));
        addDisposable(viewModel.errorObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent2 errorEvent) throws Exception {
                        // arg 0 is a page-level failure: code -2 shows the empty state and any
                        // other code shows the error state. Args 1 to 3 toast the message, and 2
                        // and 3 also set the adapter's map flag to false and true. Any other arg
                        // is ignored.
                        if (errorEvent.arg == 0) {
                            if (errorEvent.code == -2) {
                                commonview.showEmpty();
                            } else {
                                commonview.showError();
                            }
                        } else if (errorEvent.arg == 1) {
                            ToastUtil.showToast(getActivity(), "" + errorEvent.data);
                        } else if (errorEvent.arg == 2) {
                            ToastUtil.showToast(getActivity(), "" + errorEvent.data);
                            runAdapter.setMapReady(false);
                        } else if (errorEvent.arg == 3) {
                            ToastUtil.showToast(getActivity(), "" + errorEvent.data);
                            runAdapter.setMapReady(true);
                        }
                    }
                }));
        addDisposable(viewModel.dataObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent2>() {
                    @Override
                    public void accept(BasePresenter.DataEvent2 dataEvent) throws Exception {
                        // Type 0 also switches the page to content; type 1 only replaces the
                        // adapter data.
                        if (dataEvent.type == 0) {
                            commonview.showContent();
                            runAdapter.setRunModel((RunModel) dataEvent.data);
                        } else if (dataEvent.type == 1) {
                            runAdapter.setRunModel((RunModel) dataEvent.data);
                        }
                    }
                }));

        // The first load passes false, like the reload button; only pull-to-refresh passes true.
        viewModel.loadRunModel(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_train_run_layout;
    }

    @Override
    public void onPageStart() {
        // Start and end report the same page name to Umeng analytics so the two events pair up.
        MobclickAgent.onPageStart("跑步主页");
    }

    @Override
    public void onPageEnd() {
        MobclickAgent.onPageEnd("跑步主页");
    }
}
