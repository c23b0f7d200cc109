/*
 * Shows a user's albums in a two-column grid with load-more paging, driven by a TimeLinePresenter.
 * The user id read by handleIntent goes to the presenter before any request. initData builds the
 * grid and the reload listener, then subscribes to the loading, error and data streams and asks
 * for the first page with a null cursor. Later pages send the adapter's last id as the cursor.
 * First-load events move the CommonView between the loading, content, empty and error pages, while
 * load-more events add rows or set the adapter's footer error state.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.DynamicAlbumAdapter;
import com.lormevio.sports.fitness.adapter.loadmore.ErrorState;
import com.lormevio.sports.fitness.adapter.loadmore.NoOpLoadMoreListener;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimeLineModel;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.TimeLinePresenter;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 动态相册
 */

public class DynamicAlbumActivity extends AbsMVVMBaseActivity {

    /**
     * This is null if the intent has no "userId" extra, and it is passed to the presenter
     * unchanged.
     */
    private String userId;

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.commonview)
    CommonView commonview;
    private DynamicAlbumAdapter albumAdapter;

    @Override
    protected BasePresenter createViewModel() {
        return newAlbumViewModel();
    }

    protected TimeLinePresenter newAlbumViewModel() {
        return new TimeLinePresenter(this);
    }

    @Override
    protected String getPageName() {
        return "动态相册页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_album_layout;
    }

    @Override
    protected void initData() {
        // initViews must run first, because the data consumers and the load-more listener use
        // albumAdapter, which initViews creates.
        initViews();
        observeViewModel();
    }

    @Override
    protected void handleIntent(Intent intent) {
        this.userId = intent.getStringExtra("userId");
    }

    private void observeViewModel() {
        // A new presenter replaces the one from createViewModel. setUserId must be called before
        // the first loadAlbumTimeLine so that request already carries the id.
        viewModel = newAlbumViewModel();
        ((TimeLinePresenter) viewModel).setUserId(userId);
        // event type 0: first load, 2: load more
        addDisposable(((TimeLinePresenter) viewModel).loadingObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent2 event) {
                        // observeOn delivers each event on the main thread, so views can be
                        // updated here. Only the start of a first load changes the page, by
                        // showing the full-page spinner.
                        if (event.type == 0) {
                            if (event.loading) {
                                commonview.showLoading();
                            }
                        } else if (2 == event.type) {
                        }
                    }
                }));

        // error code -2: network error, -1: service error
        addDisposable(((TimeLinePresenter) viewModel).errorObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent2 event) {
                        // If a first load fails (arg 0), the page shows the net-error view for
                        // code -2 and the generic error view for any other code. If a load-more
                        // fails (arg 2), the footer is set for -2 or -1 and a toast shows the
                        // message. Any other arg is ignored.
                        switch (event.arg) {
                            case 0:
                                if (-2 == event.code) {
                                    commonview.showNetError();
                                } else {
                                    commonview.showError();
                                }
                                break;
                            case 2:
                                if (-2 == event.code) {
                                    albumAdapter.setLoadState(ErrorState.NetError);
                                } else if (-1 == event.code) {
                                    albumAdapter.setLoadState(ErrorState.ServiceError);
                                }
                                ToastUtil.showToast(DynamicAlbumActivity.this, event.data + "");
                                break;

                        }
                    }
                }));

        addDisposable(((TimeLinePresenter) viewModel).dataObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent2>() {
                    @Override
                    public void accept(BasePresenter.DataEvent2 event) {
                        if (event.type == 0) {
                            // The instanceof check also rejects null data, so a first load with no
                            // TimeLineModel leaves the page unchanged. A model whose album list is
                            // null or empty shows the empty page.
                            if (event.data instanceof TimeLineModel) {
                                TimeLineModel timeLine = (TimeLineModel) event.data;
                                if (timeLine != null && timeLine.getAlbums() != null && timeLine.getAlbums().size() > 0) {
                                    commonview.showContent();
                                    albumAdapter.setData(timeLine.getAlbums());
                                } else {
                                    commonview.showEmpty();
                                }
                            }
                        } else if (event.type == 2) {
                            // For later pages only a null album list is skipped. An empty list is
                            // still passed to appendData.
                            if (event.data instanceof TimeLineModel) {
                                TimeLineModel timeLine = (TimeLineModel) event.data;
                                if (timeLine != null && timeLine.getAlbums() != null) {
                                    albumAdapter.appendData(timeLine.getAlbums());
                                }
                            }
                        }
                    }

                }));

        ((TimeLinePresenter) viewModel).loadAlbumTimeLine(null);
    }


    private void initViews() {
        setToolbarTitle("相册");
        // Reload asks for the first page again with a null cursor, just like the first request.
        commonview.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((TimeLinePresenter) viewModel).loadAlbumTimeLine(null);
            }
        });

        GridLayoutManager manager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(manager);
        albumAdapter = new DynamicAlbumAdapter(this);
        // Load more is turned on with a page size of 20 and the no-more text. The listener sends
        // the last loaded id as the cursor and skips the request when that id is null or empty.
        albumAdapter.setLoadMoreEnabled(true).setPageSize(20).setShowNoMoreText(true)
                .setLoadMoreListener(new NoOpLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        String lastId = albumAdapter.getLastId();
                        if(!TextUtils.isEmpty(lastId)) {
                            ((TimeLinePresenter) viewModel).loadAlbumTimeLine(lastId);
                        }
                    }
                });
        mRecyclerView.setAdapter(albumAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The caller's user id is stored under the same "userId" key that handleIntent reads back.
     */
    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, DynamicAlbumActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }
}
