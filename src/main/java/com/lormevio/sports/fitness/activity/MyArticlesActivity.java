/*
 * Shows a user's published articles and local drafts in a paged list that can be pulled to
 * refresh, and lets the user delete either kind. setupViews wires the views and listeners.
 * observeData then subscribes to the presenter's loading, error and data streams and starts the
 * first load. Each event carries a type or arg (0 first load, 1 refresh, 2 load more, 3 delete),
 * and the handlers branch on it. Drafts are deleted at once through FitnessDbManager. Published
 * items are removed only when the presenter's delete event arrives, using the position held in
 * deletePosition, and articlesSize keeps the count shown in the toolbar title.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.MomentArticleAdapter;
import com.lormevio.sports.fitness.adapter.loadmore.ErrorState;
import com.lormevio.sports.fitness.adapter.loadmore.LoadState;
import com.lormevio.sports.fitness.adapter.loadmore.NoOpLoadMoreListener;
import com.lormevio.sports.fitness.device.DialogHelper;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.DividerItemDecoration;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticleEditModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
import com.pelrorex.tryfits.common.data.commonDatas.ArticlesResource;
import com.pelrorex.tryfits.common.data.eventData.ArticleUpdateData;
import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.TimeLinePresenter2;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyArticlesActivity extends AbsMVVMBaseActivity {

    /**
     * The user id travels under the "userId" extra, and handleIntent reads it back with the same
     * key.
     */
    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, MyArticlesActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @BindView(R.id.my_articles_recyclerview)
    RecyclerView mRecyclerview;
    @BindView(R.id.my_articles_swiperefresh)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.commonview)
    CommonView commonview;

    /**
     * Set from the intent in handleIntent and given to the presenter in observeData before the
     * first load; it stays null if no intent was delivered.
     */
    private String userId;
    private MomentArticleAdapter articlesAdapter;
    /**
     * Boxed so that null means no count was received. First-load and refresh results set it, and
     * each successful moment delete lowers it by one.
     */
    private Integer articlesSize;
    /**
     * Adapter position of the moment waiting for server deletion. It is set when the user confirms
     * and read by the type 3 data event, and stays -1 until the first confirmation.
     */
    private int deletePosition = -1;

    @Override
    protected BasePresenter createViewModel() {
        return createArticlesPresenter();
    }

    /**
     * createViewModel and observeData both call this, so each gets its own instance of the same
     * presenter type.
     */
    protected TimeLinePresenter2 createArticlesPresenter() {
        return new TimeLinePresenter2(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_articles_layout;
    }

    @Override
    protected void initData() {
        setupViews();
        observeData();
    }

    @Override
    protected void handleIntent(Intent intent) {
        // A null intent leaves userId unchanged.
        if (intent != null)
            userId = intent.getStringExtra("userId");
    }

    @Override
    protected String getPageName() {
        return "我的心得列表页";
    }

    /**
     * Any posted ArticleUpdateData reloads the list the same way a pull-to-refresh does. Nothing
     * happens once the activity is finishing, so no load starts for a page being closed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleUpdate(ArticleUpdateData data) {
        if (isFinishing()) return;
        ((TimeLinePresenter2) viewModel).loadTimeLine();
    }

    private void setupViews() {
        setToolbarTitle("我的心得");
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data; content arrives later through setData in the data
        // handler.
        articlesAdapter = new MomentArticleAdapter(this, null);
        articlesAdapter.setBackgroundResId(R.color.f6f5f5_color)
                .setLoadMoreEnabled(true)
                .setEmptyStateEnabled(true);
        articlesAdapter.setListener(new MomentArticleAdapter.ArticleClickListener() {
            @Override
            public void onEditClick(final int position, final int index, final Long dbId) {
                showDeleteConfirm(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        articlesAdapter.removeItem(index);
                        FitnessDbManager.getInstance(MyArticlesActivity.this).deleteArticle(dbId);
                        articlesAdapter.notifyItemRemoved(position);
                        articlesAdapter.notifyItemRangeChanged(position, articlesAdapter.getItemCount());
                    }
                });
            }

            @Override
            public void onMomentClick(final int position, final String momentId) {
                showDeleteConfirm(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deletePosition = position;
                        ((TimeLinePresenter2) viewModel).deleteMoment(momentId);
                    }
                });
            }
        });
        mRecyclerview.setAdapter(articlesAdapter);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#e1e1e1"));
        // A light grey divider whose 0.5dp and 15dp values are converted to pixels for the current
        // screen density; position 0 is excluded from it.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                paint, 1, DensityUtils.dp2px(this, 0.5f),
                DensityUtils.dp2px(this, 15.0f), 0);
        dividerItemDecoration.setExcludePosition(0);
        mRecyclerview.addItemDecoration(dividerItemDecoration);

        // The error view's reload and the footer's retry both repeat the first load, not a
        // refresh.
        commonview.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((TimeLinePresenter2) viewModel).loadTimeLineTop();
            }
        });

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((TimeLinePresenter2) viewModel).loadTimeLine();
            }
        });

        articlesAdapter.setLoadMoreListener(new NoOpLoadMoreListener() {
            @Override
            public void onRetry() {
                ((TimeLinePresenter2) viewModel).loadTimeLineTop();
            }

            // Paging continues from the id of the last loaded item, as the adapter reports it.
            @Override
            public void onLoadMore() {
                ((TimeLinePresenter2) viewModel).loadTimeLineSince(articlesAdapter.getLastId());
            }
        });
    }

    /**
     * Adds the tappable row that opens EditArticleActivity as an adapter header. The header-count
     * check makes repeated calls harmless, which matters because every first-load result and every
     * first-load error calls this.
     */
    private void showAddMoreFooter() {
        if (articlesAdapter.getHeaderCount() == 0) {
            articlesAdapter.addHeaderLayoutWithClick(R.layout.item_my_articles_add_more_layout,
                    R.id.articles_add, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EditArticleActivity.start(MyArticlesActivity.this);
                        }
                    });
        }
    }

    // Event types: 0 first load, 1 refresh, 2 load more, 3 delete
    private void observeData() {
        // Replaces the presenter built by createViewModel with a new one, so every later cast of
        // viewModel reaches this instance. The user id is given to it before any load is
        // requested.
        viewModel = createArticlesPresenter();
        ((TimeLinePresenter2) viewModel).setUserId(userId);
        addDisposable(((TimeLinePresenter2) viewModel).loadingObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent2 loadingEvent) {
                        // A first load disables pull-to-refresh and shows the loading view while
                        // it runs. A refresh only stops the spinner when it ends, and a delete
                        // toggles the page's loading state. Load-more loading events get no
                        // handling here.
                        if (loadingEvent.type == 0) {
                            mSwipeRefresh.setEnabled(!loadingEvent.loading);
                            if (loadingEvent.loading) {
                                commonview.showLoading();
                            }
                        } else if (loadingEvent.type == 1) {
                            if (!loadingEvent.loading) {
                                mSwipeRefresh.setRefreshing(false);
                            }
                        } else if (loadingEvent.type == 3) {
                            setLoading(loadingEvent.loading);
                        }
                    }
                }));

        addDisposable(((TimeLinePresenter2) viewModel).errorObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent2 errorEvent) {
                        // A failed first load still shows content and the header, and the error
                        // code picks the adapter's content state: -2 gives NetError, -1 gives
                        // ServiceError, and any other code gives Normal.
                        if (errorEvent.arg == 0) {
                            showAddMoreFooter();
                            commonview.showContent();
                            LoadState loadState = LoadState.Normal;
                            if (-2 == errorEvent.code) {
                                loadState = LoadState.NetError;
                            } else if (-1 == errorEvent.code) {
                                loadState = LoadState.ServiceError;
                            }
                            articlesAdapter.setContentState(loadState);
                            ToastUtil.showToast(MyArticlesActivity.this, "" + errorEvent.data);
                        } else if (errorEvent.arg == 1) {
                            ToastUtil.showToast(MyArticlesActivity.this, "" + errorEvent.data);
                        } else if (errorEvent.arg == 2) {
                            // Load-more failures put the footer into the matching error state;
                            // other codes leave the footer as it is but still show the toast.
                            if (-2 == errorEvent.code) {
                                articlesAdapter.setLoadState(ErrorState.NetError);
                            } else if (-1 == errorEvent.code) {
                                articlesAdapter.setLoadState(ErrorState.ServiceError);
                            }
                            ToastUtil.showToast(MyArticlesActivity.this, "" + errorEvent.data);
                        } else if (errorEvent.arg == 3) {
                            ToastUtil.showToast(MyArticlesActivity.this, "" + errorEvent.data);
                        }
                    }
                }));

        addDisposable(((TimeLinePresenter2) viewModel).dataObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent2>() {
                    @Override
                    public void accept(BasePresenter.DataEvent2 dataEvent) {
                        if (dataEvent.type == 0) {
                            ArticlesResource resource = (ArticlesResource) dataEvent.data;
                            commonview.showContent();
                            showAddMoreFooter();
                            List<MomentInfo> articlesInfo = resource.getArticlesInfo();
                            List<ArticleEditModel> draftArticles = resource.getDraftArticles();
                            // A result is empty only when both lists are null or hold no items. In
                            // that case the adapter switches to its empty state and the count is
                            // zeroed, while setData and the title are left alone.
                            if ((articlesInfo != null && articlesInfo.size() >= 1) || (draftArticles != null && draftArticles.size() >= 1)) {
                                articlesAdapter.setData(articlesInfo, draftArticles);
                                articlesSize = resource.getArticlesSize();
                                // A null or zero count shows the plain title; a count of 5, for
                                // example, shows the title followed by (5).
                                if (articlesSize == null || articlesSize == 0) {
                                    setToolbarTitle("我的心得");
                                } else {
                                    setToolbarTitle(String.format("我的心得(%d)", articlesSize));
                                }
                            } else {
                                articlesAdapter.setContentState(LoadState.Normal);
                                articlesSize = 0;
                            }
                        } else if (dataEvent.type == 1) {
                            ArticlesResource resource = (ArticlesResource) dataEvent.data;
                            if ((resource.getArticlesInfo() != null && resource.getArticlesInfo().size() >= 1) || (resource.getDraftArticles() != null && resource.getDraftArticles().size() >= 1)) {
                                List<MomentInfo> articlesInfo = resource.getArticlesInfo();
                                articlesAdapter.setData(articlesInfo, resource.getDraftArticles());
                                // Pages hold 20 items. With 13 published items, or none, there are
                                // no more pages and the no-more footer stays hidden; with 20, load
                                // more stays active.
                                if (articlesInfo == null || articlesInfo.size() < 20) {
                                    articlesAdapter.setLoadState(ErrorState.NotShowNoMore);
                                } else {
                                    articlesAdapter.resetLoadState();
                                }
                                articlesSize = resource.getArticlesSize();
                                if (articlesSize == null || articlesSize == 0) {
                                    setToolbarTitle("我的心得");
                                } else {
                                    setToolbarTitle(String.format("我的心得(%d)", articlesSize));
                                }
                            } else {
                                articlesAdapter.setContentState(LoadState.Normal);
                                articlesSize = 0;
                            }
                        } else if (dataEvent.type == 2) {
                            ArticlesResource resource = (ArticlesResource) dataEvent.data;
                            // An empty or null page also ends paging, the same way a short page
                            // does.
                            if (resource.getArticlesInfo() != null && resource.getArticlesInfo().size() >= 1) {
                                List<MomentInfo> articlesInfo = resource.getArticlesInfo();
                                articlesAdapter.addMoments(articlesInfo);
                                if (articlesInfo.size() < 20) {
                                    articlesAdapter.setLoadState(ErrorState.NotShowNoMore);
                                } else {
                                    articlesAdapter.resetLoadState();
                                }
                            } else {
                                articlesAdapter.setLoadState(ErrorState.NotShowNoMore);
                            }
                        } else if (dataEvent.type == 3) {
                            ToastUtil.showToast(MyArticlesActivity.this, "删除成功");
                            // Removes the row saved when the delete was confirmed and redraws the list.
                            articlesAdapter.removeItem(deletePosition);
                            // A full redraw is needed because removing a row shifts every position
                            // after it.
                            articlesAdapter.notifyDataSetChanged();
                            articlesAdapter.closeAllItems();
                            // Worked example: a count of 3 becomes 2 and the title shows (2),
                            // while 1 becomes 0 and the empty state appears with the plain title.
                            // A null or zero count just resets the title.
                            if (articlesSize != null && articlesSize > 0) {
                                articlesSize--;
                                if (articlesSize > 0) {
                                    setToolbarTitle(String.format("我的心得(%d)", articlesSize));
                                } else {
                                    articlesAdapter.setContentState(LoadState.Normal);
                                    setToolbarTitle("我的心得");
                                }
                            } else {
                                setToolbarTitle("我的心得");
                            }
                        }
                    }
                }));
        ((TimeLinePresenter2) viewModel).loadTimeLineTop();
    }

    /**
     * Both delete paths share this dialog, and the given listener is passed to it along with the
     * cancel and confirm labels.
     */
    private void showDeleteConfirm(View.OnClickListener listener) {
        DialogHelper.showDialogWithTitleAndButton(this, "温馨提示", "删除后将无法恢复，是否确认删除？", "取消", "确定", listener);
    }
}
