/*
 * Shows a list of article moments that can be filtered by tag, with pull-to-refresh, paging and a
 * collapsible grid of all tags. After the views are bound, initData wires the listeners and builds
 * the list adapter, then subscribeData creates the presenter, subscribes to its loading, error and
 * data streams on the main thread and starts the first load. Tag changes from the tab strip or the
 * grid update currentTagIndex and currentTagId, which the tag-aware loads and the data filter
 * read. The expand and collapse animators share isAnimating and isTagListExpanded with the click
 * handler, which ignores taps while an animation runs.
 */
package com.lormevio.sports.fitness.fragments;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.loadmore.ErrorState;
import com.lormevio.sports.fitness.adapter.loadmore.LoadState;
import com.lormevio.sports.fitness.adapter.loadmore.NoOpLoadMoreListener;
import com.lormevio.sports.fitness.adapter.MomentAdapter;
import com.lormevio.sports.fitness.adapter.TagAdapter;
import com.lormevio.sports.fitness.listener.OnItemLongClickListener;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.TagDividerDecoration;
import com.lormevio.sports.fitness.widget.DividerItemDecoration;
import com.pelrorex.tryfits.common.presenter.ArticlesPresenter;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticlesInfoResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticlesTagInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FindArticlesFragment extends BaseButterKnifeFragment {
    @BindView(R.id.articles_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.commonview)
    CommonView commonview;
    @BindView(R.id.articles_swiperefresh)
    SwipeRefreshLayout mSwiperefresh;
    @BindView(R.id.articles_tablayout)
    TabLayout mTagTablayout;
    @BindView(R.id.articles_indicator_showall_text)
    TextView mIndicatorShowallText;
    @BindView(R.id.articles_indicator_box)
    ImageView mIndicatorImageView;
    @BindView(R.id.articles_tag_recyclerview)
    RecyclerView mTagRecyclerview;
    @BindView(R.id.articles_tag_mask)
    View mTagMask;
    @BindView(R.id.articles_tag_container)
    View mTagContainer;

    /**
     * Created once in setupMomentList and then written to by the loading, error and data handlers.
     */
    private MomentAdapter momentAdapter;
    /**
     * Starts null; updateTagList fills it with a leading entry whose id is empty, followed by the
     * server tags, and tab positions index straight into it.
     */
    private List<ArticlesTagInfo> tagList;

    /**
     * True while an expand or collapse animation is between its start and end values; onClick
     * returns early while it is set.
     */
    private boolean isAnimating;
    private boolean isTagListExpanded = false;
    /**
     * Set by the first type-1 data event; until then refresh repeats the full load and tab
     * selections start no load.
     */
    private boolean hasLoaded = false;

    /**
     * The empty id is that of the leading entry in tagList; this value is passed to every
     * tag-based load and compared with the tag id of incoming responses.
     */
    private String currentTagId = "";
    /**
     * Position in both tagList and the tab strip; 0 is the leading entry, matching the empty
     * initial currentTagId.
     */
    private int currentTagIndex = 0;
    /**
     * Both animators are kept in fields so onDestroy can cancel whichever is still running.
     */
    private ValueAnimator expandAnimator;
    private ValueAnimator collapseAnimator;

    @Override
    protected BasePresenter createViewModel() {
        // A presenter is created here and again in subscribeData, which replaces viewModel with
        // its own instance before subscribing.
        return newPresenter();
    }

    @Override
    protected void initData(View v, Bundle savedInstanceState) {
        // Listeners and the list adapter must exist before subscribeData, because its loadArticles
        // call can emit events that touch momentAdapter and mSwiperefresh.
        initListeners();
        subscribeData();
    }

    /**
     * Overridable factory; both createViewModel and subscribeData obtain their presenter through
     * it.
     */
    protected ArticlesPresenter newPresenter() {
        return new ArticlesPresenter(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find_articles_layout;
    }

    private void initListeners() {
        mSwiperefresh.setColorSchemeResources(R.color.text_color_black);
        mSwiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Before the first successful load there are no tags, so refresh repeats the full
                // load; afterwards it reloads only the current tag, for example id "" while the
                // leading tab is selected.
                if (!hasLoaded) {
                    ((ArticlesPresenter) viewModel).loadArticles();
                } else {
                    ((ArticlesPresenter) viewModel).loadArticlesByTag(currentTagId);
                }

            }
        });
        // The error view's reload button repeats the full initial load rather than a load for the
        // selected tag.
        commonview.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                if (viewModel != null)
                    ((ArticlesPresenter) viewModel).loadArticles();
            }
        });
        mTagTablayout.addOnTabSelectedListener(tabSelectedListener);
        // Passing null starts the list empty until the first data event arrives.
        setupMomentList(null);
    }


    /**
     * Stays true until the first onTabSelected call has finished, so the selectTag made by that
     * first selection starts no load; it is cleared after selectTag returns, not before.
     */
    boolean isInitialTabSelect = true;

    /**
     * Only a new selection matters; unselect and reselect are ignored, so tapping the current tab
     * does not reload.
     */
    TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            selectTag(tab.getPosition());
            isInitialTabSelect = false;
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * 更新标签列表
     */
    private void updateTagList(List<ArticlesTagInfo> list) {
        // Created lazily on the first update.
        if (tagList == null) {
            tagList = new ArrayList<>();
        }
        // The list is rebuilt only while it holds fewer than two entries, that is before any real
        // tag has arrived. Example: a first list of 3 tags gives 4 entries; a later list of 5 tags
        // is then ignored and the 4 entries stay.
        if (tagList.size() < 2) {
            tagList.clear();
            // Index 0 always holds the entry with an empty id, so tab 0 maps to currentTagId "".
            tagList.add(0, new ArticlesTagInfo("", "全部"));
            if (list != null) {
                tagList.addAll(list);
            }
        }

        // Tabs are recreated only when the count differs, so repeated calls with an unchanged
        // tagList leave the strip and its selection alone.
        if (mTagTablayout.getTabCount() != tagList.size()) {
            mTagTablayout.removeAllTabs();
            for (ArticlesTagInfo articlesTagInfo : tagList) {
                mTagTablayout.addTab(mTagTablayout.newTab().setText(articlesTagInfo.getText()));
            }
        }
    }

    /**
     * 切换选择标签
     */
    private void selectTag(int index) {
        // An unchanged index returns before any load, preventing a duplicate request for the tag
        // already shown.
        if (currentTagIndex == index)
            return;
        currentTagIndex = index;
        currentTagId = getTagId(currentTagIndex);
        // Loads only once the first response has arrived and the strip's first selection has
        // passed; the empty last id and false are the same arguments onRetry uses when the list is
        // empty.
        if (viewModel != null && hasLoaded && !isInitialTabSelect) {
            ((ArticlesPresenter) viewModel).loadArticlesByFlag(currentTagId, "", false);
        }
    }

    /**
     * 获取标签ID
     */
    private String getTagId(int tagIndex) {
        // A missing list or an index past the end yields "", the id of the leading entry. Example:
        // index 5 with 4 entries returns "".
        return tagList != null && tagIndex < tagList.size() ? tagList.get(tagIndex).getId() : "";
    }

    /**
     * 设置列表
     */
    private void setupMomentList(List<MomentInfo> list) {
        momentAdapter = new MomentAdapter(getActivity());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Empty-state view and paging footer are both enabled. Paging passes the adapter's last id
        // with true; retry passes true only while items are already shown, so a failed first page
        // is retried with false.
        momentAdapter.setEmptyStateEnabled(true).setLoadMoreEnabled(true).setLoadMoreListener(new NoOpLoadMoreListener() {
            @Override
            public void onLoadMore() {
                ((ArticlesPresenter) viewModel).loadArticlesByFlag(currentTagId, momentAdapter.getLastId(), true);
            }

            @Override
            public void onRetry() {
                ((ArticlesPresenter) viewModel).loadArticlesByFlag(currentTagId, momentAdapter.getLastId(), momentAdapter.getDataCount() > 0);
            }
        });
        Paint dividerPaint = new Paint();
        momentAdapter.setData(list);
        dividerPaint.setColor(Color.parseColor("#e1e1e1"));
        // Divider thickness is 0.5 dp converted to pixels for the current screen density.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(dividerPaint, 1, DensityUtils.dp2px(getActivity(), 0.5f)));
        mRecyclerView.setAdapter(momentAdapter);
    }

    /**
     * 刷新标签Adapter
     */
    private void refreshTagAdapter() {
        // The grid adapter is created on the first tag update and reused afterwards, so its layout
        // manager, long-click listener and divider are each added once.
        RecyclerView.Adapter adapter = mTagRecyclerview.getAdapter();
        if (adapter != null && adapter instanceof TagAdapter) {
            ((TagAdapter) adapter).setData(tagList);
        } else {
            // Four tags per row.
            mTagRecyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 4));
            mTagRecyclerview.setAdapter(new TagAdapter(getActivity(), new OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(RecyclerView.Adapter parent, View view, final int position) {
                    // Collapse starts on every long-click, even on the tag already selected.
                    collapseTagList();
                    // Only a different tag schedules a switch; the 350 ms timer equals the
                    // collapse animator's duration, so the tab changes once the grid has closed.
                    if (currentTagIndex != position) {
                        // switch the tab once the collapse animation has finished
                        addDisposable(Flowable.timer(350, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long along) {
                                // select() marks the tab as selected in the strip. selectTag
                                // returns early if onTabSelected has already recorded it.
                                mTagTablayout.getTabAt(position).select();
                                selectTag(position);
                            }
                        }));

                    }
                    return false;
                }
            }, tagList));
            mTagRecyclerview.addItemDecoration(new TagDividerDecoration(getActivity().getResources().getDrawable(R.drawable.find_articles_item_divider_bg), 1));
        }
    }

    /**
     * 监听数据
     */
    private void subscribeData() {
        // Replacing viewModel here means the three streams below and the final load all belong to
        // this instance.
        viewModel = newPresenter();
        addDisposable(((ArticlesPresenter) viewModel).loadingObservable().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
            @Override
            public void accept(BasePresenter.LoadingEvent2 loadingEvent) {
                // Type 1 shows the page loading view and blocks refresh until it ends; 2 only
                // stops the spinner when done; 3 is ignored; 4 and 5 keep refresh disabled while
                // loading.
                if (loadingEvent.type == 1) {
                    if (loadingEvent.loading) {
                        commonview.showLoading();
                        mSwiperefresh.setEnabled(false);
                    } else {
                        mSwiperefresh.setEnabled(true);
                    }
                } else if (loadingEvent.type == 2) {
                    if (!loadingEvent.loading) {
                        mSwiperefresh.setRefreshing(false);
                    }
                } else if (loadingEvent.type == 3) {

                } else if (loadingEvent.type == 4) {
                    mSwiperefresh.setEnabled(!loadingEvent.loading);
                    if (loadingEvent.loading) {
                        // Clearing first means a replacing load never shows the previous tag's
                        // items under the loading state; type 5 keeps them.
                        momentAdapter.setData(null);
                        momentAdapter.setContentState(LoadState.Loading);
                    }
                } else if (loadingEvent.type == 5) {
                    if (loadingEvent.loading) {
                        momentAdapter.setContentState(LoadState.Loading);
                    }
                    mSwiperefresh.setEnabled(!loadingEvent.loading);
                }
            }
        }));

        addDisposable(((ArticlesPresenter) viewModel).errorObservable().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
            @Override
            public void accept(BasePresenter.ErrorEvent2 errorEvent) {
                // Arg 1 switches the page to an error view, 2 ends the refresh, 3 marks the paging
                // footer, 4 and 5 set the list content state; code -2 selects the network variant
                // and -1 the service variant.
                if (errorEvent.arg == 1) {
                    if (-2 == errorEvent.code) {
                        commonview.showNetError();
                    } else if (-1 == errorEvent.code) {
                        commonview.showServiceError();
                    } else {
                        commonview.showError();
                    }
                    ToastUtil.showToast(getActivity(), errorEvent.data + "");
                } else if (errorEvent.arg == 2) {
                    ToastUtil.showToast(getActivity(), errorEvent.data + "");
                    mSwiperefresh.setRefreshing(false);
                } else if (errorEvent.arg == 3) {
                    // Codes other than -2 and -1 leave the footer state unchanged and only show
                    // the toast.
                    if (-2 == errorEvent.code) {
                        momentAdapter.setLoadState(ErrorState.NetError);
                    } else if (-1 == errorEvent.code) {
                        momentAdapter.setLoadState(ErrorState.ServiceError);
                    }
                    ToastUtil.showToast(getActivity(), errorEvent.data + "");
                } else if (errorEvent.arg == 4 || errorEvent.arg == 5) {
                    // Example: code -2 gives NetError, -1 gives ServiceError, and any other code,
                    // such as 0, gives Empty.
                    LoadState loadState = -2 == errorEvent.code ? LoadState.NetError : -1 == errorEvent.code ? LoadState.ServiceError : LoadState.Empty;
                    momentAdapter.setContentState(loadState);
                    ToastUtil.showToast(getActivity(), errorEvent.data + "");
                }
            }
        }));

        addDisposable(((ArticlesPresenter) viewModel).dataObservable().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent2>() {
            @Override
            public void accept(BasePresenter.DataEvent2 dataEvent) {
                // Type 1 marks the first load done and rebuilds tags. Types 2 and 4 replace the
                // list, types 3 and 5 append. The filtered types drop responses for a tag the user
                // has already left.
                if (dataEvent.type == 1) {
                    // Setting hasLoaded enables tag-driven loads from selectTag and switches
                    // refresh to loadArticlesByTag.
                    hasLoaded = true;
                    commonview.showContent();
                    // Type 1 is applied without the tag-id check the other types use.
                    ArticlesInfoResponse response = (ArticlesInfoResponse) dataEvent.data;
                    updateTagList(response.getTags());
                    // refreshTagAdapter must follow updateTagList because it reads the rebuilt
                    // tagList.
                    refreshTagAdapter();
                    momentAdapter.setData(response.getMoments());
                } else if (dataEvent.type == 2) {
                    ArticlesInfoResponse response = (ArticlesInfoResponse) dataEvent.data;
                    if (currentTagId.equals(response.getmTagId())) {
                        List<MomentInfo> moments = response.getMoments();
                        momentAdapter.setData(moments);
                        if (response.getTags() != null) {
                            updateTagList(response.getTags());
                            refreshTagAdapter();
                        }
                    }
                } else if (dataEvent.type == 3) {
                    ArticlesInfoResponse response = (ArticlesInfoResponse) dataEvent.data;
                    if (currentTagId.equals(response.getmTagId())) {
                        List<MomentInfo> moments = response.getMoments();
                        momentAdapter.appendData(moments);
                    }
                } else if (dataEvent.type == 4) {
                    ArticlesInfoResponse response = (ArticlesInfoResponse) dataEvent.data;
                    if (currentTagId.equals(response.getmTagId())) {
                        List<MomentInfo> moments = response.getMoments();
                        momentAdapter.setData(moments);
                        if (response.getTags() != null) {
                            updateTagList(response.getTags());
                            refreshTagAdapter();
                        }
                    }
                } else if (dataEvent.type == 5) {
                    ArticlesInfoResponse response = (ArticlesInfoResponse) dataEvent.data;
                    if (currentTagId.equals(response.getmTagId())) {
                        List<MomentInfo> moments = response.getMoments();
                        // Unlike type 3, an appended page of type 5 may carry tags; they take
                        // effect only while tagList has fewer than two entries, per updateTagList.
                        momentAdapter.appendData(moments);
                        if (response.getTags() != null) {
                            updateTagList(response.getTags());
                            refreshTagAdapter();
                        }
                    }
                }
            }
        }));

        ((ArticlesPresenter) viewModel).loadArticles();
    }

    /**
     * 监听事件
     */
    @OnClick({R.id.articles_indicator_box, R.id.articles_tag_mask})
    public void onClick(View view) {
        // Taps during an animation are dropped, so a second expand or collapse cannot start over
        // one that is running.
        if (isAnimating) return;
        switch (view.getId()) {
            case R.id.articles_indicator_box:
                if (isTagListExpanded) {
                    collapseTagList();
                } else {
                    expandTagList();
                }
                break;
            // The dimming mask only closes the grid; tapping it while collapsed does nothing.
            case R.id.articles_tag_mask:
                if (isTagListExpanded) {
                    collapseTagList();
                }
                break;
        }
    }

    /**
     * 展开标签
     */
    private void expandTagList() {
        // Colour 0 is fully transparent, replacing the white background that collapseTagList
        // restores at its end.
        mIndicatorImageView.setBackgroundColor(0);
        mIndicatorShowallText.setVisibility(View.VISIBLE);
        mTagContainer.setVisibility(View.VISIBLE);
        mTagMask.setVisibility(View.VISIBLE);
        expandAnimator = ValueAnimator.ofFloat(0, 1f).setDuration(350);
        TagAdapter adapter = (TagAdapter) mTagRecyclerview.getAdapter();
        if (adapter != null) {
            // Highlights the current tag in the grid before it slides in.
            adapter.setSelectedIndex(currentTagIndex);
        }
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Over 350 ms the arrow turns from 0 to 180 degrees, the mask alpha rises from 0
                // to 153/255 (0.6), and the grid slides from one measured height above its place
                // to 0. Example: at value 0.5 with a 400 px grid the translation is -200 px and
                // the alpha 0.3.
                float value = (float) animation.getAnimatedValue();
                mIndicatorImageView.setRotation(180f * value);
                mTagMask.setAlpha(153f * value / 255f);
                mTagRecyclerview.setTranslationY(((float) (mTagRecyclerview.getMeasuredHeight() * (value - 1))));
                // The grid becomes visible on the first frame, once its translation already places
                // it above its resting position.
                if (mTagRecyclerview.getVisibility() != View.VISIBLE) {
                    mTagRecyclerview.setVisibility(View.VISIBLE);
                }
                // The end is detected by the last frame reporting exactly 1f; no end listener is
                // registered.
                if (value != 1f) {
                    isAnimating = true;
                } else {
                    isAnimating = false;
                    isTagListExpanded = true;
                }
            }
        });
        expandAnimator.start();
    }

    /**
     * 折叠标签
     */
    private void collapseTagList() {
        collapseAnimator = ValueAnimator.ofFloat(1f, 0f).setDuration(350);
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Rotation runs from 180 to 360 degrees, so the arrow keeps turning the same way
                // and ends looking as it did before expanding.
                mIndicatorImageView.setRotation(180f * (2 - value));
                mTagRecyclerview.setTranslationY(((float) (mTagRecyclerview.getMeasuredHeight() * (value - 1))));
                mTagMask.setAlpha(153f * value / 255f);
                // Views are hidden and the white background restored only on the final frame at
                // 0f.
                if (value != 0f) {
                    isAnimating = true;
                } else {
                    isAnimating = false;
                    isTagListExpanded = false;
                    mIndicatorImageView.setBackgroundColor(Color.WHITE);
                    mTagRecyclerview.setVisibility(View.GONE);
                    mTagMask.setVisibility(View.GONE);
                    mIndicatorShowallText.setVisibility(View.GONE);
                }
            }
        });
        collapseAnimator.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the update listeners from touching the views after the fragment is
        // destroyed.
        if (collapseAnimator != null) {
            if (collapseAnimator.isRunning()) {
                collapseAnimator.cancel();
            }
            collapseAnimator = null;
        }
        if (expandAnimator != null) {
            if (expandAnimator.isRunning()) {
                expandAnimator.cancel();
            }
            expandAnimator = null;
        }
    }


    @Override
    public void onPageStart() {
        // Reports the page start to MobclickAgent under a fixed page name; onPageEnd reports the
        // same name.
        com.umeng.analytics.MobclickAgent.onPageStart("发现-心得列表页");
    }

    @Override
    public void onPageEnd() {
        // An open tag grid starts collapsing when the page is left.
        if (isTagListExpanded) {
            collapseTagList();
        }
        com.umeng.analytics.MobclickAgent.onPageEnd("发现-心得列表页");
    }
}
