/*
 * Shows one article with its comments in a RecyclerView and keeps a bottom bar of like and comment
 * counts in step with it. A SocialActionManager does the network work, and the activity subscribes
 * to its data, error and loading streams on the main thread, routing each event by its integer
 * type to the adapter and to its own counters. Menus, confirm dialogs and the like button only
 * call the manager, and the visible changes come back later as events. Scrolling fades the toolbar
 * from transparent over the cover to opaque, and leaving hands the final counts back to the
 * caller.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.MomentDetailAdapter3;
import com.lormevio.sports.fitness.device.DialogHelper;
import com.lormevio.sports.fitness.widget.ActionSharePopup;
import com.lormevio.sports.fitness.widget.BottomPopupWindow;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.ReportHelper;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.SocialActionManager;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommentInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.data.eventData.ArticleUpdateData;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The article id comes from an extra or a deep link, and the fields below hold the last values the
 * manager reported, so the bottom bar and the result returned on back both reflect them.
 */
public class ArticleDetailActivity extends AbsMVVMBaseActivity implements View.OnClickListener {

    /**
     * Builds the manager through the overridable factory below rather than constructing it
     * directly.
     */
    @Override
    protected BasePresenter createViewModel() {
        return newArticlePresenter();
    }

    @Override
    protected String getPageName() {
        return "心得详情页";
    }

    /**
     * Single factory for the manager, used by createViewModel and bindViewModel, so a subclass can
     * supply its own manager here.
     */
    protected SocialActionManager newArticlePresenter() {
        return new SocialActionManager(this);
    }

