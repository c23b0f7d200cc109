/*
 * Shows one category of search results in a paged list fed by a SearchViewModel; the position
 * argument picks both the category and the matching adapter. initList builds the adapter with its
 * follow and load-more hooks. bindPresenter turns each loading, error and data event from the view
 * model into adapter state on the main thread. Callers set the query with setKeyword and then call
 * loadSearch, which sends it at most once per keyword and waits until the view model exists.
 */
package com.lormevio.sports.fitness.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.LessonSearchAdapter;
import com.lormevio.sports.fitness.adapter.PagedSearchAdapter;
import com.lormevio.sports.fitness.adapter.SearchHeartAdapter;
import com.lormevio.sports.fitness.adapter.SearchMomentAdapter;
import com.lormevio.sports.fitness.adapter.SearchUserAdapter;
import com.lormevio.sports.fitness.adapter.loadmore.ErrorState;
import com.lormevio.sports.fitness.adapter.loadmore.LoadState;
import com.lormevio.sports.fitness.adapter.loadmore.NoOpLoadMoreListener;
import com.lormevio.sports.fitness.device.DialogHelper;
import com.lormevio.sports.fitness.listener.StatusCallback;
import com.lormevio.sports.fitness.widget.DividerItemDecoration;
import com.pelrorex.tryfits.common.data.ResponseDatas.ISearchResponse;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.SearchViewModel;
import com.pelrorex.tryfits.common.utils.FollowStatusUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

public class SearchResultFragment extends BaseButterKnifeFragment {
    private static final String POSITION_KEY = "POSITION";

    @BindView(R.id.search_result_recyclerview)
    RecyclerView recyclerview;
    private String keyword;
    private PagedSearchAdapter adapter;

    /**
     * Category index from the arguments; it chooses the adapter, the view model's search type and
     * the analytics page name.
     */
    private int position = 0;

    /**
     * True once the current keyword has been sent; setKeyword clears it so the next loadSearch
     * searches again.
     */
    private boolean searched = false;

    @Override
    protected BasePresenter createViewModel() {
        return createPresenter();
    }

