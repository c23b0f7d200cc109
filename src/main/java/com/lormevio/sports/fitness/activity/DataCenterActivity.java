/*
 * Shows the user's training records in a vertical list, with pull-to-refresh and load-more paging,
 * backed by a DataCenterPresenter. initData builds the list, subscribes on the main thread to the
 * presenter's data, error and loading streams, and starts the first load. It then attaches the
 * reload, refresh and load-more listeners. Each event carries a type or arg saying which kind of
 * request produced it, and the consumers branch on it to update the full-page CommonView, the
 * swipe indicator or the adapter's footer state. Every subscription is handed to addDisposable.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.DataCenterAdapter;
import com.lormevio.sports.fitness.adapter.loadmore.ErrorState;
import com.lormevio.sports.fitness.adapter.loadmore.NoOpLoadMoreListener;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.DividerItemDecoration;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.DataCenterPresenter;
import com.pelrorex.tryfits.common.data.ResponseDatas.DataCenterBean;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 数据中心页面
 */


public class DataCenterActivity extends AbsMVVMBaseActivity {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.commonView)
    CommonView commonView;

    private DataCenterAdapter adapter;

    @Override
    protected BasePresenter createViewModel() {
        return newDataCenterViewModel();
    }

    protected DataCenterPresenter newDataCenterViewModel() {
        return new DataCenterPresenter(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_datacenter_main_layout;
    }

    @Override
    protected void initData() {
        // The order matters: setListeners uses the adapter built by initRecyclerView and the
        // viewModel assigned in observeViewModel.
        initRecyclerView();
        observeViewModel();
        setListeners();
    }

    private void initRecyclerView() {
        setToolbarTitle("训练记录");
        adapter = new DataCenterAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);

        // The divider is a 0.5 dp light grey line, converted to pixels for the screen density, and
        // setExcludePosition(0) tells the decoration to skip the item at position 0.
        DividerItemDecoration divider = new DividerItemDecoration(Color.parseColor("#eeeeee"), DensityUtils.dp2px(this, 0.5f));
        divider.setExcludePosition(0);
        mRecyclerView.addItemDecoration(divider);
    }

    private void observeViewModel() {
        // This replaces the presenter returned by createViewModel with a new one, and the streams
        // below and every later loadData, refreshData and loadMoreData call use this instance.
        viewModel = newDataCenterViewModel();
        // event type 0: first load, 1: refresh, 2: load more
        addDisposable(((DataCenterPresenter) viewModel).dataObservable()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent2>() {
                    @Override
                    public void accept(BasePresenter.DataEvent2 event) {
                        int type = event.type;
                        // When a first load returns null data the empty page is shown. Otherwise
                        // the content page is shown and the adapter's rows are replaced.
                        if (type == 0) {
                            DataCenterBean data = (DataCenterBean) event.data;
                            if (data != null) {
                                commonView.showContent();
                                adapter.setData(data);
                            } else {
                                commonView.showEmpty();
                            }
                        } else if (1 == type) {
                            // Refresh results replace the adapter's rows and leave the CommonView
                            // state as it is.
                            DataCenterBean data = (DataCenterBean) event.data;
                            adapter.setData(data);
                        } else if (2 == type) {
                            // Load-more results are added after the rows already loaded.
                            adapter.appendData((DataCenterBean) event.data);
                        }
                    }
                }));

        // error code -2: network error, -1: service error
        addDisposable(((DataCenterPresenter) viewModel).errorObservable()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent2 event) {
                        int arg = event.arg;
                        // arg matches the event type of the failed request. If a first load fails,
                        // the whole page switches to the net-error view for code -2 or the generic
                        // error view for any other code, and a toast also shows the message.
                        if (arg == 0) {
                            switch (event.code) {
                                case -2:
                                    commonView.showNetError();
                                    break;
                                default:
                                    commonView.showError();
                                    break;
                            }
                            ToastUtil.showToast(getApplicationContext(), event.data.toString());
                        } else if (1 == arg) {
                            ToastUtil.showToast(DataCenterActivity.this, event.data + "");
                        } else if (2 == arg) {
                            ToastUtil.showToast(DataCenterActivity.this, event.data + "");
                            // A failed page load sets the adapter's footer to the matching error
                            // state. Any code other than -2 or -1 leaves the footer as it was.
                            if (event.code == -2) {
                                adapter.setLoadState(ErrorState.NetError);
                            } else if (event.code == -1) {
                                adapter.setLoadState(ErrorState.ServiceError);
                            }
                        }
                    }
                }));

        addDisposable(((DataCenterPresenter) viewModel).loadingObservable()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent2 event) {
                        // For a first load only its start is handled, by showing the full-page
                        // spinner, because the data and error consumers replace it later. For a
                        // refresh only its end is handled, by stopping the swipe indicator.
                        if (event.type == 0) {
                            if (event.loading) {
                                commonView.showLoading();
                            }
                        } else if (1 == event.type) {
                            if (!event.loading) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
                }));
        ((DataCenterPresenter) viewModel).loadData();
    }


    private void setListeners() {
        commonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((DataCenterPresenter) viewModel).loadData();
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no network the refresh request is never sent, so the indicator
                // SwipeRefreshLayout turned on for the pull has to be turned off here or it would
                // keep spinning.
                if (!NetworkUtils.isNetworkAvailable(DataCenterActivity.this)) {
                    ToastUtil.showToast(DataCenterActivity.this, R.string.net_error_msg);
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    ((DataCenterPresenter) viewModel).refreshData();
                }
            }
        });
        adapter.setLoadMoreListener(new NoOpLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The last record id is the paging cursor. When it is null or empty there is
                // nothing to page from, so no request is made.
                if (!TextUtils.isEmpty(adapter.getLastRecordId())) {
                    ((DataCenterPresenter) viewModel).loadMoreData(adapter.getLastRecordId());
                }
            }
        });
    }

    @Override
    protected String getPageName() {
        return "数据中心页";
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, DataCenterActivity.class);
        context.startActivity(intent);
    }
}