    /**
     * Passed as the last argument of every loadDetailAtCommentWithSize call: the first load, the
     * reload after an error and the load for a new intent.
     */
    private static final int INITIAL_LOAD_TYPE = 5;
    public static final int REQUEST_CODE_COMMENT = 1000;
    public static final int REQUEST_CODE_EDIT = 1001;
    public static final int REQUEST_CODE_LIKED = 1002;
    /**
     * Stored under EXTRA_RESULT_TAG so the caller can tell a deleted article from one whose counts
     * or like state may have changed.
     */
    public static final int RESULT_ARTICLE_DELETED = 2000;
    public static final int RESULT_ARTICLE_UPDATED = 2001;
    /**
     * Keys shared by the launch intents and the result intent; EXTRA_POSITION carries the caller's
     * list index out and back unchanged.
     */
    public static final String EXTRA_MOMENT_ID = "MomentModel.ID";
    public static final String EXTRA_COMMENT_COUNT = "CommentCount.ID";
    public static final String EXTRA_POSITION = "Position.ID";
    public static final String EXTRA_LIKED = "Liked.ID";
    public static final String EXTRA_RESULT_TAG = "ResultTag.ID";

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.mCommonView)
    CommonView mCommonView;
    @BindView(R.id.moreImageView)
    ImageView moreImageView;

    @BindView(R.id.likeViewGroup)
    View likeViewGroup;
    @BindView(R.id.likeImageView)
    ImageView likeImageView;
    @BindView(R.id.likeCountTv)
    TextView likeCountTv;
    @BindView(R.id.commentViewGroup)
    View commentViewGroup;
    @BindView(R.id.commentTv)
    TextView commentTv;

    private MomentDetailAdapter3 momentAdapter;
    private BottomPopupWindow commentMenu, articleMenu;
    private ReportHelper reportDialog;

    /**
     * Both thresholds are in pixels and are recomputed in parseIntent.
     */
    private int scrollThresholdMin;    // 渐变范围的最小值（小于这个值表示toolbar保持透明）
    private int scrollThresholdMax;    // 渐变范围的最大值（大于表示渐变到完整颜色）
    private String momentId = null, title;
    /**
     * Empty means no target comment; a deep link can set it to a comment id, or to null when the
     * query parameter is absent, and the first-load handler checks for both.
     */
    private String commentId = "";
    /**
     * position stays -1 when the activity is started without a list index, as start() does.
     */
    private int commentCount, position = -1;
    private int likeCount;
    private boolean liked;
    /**
     * Set only by the first-load event and cleared on a new intent; back navigation returns a
     * result only while it is true.
     */
    private boolean dataLoaded = false;
    /**
     * Mirrors the flag of loading events of types 0 to 2; the swipe-refresh listener reads it to
     * avoid starting a second load.
     */
    private boolean isLoading = false;
    /**
     * Null until the first load arrives; the more menu reads its flags, so the menu button does
     * nothing before then.
     */
    private MomentModel moment;
    /**
     * Keeps its last value when the list has no child view to measure.
     */
    private int scrollOffset = 0;
    private int firstVisiblePosition = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_detail_main_layout;
    }

    @Override
    protected boolean isTranslucentStatusBar() {
        return true;
    }

    @Override
    protected void initData() {
        // Order matters: bindViewModel ends with the first load request, which needs momentId and
        // commentId from parseIntent and the adapter and views from initViews, and bindListeners
        // registers on the adapter created in initViews.
        parseIntent(getIntent());
        initViews();
        bindViewModel();
        bindListeners();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        parseIntent(intent);
        // Clearing the flag stops back navigation from returning the previous article's counts
        // until the new article has loaded.
        dataLoaded = false;
        ((SocialActionManager) viewModel).loadDetailAtCommentWithSize(momentId, commentId, INITIAL_LOAD_TYPE);
    }

    private void parseIntent(Intent intent) {
        // Worked example: at a density of 3, 232 dp gives 696 px, and 696 * 2 / 5 gives 278 in
        // integer math, so the fade runs between 278 and 696 px of scroll.
        scrollThresholdMax = DensityUtils.dp2px(this, 232.0F);
        scrollThresholdMin = scrollThresholdMax * 2 / 5;

        momentId = intent.getStringExtra(EXTRA_MOMENT_ID);
        position = intent.getIntExtra(EXTRA_POSITION, -1);
        // Reset so a target comment from an earlier intent does not carry over to this one.
        commentId = "";

        // 外部跳转
        Uri uri = intent.getData();
        // For a deep link whose host is article, the id and commentId query parameters replace the
        // extras; Uri.getQueryParameter returns null for a missing one.
        if (uri != null && "article".equals(uri.getHost())) {
            momentId = uri.getQueryParameter("id");
            commentId = uri.getQueryParameter("commentId");
        }
    }

    private void initViews() {
        setToolbarTitle("心得详情");
        setToolbarNavigationIcon(R.drawable.white_navigation_icon);
        setTitleColor(R.color.white_color);
        // Starts fully transparent so the cover shows through until the scroll listener sets
        // another alpha.
        toolbar.getBackground().setAlpha(0);

        moreImageView.setImageResource(R.drawable.white_more_icon);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        momentAdapter = new MomentDetailAdapter3(this);

        mRecyclerView.setAdapter(momentAdapter);

        // Two separate popups because each menu's items and listener are replaced every time it is
        // shown.
        commentMenu = new BottomPopupWindow(this);
        articleMenu = new BottomPopupWindow(this);
    }

    /**
     * All three subscriptions are made before the closing load request, so the handlers exist when
     * that load's events arrive.
     */
    private void bindViewModel() {
        viewModel = newArticlePresenter();

        addDisposable(((SocialActionManager) viewModel).dataObservable()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent2>() {
                    @Override
                    public void accept(BasePresenter.DataEvent2 event) throws Exception {
                        // Type 0 is the full load: it replaces the adapter's moment, marks data as
                        // loaded and fills the bottom bar.
                        if (event.type == 0) {
                            MomentModel momentModel = (MomentModel) event.data;
                            moment = momentModel;
                            momentAdapter.setMoment(momentModel);

                            // When opened at a comment, jumps to position 1 if the adapter has at
                            // least two items, else to position 0, instead of staying at the top.
                            if (commentId != null && !commentId.equals("")) {
                                mRecyclerView.scrollToPosition(momentAdapter.getItemCount() >= 2 ? 1 : 0);
                            }

                            dataLoaded = true;
                            commentCount = moment.getCommentCount();
                            liked = moment.getLiked();
                            title = moment.getTitle();
                            // A null like count counts as zero, and a count of zero shows as empty
                            // text rather than "0".
                            likeCount = moment.getLikeCount() == null ? 0 : moment.getLikeCount();
                            commentTv.setText(commentCount == 0 ? "" : commentCount + "");
                            likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);
                            likeCountTv.setText(likeCount == 0 ? "" : likeCount + "");

                            // The content view appears 1500 ms after the data arrives, back on the
                            // main thread; the timer joins the other disposables so it is dropped
                            // with them.
                            addDisposable(Flowable.timer(1500L, TimeUnit.MILLISECONDS)
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Long>() {
                                        @Override
                                        public void accept(Long aLong) throws Exception {
                                            mCommonView.showContent();
                                        }
                                    }));
                        } else if (event.type == 1) {
                            // Type 1 refreshes the same counters as the full load but through
                            // refreshMoment, with no scroll and without touching dataLoaded.
                            MomentModel momentModel = (MomentModel) event.data;
                            moment = momentModel;
                            momentAdapter.refreshMoment(momentModel);

                            commentCount = moment.getCommentCount();
                            liked = moment.getLiked();
                            title = moment.getTitle();
                            likeCount = moment.getLikeCount() == null ? 0 : moment.getLikeCount();
                            commentTv.setText(commentCount == 0 ? "" : commentCount + "");
                            likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);
                            likeCountTv.setText(likeCount == 0 ? "" : likeCount + "");
                        } else if (event.type == 2) {
                            // Type 2 appends another page of comments without changing any
                            // counter.
                            MomentModel momentModel = (MomentModel) event.data;
                            momentAdapter.appendComments(momentModel);
                        } else if (event.type == 3) {
                            // Type 3 means the article was deleted: the caller gets the deleted
                            // tag with the id, and the activity closes.
                            Intent data = new Intent();
                            data.putExtra(EXTRA_RESULT_TAG, RESULT_ARTICLE_DELETED);
                            data.putExtra(EXTRA_MOMENT_ID, momentId);
                            setResult(Activity.RESULT_OK, data);
                            finish();
                        } else if (event.type == 4) {
                            // Types 4 and 5 adjust the like state locally by one instead of
                            // reloading; for example a count of 3 becomes 4 on like, and unliking
                            // from 1 gives 0, shown as empty text.
                            momentAdapter.likeMoment();

                            liked = true;
                            likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);
                            likeCount++;
                            likeCountTv.setText(likeCount == 0 ? "" : likeCount + "");
                        } else if (event.type == 5) {
                            momentAdapter.unlikeMoment();

                            liked = false;
                            likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);
                            likeCount--;
                            likeCountTv.setText(likeCount == 0 ? "" : likeCount + "");
                        } else if (event.type == 6) {
                            // Types 6 and 7 only switch the follow button state in the adapter.
                            momentAdapter.upgradeFollowStatus();
                        } else if (event.type == 7) {
                            momentAdapter.downgradeFollowStatus();
                        } else if (event.type == 8) {
                            // Type 8 adds the new comment and scrolls to position 1 or 0 so it is
                            // in view, then raises the comment count by one.
                            CommentModel comment = (CommentModel) event.data;
                            momentAdapter.addComment(comment);
                            mRecyclerView.scrollToPosition(momentAdapter.getItemCount() >= 2 ? 1 : 0);

                            commentCount++;
                            commentTv.setText(commentCount == 0 ? "" : commentCount + "");
                        } else if (event.type == 9) {
                            // Type 9 removes the comment identified by adapter position and
                            // comment id, then lowers the count by one.
                            CommentInfo info = (CommentInfo) event.data;
                            momentAdapter.deleteComment(info.getPosition(), info.getCommentId());

                            commentCount--;
                            commentTv.setText(commentCount == 0 ? "" : commentCount + "");
                        } else if (event.type == 10) {
                            // Types 10 and 11 change comment likes in the adapter only; the bottom
                            // bar has no counter for them.
                            CommentInfo info = (CommentInfo) event.data;
                            momentAdapter.likeComment(info.getPosition(), info.getCommentId());
                        } else if (event.type == 11) {
                            CommentInfo info = (CommentInfo) event.data;
                            momentAdapter.unlikeComment(info.getPosition(), info.getCommentId());
                        }
                    }
                }));

        // Errors with arg 0 replace the page with a state view, while any other arg only shows the
        // event data as a toast.
        addDisposable(((SocialActionManager) viewModel).errorObservable()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent2 event) throws Exception {
                        if (event.arg == 0) {
                            // Code -2 shows the network-error view, codes 2043 and 2044 show the
                            // event data as a message, and every other code shows the generic
                            // error view.
                            if (-2 == event.code) {
                                mCommonView.showNetError();
                            } else if (event.code == 2043 || event.code == 2044) {
                                mCommonView.showMessage((String) event.data);
                            } else {
                                mCommonView.showError();
                            }
                        } else {
                            ToastUtil.showToast(ArticleDetailActivity.this, ""+ event.data);
                        }
                    }
                }));

        // Loading type 0 is the page load, 1 the swipe refresh, 2 the footer while more comments
        // load; types 3 and 8 drive the base class indicator and leave isLoading as it is.
        addDisposable(((SocialActionManager) viewModel).loadingObservable()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent2 event) throws Exception {
                        if (event.type == 0) {
                            // The page loading view is only shown here; the data or error handler
                            // replaces it later.
                            if (event.loading) {
                                mCommonView.showLoading();
                            }
                            isLoading = event.loading;
                        } else if (event.type == 1) {
                            if (!event.loading) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                            isLoading = event.loading;
                        } else if (event.type == 2) {
                            if (event.loading) {
                                momentAdapter.showFooter();
                            } else {
                                momentAdapter.hideFooter();
                            }
                            isLoading = event.loading;
                        } else if (event.type == 3 || event.type == 8) {
                            setLoading(event.loading);
                        }
                    }
                }));

        ((SocialActionManager) viewModel).loadDetailAtCommentWithSize(momentId, commentId, INITIAL_LOAD_TYPE);
    }

    private void bindListeners() {
        // A retry repeats the initial load with the current momentId and commentId.
        mCommonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((SocialActionManager) viewModel).loadDetailAtCommentWithSize(momentId, commentId, INITIAL_LOAD_TYPE);
            }
        });

        momentAdapter.setListener(new MomentDetailAdapter3.MomentActionListener() {
            @Override
            public void onFollowClicked(String id) {
                ((SocialActionManager) viewModel).followUser(id);
            }

            @Override
            public void onUnfollowClicked(String id) {
                confirmCancelFollow(id);
            }

            @Override
            public void onCommentLiked(CommentInfo info) {
                // Adds the article id to the adapter's comment info before passing it to the
                // manager.
                info.setId(momentId);
                ((SocialActionManager) viewModel).likeComment(info);
            }

            @Override
            public void onCommentUnliked(CommentInfo info) {
                info.setId(momentId);
                ((SocialActionManager) viewModel).unlikeComment(info);
            }

            @Override
            public void onCommentClicked(int position, CommentModel comment) {
                showCommentMenu(position, comment);
            }

            @Override
            public void onLikersClicked() {
                LikedListActivity.start(ArticleDetailActivity.this, momentId);
            }

            @Override
            public void onAllCommentsClicked() {
                ArticleCommentActivity.start(ArticleDetailActivity.this, momentId);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refuses to overlap a running load and stops the spinner at once.
                if (isLoading) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                // Offline refreshes show a toast and stop the spinner instead of calling the
                // manager.
                if (!NetworkUtils.isNetworkAvailable(ArticleDetailActivity.this)) {
                    ToastUtil.showToast(ArticleDetailActivity.this, R.string.net_error_msg);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                ((SocialActionManager) viewModel).loadDetail(momentId);
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Past the first row the toolbar is always opaque; only while the first row is
                // visible does the fade depend on its offset.
                int visibility = ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (firstVisiblePosition != visibility) {
                    firstVisiblePosition = visibility;
                }

                if (visibility > 0) {
                    showOpaqueToolbar();
                } else {
                    // The top child's top edge is zero or negative as it scrolls up, so its
                    // absolute value is the distance scrolled.
                    View firstVisibleItemView = ((LinearLayoutManager)mRecyclerView.getLayoutManager()).getChildAt(0);
                    if(firstVisibleItemView != null) {
                        // 首项顶部偏移的绝对值作为滚动距离
                        scrollOffset = Math.abs(firstVisibleItemView.getTop());
                    }

                    // Below the minimum the toolbar stays transparent and above the maximum it is
                    // opaque; in between alpha scales linearly.
                    if(scrollOffset < scrollThresholdMin){
                        showTransparentToolbar();
                    }else if(scrollOffset > scrollThresholdMax){
                        showOpaqueToolbar();
                    }else{
                        // Multiplying before dividing keeps integer precision: with min 278 and
                        // max 696, an offset of 487 gives 255 * 209 / 418 = 127.
                        int alpha = 255 * (scrollOffset - scrollThresholdMin) / (scrollThresholdMax - scrollThresholdMin);
                        updateToolbarAlpha(alpha);
                    }
                }
            }
        });

        moreImageView.setOnClickListener(this);
        likeViewGroup.setOnClickListener(this);
        commentViewGroup.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commentViewGroup:
                ArticleCommentActivity.start(ArticleDetailActivity.this, momentId);
                break;
            case R.id.likeViewGroup:
                // Chooses the call from the current liked flag; the flag and icon only change when
                // the matching like or unlike event arrives.
                if (liked) {
                    ((SocialActionManager) viewModel).unlikeMoment(momentId, 0);
                } else {
                    ((SocialActionManager) viewModel).likeMoment(momentId, 0);
                }
                break;
            case R.id.moreImageView:
                // The menu is built from the moment's flags, so taps before the first load are
                // ignored.
                if (moment != null) {
                    showMoreMenu();
                }
                break;
        }
    }

    /**
     * 设置Toolbar完全透明
     *
     */
    public void showTransparentToolbar() {
        // 判断是否是非常亮或是非常暗的图片，需要更改文字颜色的
        if (!momentAdapter.isCoverLight()) {
            // Icon and title colours follow the cover brightness so they stay visible on the
            // transparent toolbar.
            toolbar.setNavigationIcon(R.drawable.white_navigation_icon);
            moreImageView.setImageResource(R.drawable.white_more_icon);
            setTitleColor(R.color.white_color);
        } else {
            toolbar.setNavigationIcon(R.drawable.black_navigation_icon);
            moreImageView.setImageResource(R.drawable.black_more_icon);
            setTitleColor(R.color.black_color);
        }

        // The background drawable is shared with the fading states, so alpha 0 here undoes any
        // earlier fade.
        toolbar.getBackground().setAlpha(0);
        setStatusBarColor(Color.parseColor("#32000000"));
        setToolbarTitle("心得详情");
    }

    /**
     * 更新Toolbar的颜色
     *
     */
    public void updateToolbarAlpha(int alpha) {
        // 透明度>200时，图标设为黑色
        if (alpha > 200) {
            toolbar.setNavigationIcon(R.drawable.black_navigation_icon);
            moreImageView.setImageResource(R.drawable.black_more_icon);
            setTitleColor(R.color.black_color);
            setStatusBarColorRes(R.color.color_toolbar_bg);

            // 透明度<=200时，判断是否是非常亮或是非常暗的图片，需要更改文字颜色的
        } else {
            if (!momentAdapter.isCoverLight()) {
                toolbar.setNavigationIcon(R.drawable.white_navigation_icon);
                moreImageView.setImageResource(R.drawable.white_more_icon);
                setTitleColor(R.color.white_color);
            } else {
                toolbar.setNavigationIcon(R.drawable.black_navigation_icon);
                moreImageView.setImageResource(R.drawable.black_more_icon);
                setTitleColor(R.color.black_color);
            }
            setStatusBarColor(Color.parseColor("#32000000"));
        }

        // Set in both branches; the scroll listener only passes values from 0 to 255.
        toolbar.getBackground().setAlpha(alpha);

        setToolbarTitle("心得详情");
    }

    /**
     * 设置为不透明
     *
     */
    public void showOpaqueToolbar() {
        // Dark icons and title on the solid toolbar background, with the status bar matching it.
        toolbar.setNavigationIcon(R.drawable.black_navigation_icon);
        moreImageView.setImageResource(R.drawable.black_more_icon);
        setTitleColor(R.color.black_color);

        toolbar.getBackground().setAlpha(255);
        setStatusBarColorRes(R.color.color_toolbar_bg);

        // Once scrolled past the cover, the generic heading gives way to the article title.
        setToolbarTitle(title + "");
    }

    @Override
    public void onBackPressed() {
        // Returns the counts and like state only after a load, together with the caller's list
        // position.
        if (dataLoaded) {
            Intent data = new Intent();
            data.putExtra(EXTRA_MOMENT_ID, momentId);
            data.putExtra(EXTRA_POSITION, position);
            data.putExtra(EXTRA_COMMENT_COUNT, commentCount);
            data.putExtra(EXTRA_LIKED, liked);
            data.putExtra(EXTRA_RESULT_TAG, RESULT_ARTICLE_UPDATED);
            setResult(Activity.RESULT_OK, data);
        }

        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleUpdate(ArticleUpdateData data) {
        ((SocialActionManager) viewModel).loadDetail(this.momentId);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back key release stores the same result before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && dataLoaded) {
            Intent data = new Intent();
            data.putExtra(EXTRA_MOMENT_ID, momentId);
            data.putExtra(EXTRA_POSITION, position);
            data.putExtra(EXTRA_COMMENT_COUNT, commentCount);
            data.putExtra(EXTRA_LIKED, liked);
            data.putExtra(EXTRA_RESULT_TAG, RESULT_ARTICLE_UPDATED);
            setResult(Activity.RESULT_OK, data);
        }
        return super.onKeyUp(keyCode, event);
    }

    private void showMoreMenu() {
        List<CharSequence> items = new ArrayList<>();
        // Delete appears only when allowed, share always, and then report for others' articles or
        // edit for one's own.
        if (moment.getCanDeleted()) items.add("删除");
        items.add("分享");
        if (!moment.getSelf()) {
            items.add("举报");
        } else {
            items.add("编辑");
        }

        // Items are matched by their label text, so the labels added above and the ones compared
        // here must stay identical.
        articleMenu.setItems(new BottomPopupWindow.OnItemSelectListener() {
            @Override
            public void onItemSelected(CharSequence text, int position) {
                String item = text.toString();

                if (item.equals("删除")) {
                    confirmDeleteArticle();
                } else if (item.equals("分享")) {
                    showShareDialog();
                } else if (item.equals("举报")) {
                    showReportDialog(momentId, null);
                } else if (item.equals("编辑")) {
                    EditArticleActivity.startWithArticleId(ArticleDetailActivity.this,
                            momentId);
                }
            }
        }, items);

        articleMenu.show();
    }

    private void showShareDialog() {
        // The popup gets both the id and the loaded moment.
        new ActionSharePopup(this, momentId, null, moment).show();
    }

    private void confirmDeleteArticle() {
        // Deletion runs only after confirmation; the manager's type 3 data event then closes the
        // activity.
        DialogHelper.showConfirmCancelDialog(this, "温馨提示",
                "删除后的心得无法恢复，是否确认删除？", "确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((SocialActionManager) viewModel).deleteAction(momentId);
            }
        }, "取消");
    }

    /**
     * position is the adapter index captured from the click; the menu's own index is ignored in
     * favour of the label text.
     */
    private void showCommentMenu(final int position, final CommentModel comment) {
        List<CharSequence> items = new ArrayList<>();
        if (comment.getCanDeleted()) items.add("删除");
        items.add("评论");
        if (!comment.isSelf()) items.add("举报");

        commentMenu.setItems(new BottomPopupWindow.OnItemSelectListener() {
            @Override
            public void onItemSelected(CharSequence text, int viewPosition) {
                String item = text.toString();

                if (item.equals("删除")) {
                    confirmDeleteComment(position, comment);
                } else if (item.equals("评论")) {
                    ArticleCommentActivity.start(ArticleDetailActivity.this, momentId,
                            comment.getId());
                } else if (item.equals("举报")) {
                    showReportDialog(momentId, comment.getId());
                }
            }
        }, items);

        commentMenu.show();
    }

    /**
     * One ReportHelper is created on first use, reused for article and comment reports, and
     * disposed in onDestroy; a null comment id reports the article.
     */
    private void showReportDialog(String id, String comment) {
        if (reportDialog == null) {
            reportDialog = new ReportHelper();
        }
        reportDialog.show(this, id, comment);
    }

    /**
     * The CommentInfo carries article id, adapter position and comment id, the same values the
     * type 9 handler uses to remove the row.
     */
    private void confirmDeleteComment(final int position, final CommentModel commentModel) {
        DialogHelper.showConfirmCancelDialog(this, "温馨提示",
                "是否确认删除评论？", "确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((SocialActionManager) viewModel).deleteComment(
                        new CommentInfo(momentId, position, commentModel.getId()));
            }
        }, "取消");
    }

    /**
     * Unfollowing runs only after confirmation, while following runs straight from the adapter.
     */
    private void confirmCancelFollow(final String uid) {
        DialogHelper.showConfirmCancelDialog(this, "温馨提示",
                "是否确认取消关注", "确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((SocialActionManager) viewModel).cancelFollowUser(uid);
                    }
                }, "取消");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the helper and drops the reference when the activity is destroyed.
        if (reportDialog != null) {
            reportDialog.dispose();
            reportDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the Umeng share SDK so share flows started from the share popup
        // receive their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Plain launch with no list position, so a later result carries position -1.
     */
    public static void start(Context cx, String momentId) {
        Intent intent = new Intent(cx, ArticleDetailActivity.class);
        intent.putExtra(EXTRA_MOMENT_ID, momentId);

        cx.startActivity(intent);
    }

    /**
     * Launch for result; the caller gets its position back along with the counts or the deleted
     * tag.
     */
    public static void startForResult(Activity context, int requestCode, int position, String momentId) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_MOMENT_ID, momentId);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as startForResult, but started through the fragment so the result is delivered to the
     * fragment's onActivityResult.
     */
    public static void startFromFragment(Fragment fragment, Context cx, int requestCode, int position, String momentId) {
        Intent intent = new Intent(cx, ArticleDetailActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_MOMENT_ID, momentId);
        fragment.startActivityForResult(intent, requestCode);
    }
}
