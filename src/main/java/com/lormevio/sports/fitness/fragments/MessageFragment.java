/*
 * Shows one notification list for a NotificationPresenter: interaction, comment or system, chosen
 * by the int TYPE argument 0, 1 or 2. newInstance stores the type and onCreate reads it back
 * before initData builds the adapter and then subscribes, because the event handlers use that
 * adapter. Data events replace or append list pages, and loading and error events drive the swipe
 * spinner, the full-page CommonView or the adapter's load-more footer. Only type 0 loads on
 * creation; the other lists wait for a swipe, a reload or a refreshIfFirstLoad call.
 */
package com.lormevio.sports.fitness.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.InteractionMessageAdapter;
import com.lormevio.sports.fitness.adapter.NotificationAdapter;
import com.lormevio.sports.fitness.adapter.SystemMessageAdapter;
import com.lormevio.sports.fitness.adapter.loadmore.ErrorState;
import com.lormevio.sports.fitness.adapter.loadmore.LoadState;
import com.lormevio.sports.fitness.adapter.loadmore.NoOpLoadMoreListener;
import com.lormevio.sports.fitness.device.TraceMapUtils;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.data.ResponseDatas.NotificationAttach;
import com.pelrorex.tryfits.common.data.eventData.NotificationRefreshData;
import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.NotificationPresenter;
import com.pelrorex.tryfits.common.utils.Logger;
import com.pelrorex.tryfits.common.utils.NotificationHelper;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class MessageFragment extends BaseButterKnifeFragment {
    @BindView(R.id.message_recyclerview)
    RecyclerView recyclerview;

    @BindView(R.id.commonview)
    CommonView commonview;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    NotificationAdapter adapter;
    private static final String TAG = "MessageFragment";
    private static final String ARG_TYPE = "TYPE";
    /**
     * Stays 0 when the fragment has no arguments.
     */
    private int type = 0;
    /**
     * Stays true until the first initial-page data event (type 2); it is passed to the presenter's
     * refresh and gates refreshIfFirstLoad.
     */
    private boolean firstLoad = true;

    @Override
    protected BasePresenter createViewModel() {
        return newPresenter();
    }
    @Override
    public void onPageStart() {
        // Each type has its own analytics page name; any other type records nothing.
        if (type == 0){
            MobclickAgent.onPageStart("消息中心-互动页");
        }else if (type == 1){
            MobclickAgent.onPageStart("消息中心-评论页");
        }else if (type == 2){
            MobclickAgent.onPageStart("消息中心-系统页");
        }
    }

    @Override
    public void onPageEnd() {
        if (type == 0){
            MobclickAgent.onPageEnd("消息中心-互动页");
        }else if (type == 1){
            MobclickAgent.onPageEnd("消息中心-评论页");
        }else if (type == 2){
            MobclickAgent.onPageEnd("消息中心-系统页");
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle params = getArguments();
        if (params != null) {
            type = params.getInt(ARG_TYPE);
        }
    }

    @Override
    protected void initData(View rootView, @Nullable Bundle savedInstanceState) {
        setupViews();
        bindPresenterData();
    }

    private void bindPresenterData() {
        viewModel = newPresenter();
        ((NotificationPresenter) viewModel).setType(type);

        addDisposable(((NotificationPresenter) viewModel).loadingObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
            @Override
            public void accept(BasePresenter.LoadingEvent2 event) {
                // Loading type 1 only stops the swipe spinner when loading ends, and type 2 only
                // shows the full-page loader when loading starts.
                if (event.type == 1) {
                    if (!event.loading) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else if (event.type == 2) {
                    if (event.loading) {
                        commonview.showLoading();
                    }
                }
            }
        }));
        addDisposable(((NotificationPresenter) viewModel).errorObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
            @Override
            public void accept(BasePresenter.ErrorEvent2 event) {
                // arg 1 stops the spinner, arg 3 puts the error into the load-more footer, and arg
                // 2 shows a full-page error. For arg 2 and 3, codes other than -1 and -2 change
                // nothing.
                if (event.arg == 1) {
                    swipeRefreshLayout.setRefreshing(false);
                } else if (event.arg == 3) {
                    if (-2 == event.code) {
                        adapter.setLoadState(ErrorState.NetError);
                    } else if (-1 == event.code) {
                        adapter.setLoadState(ErrorState.ServiceError);
                    }
                } else if (event.arg == 2) {
                    if (-2 == event.code) {
                        commonview.showNetError();
                    } else if (-1 == event.code) {
                        commonview.showServiceError();
                    }
                }
            }
        }));

        addDisposable(((NotificationPresenter) viewModel).dataObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent2>() {
            @Override
            public void accept(BasePresenter.DataEvent2 event) {

                // Type 1 replaces the list after a refresh, type 3 appends a further page, and
                // type 2 is the initial page. Types 1 and 2 also post NotificationRefreshData with
                // this fragment's type on the default EventBus.
                if (event.type == 1) {
                    List<NotificationAttach> newData = (List<NotificationAttach>) event.data;
                    adapter.setData(newData);
                    EventBus.getDefault().post(new NotificationRefreshData(type));
                    Logger.info(TAG, "refresh " + newData.toString());

                } else if (event.type == 3) {
                    List<NotificationAttach> moreData = (List<NotificationAttach>) event.data;
                    adapter.appendData(moreData);
                    Logger.info(TAG, "loadmore " + moreData.toString());

                } else if (event.type == 2) {
                    commonview.showContent();
                    firstLoad = false;
                    List<NotificationAttach> data = (List<NotificationAttach>) event.data;
                    Logger.info(TAG, "initView " + data.toString());
                    EventBus.getDefault().post(new NotificationRefreshData(type));
                    // An empty initial page switches the adapter to its empty state, which shows
                    // the type-specific text set in setupViews.
                    if (data.size() > 0) {
                        adapter.setData(data);
                    } else {
                        adapter.setContentState(LoadState.Empty);
                    }

                }
            }
        }));

        // Only the interaction list (type 0) loads itself when the fragment is created.
        if (firstLoad && type == 0) {
            ((NotificationPresenter) viewModel).refresh(firstLoad);
        }

    }

    private void setupViews() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        commonview.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                refreshData();
                commonview.showLoading();
            }
        });

        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Type 2 gets the system-message adapter, and every other type gets the interaction
        // adapter.
        if (type == 2) {
            adapter = new SystemMessageAdapter(getActivity());
        } else {
            adapter = new InteractionMessageAdapter(getActivity());
        }

        adapter.setOnAttachClickListener(new NotificationAdapter.OnAttachClickListener() {
            @Override
            public NotificationAttach onAttachClick(int position, NotificationAttach item) {

                // A tapped item opens its URI only outside the system list. An unread item is
                // marked read, saved through FitnessDbManager and redrawn; toAdapterPosition maps
                // the list position to the adapter position.
                if (item != null) {
                    if (type != 2 && !TextUtils.isEmpty(item.getUri())){
                        TraceMapUtils.openUri(getActivity(),item.getUri());
                    }
                    if (item.isUnRead()) {
                        item.setUnRead(false);
                        FitnessDbManager.getInstance(getContext()).saveNotification(item);
                        adapter.notifyItemChanged(adapter.toAdapterPosition(position));
                    }
                }
                return item;
            }
        });

        String emptyMessage = null;
        if (type == 2) {
            emptyMessage = "暂无系统消息";
        } else if (type == 1) {
            emptyMessage = "暂无评论消息";
        } else {
            emptyMessage = "暂无互动消息";
        }

        // Pages hold 20 items. The next page's offset is the loaded count plus
        // NotificationHelper.getAddCount, so with 20 rows and getAddCount returning 3 it calls
        // loadPage(23). Load-more is skipped while a pull-to-refresh is running.
        adapter.setLoadMoreEnabled(true).setEmptyStateEnabled(true).setPageSize(20).setEmptyText(emptyMessage).setLoadMoreListener(new NoOpLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (viewModel != null && !swipeRefreshLayout.isRefreshing()) {
                    ((NotificationPresenter) viewModel).loadPage(adapter.getDataCount() + NotificationHelper.getAddCount(getActivity(), type));
                }
            }
        });

        recyclerview.setAdapter(adapter);
    }

    public void refreshData() {
        // Does nothing while viewModel is null.
        if (viewModel != null)
            ((NotificationPresenter) viewModel).refresh(firstLoad);
    }

    public void refreshIfFirstLoad() {
        if (firstLoad) {
            refreshData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_layout;
    }

    protected NotificationPresenter newPresenter() {
        return new NotificationPresenter(getActivity());
    }

    public static MessageFragment newInstance(int type) {
        // The type travels in the arguments bundle and is read back in onCreate.
        MessageFragment fragment = new MessageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }
}