    protected SearchViewModel createPresenter() {
        return new SearchViewModel(getActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // getInt returns 0 when the key is absent, so a fragment created without newInstance
            // shows category 0.
            position = args.getInt(POSITION_KEY);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result_layout;
    }

    @Override
    public void onPageStart() {
        MobclickAgent.onPageStart(getPageName());
    }

    @Override
    public void onPageEnd() {
        MobclickAgent.onPageEnd(getPageName());
    }

    private String getPageName() {
        // Any position outside 0 to 3 gives an empty page name.
        String pageName = "";
        if (position == 0) {
            pageName = "全局搜索-用户";
        } else if (position == 1) {
            pageName = "全局搜索-心得";
        } else if (position == 2) {
            pageName = "全局搜索-动态";
        } else if (position == 3) {
            pageName = "全局搜索-课程";
        }
        return pageName;
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        initList();
        bindPresenter();
    }

    public void loadSearch() {
        if (!searched) {
            if (viewModel != null) {
                // Old results are cleared before the new query so they are not mixed with its
                // results.
                adapter.clearResponse();
                ((SearchViewModel)viewModel).search(keyword);
                searched = true;
            } else {
                // presenter not bound yet, retry shortly
                addDisposable(Flowable.timer(200L, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        loadSearch();
                    }
                }));
            }
        }
    }

    /**
     * Only stores the keyword; nothing is requested until the next loadSearch.
     */
    public void setKeyword(String keyword) {
        searched = false;
        this.keyword = keyword;
    }

    private void initList() {
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.addItemDecoration(new DividerItemDecoration(Color.parseColor("#E1E1E1"), 1));
        // position must be 0 to 3; any other value leaves adapter null, and the
        // setLoadMoreListener call below then throws.
        if (position == 0) {
            adapter = new SearchUserAdapter(getActivity(), new StatusCallback() {
                @Override
                public void onStatus(int code, String userId, Integer status) {
                    // Unfollowing asks for confirmation first, while following is sent at once;
                    // code is passed through unchanged to toggleFollow.
                    if (FollowStatusUtils.isFollow(status)) {
                        DialogHelper.showConfirmCancelDialog(getActivity(), "温馨提示", "是否确认取消关注", "确定",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ((SearchViewModel)viewModel).toggleFollow(
                                                userId, false, code);
                                    }
                                }, "取消");
                    } else {
                        ((SearchViewModel)viewModel).toggleFollow(userId, true, code);
                    }
                }
            });
        } else if (position == 1) {
            adapter = new SearchHeartAdapter(getActivity());
        } else if (position == 2) {
            adapter = new SearchMomentAdapter(getActivity());
        } else if (position == 3) {
            adapter = new LessonSearchAdapter(getActivity());
        }
        adapter.setLoadMoreListener(new NoOpLoadMoreListener() {
            @Override
            public void onRetry() {
                ((SearchViewModel)viewModel).search(keyword);
            }

            @Override
            public void onLoadMore() {
                // A result of −1 from getNextPage means there is no further page, so nothing is
                // requested.
                int page = adapter.getNextPage();
                if (page != -1) {
                    ((SearchViewModel)viewModel).searchPage(keyword, page);
                }
            }
        });
        recyclerview.setAdapter(adapter);
    }

    private void bindPresenter() {
        viewModel = createPresenter();
        ((SearchViewModel)viewModel).setSearchType(position);
        addDisposable(((SearchViewModel)viewModel).loadingObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
            @Override
            public void accept(BasePresenter.LoadingEvent2 event) throws Exception {
                int type = event.type;
                // Type 0 is the first search, and only its start is shown, as the list's loading
                // state. Type 2 is ignored, and types 3 and 4 go through setLoading.
                if (type == 0) {
                    if (event.loading) {
                        adapter.setContentState(LoadState.Loading);
                    }
                } else if (type == 2) {
                } else if (type == 3) {
                    setLoading(event.loading);
                } else if (type == 4) {
                    setLoading(event.loading);
                }
            }
        }));
        addDisposable(((SearchViewModel)viewModel).errorObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
            @Override
            public void accept(BasePresenter.ErrorEvent2 event) throws Exception {
                int arg = event.arg;
                // arg 0 failures replace the whole list with a network (−2) or service (−1) error
                // state. arg 2 failures only mark the load-more footer, so loaded pages stay
                // visible. Every branch also toasts event.data.
                if (arg == 0) {
                    //请求失败
                    if (event.code == -2) {
                        adapter.setContentState(LoadState.NetError);
                    } else if (event.code == -1) {
                        adapter.setContentState(LoadState.ServiceError);
                    }
                    ToastUtil.showToast(getActivity(), event.data + "");
                } else if (arg == 2) {
                    //请求失败
                    if (event.code == -2) {
                        adapter.setLoadState(ErrorState.NetError);
                    } else if (event.code == -1) {
                        adapter.setLoadState(ErrorState.ServiceError);
                    }
                    ToastUtil.showToast(getActivity(), event.data + "");
                } else if (arg == 3) {
                    ToastUtil.showToast(getActivity(), event.data + "");
                } else if (arg == 4) {
                    ToastUtil.showToast(getActivity(), event.data + "");
                }
            }
        }));
        addDisposable(((SearchViewModel)viewModel).dataObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent2>() {
            @Override
            public void accept(BasePresenter.DataEvent2 event) throws Exception {
                int type = event.type;
                // The empty text is refilled with the current keyword on every event; for example,
                // the keyword "yoga" is formatted into the search_empty string.
                adapter.setEmptyText(String.format(getResources().getString(R.string.search_empty), keyword));
                // Type 0 replaces the results and type 2 appends the next page. Types 3 and 4 pass
                // a page number to onPageLoaded with true and false respectively, so event.data
                // must then be an Integer for the cast to unbox.
                if (type == 0) {
                    ISearchResponse response = (ISearchResponse)event.data;
                    adapter.setResponse(response);
                } else if (type == 2) {
                    ISearchResponse response = (ISearchResponse)event.data;
                    adapter.appendResponse(response);
                } else if (type == 3) {
                    int currentPage = (int)event.data;
                    adapter.onPageLoaded(currentPage, true);
                } else if (type == 4) {
                    int currentPage = (int)event.data;
                    adapter.onPageLoaded(currentPage, false);
                }
            }
        }));
    }

    /**
     * position is stored in the arguments, where onCreate reads it back, including when the system
     * recreates the fragment.
     */
    public static SearchResultFragment newInstance(int position) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION_KEY, position);
        fragment.setArguments(bundle);
        return fragment;
    }
}
