/*
 * Shows one shared moment with its comment thread and lets the user like it, comment, reply,
 * delete, share and report, sending every action to a SocialActionManager presenter. The intent is
 * parsed into a moment id and an optional comment anchor, the list and popups are built, and then
 * the presenter's data, error and loading streams are subscribed on the main thread before the
 * first load is requested. The presenter answers with numbered events that update the adapter and
 * the local counters liked, likeCount and commentCount. Those counters drive the bottom bar and
 * are returned to the caller in the result intent when the user leaves.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.MomentDetailAdapter2;
import com.lormevio.sports.fitness.device.DialogHelper;
import com.lormevio.sports.fitness.widget.ActionSharePopup;
import com.lormevio.sports.fitness.widget.BottomPopupWindow;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.ReportHelper;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.SocialActionManager;
import com.pelrorex.tryfits.common.data.RequestDatas.CreateCommentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommentInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ScreenUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 *         动态详情页
 */
public class ActionShareTryDetailActivity extends AbsMVVMBaseActivity implements View.OnClickListener {
    public static final int    RESULT_ACTION_LIKE     = 1000;
    public static final int    RESULT_ACTION_COMMENT = 1001;
    public static final int    RESULT_ACTION_SHARE = 1002;

    /**
     * Values stored under EXTRA_RESULT_TAG in the result intent: DELETED when a type 3 data event
     * arrives, UPDATED when the user leaves after a successful first load.
     */
    public static final int    RESULT_MOMENT_DELETED = 2000;
    public static final int    RESULT_MOMENT_UPDATED = 2001;

    /**
     * Extra keys shared by the start helpers and the result intent; the moment id and position are
     * read in parseIntent and echoed back, while the comment count and liked flag only travel back
     * in the result.
     */
    public static final String EXTRA_MOMENT_ID       = "MomentModel.ID";
    public static final String EXTRA_COMMENT_COUNT   = "CommentCount.ID";
    public static final String EXTRA_POSITION        = "Position.ID";
    public static final String EXTRA_LIKED           = "Liked.ID";
    public static final String EXTRA_RESULT_TAG      = "ResultTag.ID";

    @BindView(R.id.mCommonView)
    CommonView mCommonView;

    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.mRecyclerView)
    RecyclerView        mRecyclerView;
    @BindView(R.id.commentEdit)
    EditText            commentEdit;
    @BindView(R.id.sendTv)
    View               sendTv;

    @BindView(R.id.commentViewGroup)
    View commentViewGroup;

    @BindView(R.id.commentTv)
    TextView            commentTv;

    @BindView(R.id.moreImageView)
    ImageView moreImageView;

    @BindView(R.id.likeCountTv)
    TextView likeCountTv;

    @BindView(R.id.likeImageView)
    ImageView likeImageView;

    @BindView(R.id.likeViewGroup)
    View likeViewGroup;

    @BindView(R.id.commentAndLikeViewGroup)
    View commentAndLikeViewGroup;


    /**
     * Holds the moment and its comments; its item count, last comment id and end flag drive
     * scrolling and paging below.
     */
    private MomentDetailAdapter2 adapter;
    private String momentId = null;
    /**
     * Comment to open at, set only from a repostMoment link; kept non-null (empty when absent)
     * because it is compared with the empty string and passed to loadDetailAtComment.
     */
    private String commentId = "";
    /**
     * Local copies of the moment's counters, reset on each full load or refresh and stepped by one
     * on like, unlike, comment add and delete events.
     */
    private int commentCount;
    private int likeCount;
    private boolean liked;

    /**
     * Stays -1 when the caller passed no position; it is returned unchanged so the caller can find
     * its list row.
     */
    private int position = -1;
    /**
     * Set only by the first type 0 event; until then leaving sets no result.
     */
    private boolean dataLoaded = false;
    /**
     * Guards refresh and paging against overlapping requests; updated by loading events of types 0
     * to 2, and set early by the scroll listener.
     */
    private boolean loading = false;

    /**
     * Comment the next send replies to; null means a top-level comment. It is cleared after
     * sending and whenever the keyboard closes.
     */
    private CommentModel replyTo = null;

    /**
     * Bottom sheets created once and reused: commentMenu backs the moment's more menu and
     * replyMenu the per-comment menu, and setItems refills them on each show.
     */
    private BottomPopupWindow commentMenu;
    private BottomPopupWindow replyMenu;

    /**
     * Latest moment from a full load or refresh; while it is null the more button does nothing.
     */
    private MomentModel moment;

    @Override
    protected BasePresenter createViewModel() {
        return createMomentPresenter();
    }

    @Override
    protected String getPageName() {
        return "心得详情页";
    }

    /**
     * Each call builds a new presenter bound to this activity.
     */
    protected SocialActionManager createMomentPresenter() {
        return new SocialActionManager(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_action_share_try_detail_main_layout;
    }

    /**
     * Order matters: the adapter and popups must exist before the subscriptions can deliver
     * events, and subscribeData ends by requesting the first load, before the listeners are
     * attached.
     */
    @Override
    protected void initData() {
        parseIntent(getIntent());
        setupViews();
        subscribeData();
        setListeners();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the ids are re-read here; nothing reloads, so a new moment id takes effect on the
        // next reload, refresh or page request.
        parseIntent(intent);
    }

    /**
     * Extras are read first; a data URI with host repostMoment then overrides them, e.g. a query
     * of id=42 alone gives momentId "42" and commentId "". A URI without a commentId leaves the
     * previous commentId in place, and other hosts keep the extras.
     */
    private void parseIntent(Intent intent) {
        momentId = intent.getStringExtra(EXTRA_MOMENT_ID);
        position = intent.getIntExtra(EXTRA_POSITION, -1);

        Uri uri = intent.getData();
        if (null != uri) {
            if ("repostMoment".equals(uri.getHost())) {
                momentId = uri.getQueryParameter("id");
                commentId = uri.getQueryParameter("commentId");
                commentId = commentId == null ? "" : commentId;
            }
        }
    }

    private void setupViews() {
        setToolbarTitle("动态详情");
        moreImageView.setImageResource(R.drawable.black_more_icon);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        NetworkUtils.hideKeyboard(this, commentEdit);
        adapter = new MomentDetailAdapter2(this);
        mRecyclerView.setAdapter(adapter);
        commentMenu = new BottomPopupWindow(this);

        replyMenu = new BottomPopupWindow(this);
    }

    /**
     * Each of the three streams is observed on the main thread and registered through
     * addDisposable; the last step asks for the detail anchored at commentId.
     */
    private void subscribeData() {

        viewModel = createMomentPresenter();

        addDisposable(((SocialActionManager) viewModel).dataObservable()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent2>() {
                    @Override
                    public void accept(BasePresenter.DataEvent2 event) throws Exception {
                        // Type 0 is the first full load. When opened for a comment, it scrolls to
                        // the second row, or to the first if there are fewer than two rows. A null
                        // like count reads as 0, and a zero count shows an empty label instead of
                        // 0.
                        if (event.type == 0) {
                            MomentModel model = (MomentModel) event.data;
                            moment = model;
                            adapter.setMoment(model);
                            if (commentId != null && !commentId.equals("")) {
                                mRecyclerView.scrollToPosition(adapter.getItemCount() >= 2 ? 1 : 0);
                            }
                            dataLoaded = true;
                            commentCount = moment.getCommentCount();
                            liked = moment.getLiked();
                            likeCount = moment.getLikeCount() == null ? 0 : moment.getLikeCount();
                            mCommonView.showContent();
                            commentTv.setText(commentCount == 0 ? "" : "" + commentCount);
                            likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);
                            likeCountTv.setText(likeCount == 0 ? "" :"" + likeCount);
                        } else if (event.type == 1) {
                            MomentModel model = (MomentModel) event.data;
                            moment = model;
                            adapter.refreshMoment(model);
                            commentCount = moment.getCommentCount();
                            liked = moment.getLiked();
                            likeCount = moment.getLikeCount() == null ? 0 : moment.getLikeCount();
                            mCommonView.showContent();
                            commentTv.setText(commentCount == 0 ? "" : "" + commentCount);
                            likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);
                            likeCountTv.setText(likeCount == 0 ? "" :"" + likeCount);
                        } else if (event.type == 2) {
                            MomentModel model = (MomentModel) event.data;
                            adapter.appendComments(model);
                        } else if (event.type == 3) {
                            Intent intent = new Intent();
                            intent.putExtra(EXTRA_RESULT_TAG, RESULT_MOMENT_DELETED);
                            intent.putExtra(EXTRA_MOMENT_ID, momentId);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (event.type == 4) {
                            adapter.like();
                            liked = true;
                            likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);
                            likeCountTv.setText(++likeCount == 0 ? "" : "" + likeCount);
                        } else if (event.type == 5) {
                            adapter.unlike();
                            liked = false;
                            likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);
                            likeCountTv.setText(--likeCount == 0 ? "" : "" + likeCount);
                        } else if (event.type == 6) {
                            adapter.toggleFollow();
                        } else if (event.type == 7) {
                            adapter.toggleFan();
                        } else if (event.type == 8) {
                            CommentModel commentModel = (CommentModel) event.data;
                            adapter.addComment(commentModel);
                            mRecyclerView.scrollToPosition(adapter.getItemCount() >= 2 ? 1 : 0);
                            NetworkUtils.hideKeyboard(ActionShareTryDetailActivity.this, commentEdit);
                            commentTv.setText(++commentCount == 0 ? "" : "" + commentCount);
                        } else if (event.type == 9) {
                            CommentInfo commentInfo = (CommentInfo) event.data;
                            adapter.removeComment(commentInfo.getPosition(), commentInfo.getCommentId());
                            commentTv.setText(--commentCount == 0 ? "" : "" + commentCount);
                        } else if (event.type == 10) {
                            CommentInfo commentInfo = (CommentInfo) event.data;
                            adapter.likeComment(commentInfo.getPosition(), commentInfo.getCommentId());
                        } else if (event.type == 11) {
                            CommentInfo commentInfo = (CommentInfo) event.data;
                            adapter.unlikeComment(commentInfo.getPosition(), commentInfo.getCommentId());
                        }
                    }
                }));

        // arg 0 marks failures of the main load, shown in the full-page CommonView: code -2 gives
        // the network error state, codes 2043 and 2044 show the text carried in data, and any
        // other code the generic error. Any other arg is only toasted and leaves the page as it
        // is.
        addDisposable(((SocialActionManager) viewModel).errorObservable()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent2 errorEvent) throws Exception {
                        if (errorEvent.arg == 0) {
                            if (-2 == errorEvent.code) {
                                mCommonView.showNetError();
                            } else if (2043 == errorEvent.code
                                    || 2044 == errorEvent.code) {
                                mCommonView.showMessage((String) errorEvent.data);
                            } else {
                                mCommonView.showError();
                            }
                        } else {
                            ToastUtil.showToast(ActionShareTryDetailActivity.this, "" + errorEvent.data);
                        }
                    }
                }));

        addDisposable(((SocialActionManager) viewModel).loadingObservable()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent2 loadingEvent) throws Exception {
                        // Type 0 shows full-page loading only when it starts; content replaces it
                        // through the data events. Type 1 only stops the refresh spinner when it
                        // ends. Type 2 toggles the paging footer.
                        if (loadingEvent.type == 0) {
                            if (loadingEvent.loading) {
                                mCommonView.showLoading();
                            }
                            loading = loadingEvent.loading;
                        } else if (loadingEvent.type == 1) {
                            if (!loadingEvent.loading) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                            loading = loadingEvent.loading;
                        } else if (loadingEvent.type == 2) {
                            if (loadingEvent.loading) {
                                adapter.showLoadingFooter();
                            } else {
                                adapter.hideLoadingFooter();
                            }
                            loading = loadingEvent.loading;
                        } else if (loadingEvent.type == 3
                                || loadingEvent.type == 8) {
                            // Types 3 and 8 drive the base class's blocking indicator and leave
                            // the loading flag alone, so refresh and paging stay allowed
                            // meanwhile.
                            setLoading(loadingEvent.loading);
                        }
                    }
                }));

        ((SocialActionManager) viewModel).loadDetailAtComment(momentId, commentId);
    }

    private void setListeners() {
        // System bar heights are subtracted so that only a further shrink of the activity root
        // counts as the keyboard.
        final int topInset = ScreenUtils.getStatusBarHeight(this) + ScreenUtils.getNavigationBarHeight(this);
        final View rootView = findViewById(R.id.activityRoot);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // the soft keyboard counts as shown once the layout shrinks by more than 50dp
                if (rootView.getRootView().getHeight() - rootView.getHeight() - topInset > DensityUtils.dp2px(ActionShareTryDetailActivity.this, 50.0F)) {
                    // While the keyboard is up, the like and comment bar is hidden; e.g. a 2000px
                    // root view, a 1100px activity root and 150px of bars leave 750px, which is
                    // over 50dp on common densities.
                    commentAndLikeViewGroup.setVisibility(View.GONE);
                } else {
                    // The bar was hidden while the keyboard was up, so this branch also runs on
                    // the first layout after the keyboard closes. Any draft and reply target are
                    // then dropped and the hint is reset.
                    if (!NetworkUtils.isEmpty(commentEdit) || commentAndLikeViewGroup.getVisibility() == View.GONE) {
                        replyTo = null;
                        commentEdit.setText("");
                        commentEdit.setHint("写评论");
                    }
                    commentAndLikeViewGroup.setVisibility(View.VISIBLE);
                }
            }
        });

        // The retry button repeats the first load with the same moment id and comment anchor.
        mCommonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((SocialActionManager) viewModel).loadDetailAtComment(momentId, commentId);
            }
        });

        // Following goes straight to the presenter, while unfollowing first asks for confirmation.
        adapter.setListener(new MomentDetailAdapter2.MomentActionListener() {
            @Override
            public void onFollowUser(String userId) {
                ((SocialActionManager) viewModel).followUser(userId);
            }
            @Override
            public void onUnfollowUser(String userId) {
                confirmCancelFollow(userId);
            }

            @Override
            public void onCommentLike(CommentInfo commentInfo) {
                // The CommentInfo's id is overwritten with the moment id before the presenter sees
                // it.
                commentInfo.setId(momentId);
                ((SocialActionManager) viewModel).likeComment(commentInfo);
            }

            @Override
            public void onCommentUnlike(CommentInfo commentInfo) {
                commentInfo.setId(momentId);
                ((SocialActionManager) viewModel).unlikeComment(commentInfo);
            }

            @Override
            public void onCommentClick(int position, CommentModel comment) {
                showCommentMenu(position, comment);
            }

            @Override
            public void onLikersClick() {
                LikedListActivity.start(ActionShareTryDetailActivity.this, momentId);
            }
        });

        // A refresh is refused while a request is running or the network is down; the spinner is
        // then stopped at once. Otherwise the moment is reloaded without the comment anchor.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (loading) {
                    mSwipeRefreshLayout.setRefreshing(false);
                } else if (!NetworkUtils.isNetworkAvailable(ActionShareTryDetailActivity.this)) {
                    ToastUtil.showToast(ActionShareTryDetailActivity.this, R.string.net_error_msg);
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    ((SocialActionManager) viewModel).loadDetail(momentId);
                }
            }
        });

        // A next page is requested on any scroll state change once the last row is visible, e.g.
        // with 12 items a last visible index of 11 matches. It also needs a network, a last
        // comment id, no reached end, no refresh and no running request.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!isFinishing() && NetworkUtils.isNetworkAvailable(ActionShareTryDetailActivity.this)) {
                    // No last comment id means there are no comments to page after.
                    if (adapter.getLastCommentId() == null) {
                        return;
                    }
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    if (!adapter.isReachedEnd() && !mSwipeRefreshLayout.isRefreshing() && !loading) {
                        if ((lastVisibleItem + 1) == adapter.getItemCount()) {
                            // Set before the presenter reports loading, so another scroll event in
                            // between cannot request the same page twice.
                            loading = true;
                            ((SocialActionManager) viewModel).loadDetailSince(momentId, adapter.getLastCommentId());
                        }
                    }
                }
            }
        });

        moreImageView.setOnClickListener(this);
        sendTv.setOnClickListener(this);
        likeViewGroup.setOnClickListener(this);
        // Touches on the comment area are passed to the edit box's own touch handling, whose
        // return value decides whether the event is consumed.
        commentViewGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return commentEdit.onTouchEvent(event);
            }
        });
    }

    /**
     * Actions go to the presenter; the screen changes only when the matching data event comes
     * back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendTv:
                // Empty input only shows a toast. Otherwise the text goes out with the reply
                // target's id, or null for a top-level comment. The draft is cleared at once, and
                // the count rises only on the type 8 event.
                if (NetworkUtils.isEmpty(commentEdit)) {
                    ToastUtil.showToast(this, "评论内容不能为空!");
                } else {
                    String content = commentEdit.getText().toString();
                    ((SocialActionManager) viewModel).createComment(momentId, new CreateCommentModel(content, replyTo != null ? replyTo.getId() : null));
                    replyTo = null;
                    commentEdit.setText("");
                    commentEdit.setHint("写评论");
                }
                break;
            case R.id.likeViewGroup:
                // The request is chosen from the local liked flag, which flips only after the
                // presenter's type 4 or 5 event.
                if (liked) {
                    ((SocialActionManager) viewModel).unlikeMoment(momentId, 0);
                } else {
                    ((SocialActionManager) viewModel).likeMoment(momentId, 0);
                }
                break;
            case R.id.moreImageView:
                if (moment != null) {
                    showMoreMenu();
                }
                break;
        }
    }

    /**
     * Once loaded, the result carries the moment id, position, comment count, liked flag and the
     * UPDATED tag; the like count is not returned. Before loading, the page closes without setting
     * a result here.
     */
    @Override
    public void onBackPressed() {
        if (dataLoaded) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_MOMENT_ID, momentId);
            intent.putExtra(EXTRA_POSITION, position);
            intent.putExtra(EXTRA_COMMENT_COUNT, commentCount);
            intent.putExtra(EXTRA_LIKED, liked);
            intent.putExtra(EXTRA_RESULT_TAG, RESULT_MOMENT_UPDATED);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Once the first load has succeeded, releasing the Back key also sets an updated
            // result with the current counts. super still handles the key afterwards.
            case KeyEvent.KEYCODE_BACK:
                if (!dataLoaded) {
                    break;
                }
                Intent intent = new Intent();
                intent.putExtra(EXTRA_MOMENT_ID, momentId);
                intent.putExtra(EXTRA_POSITION, position);
                intent.putExtra(EXTRA_COMMENT_COUNT, commentCount);
                intent.putExtra(EXTRA_LIKED, liked);
                intent.putExtra(EXTRA_RESULT_TAG, RESULT_MOMENT_UPDATED);
                setResult(RESULT_OK, intent);
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Delete is offered only for deletable moments, share always, and report only for other users'
     * moments. Selection is matched by label text, so the labels added here and those compared
     * below must stay identical.
     */
    private void showMoreMenu() {
        List<CharSequence> items = new ArrayList<>();
        if (moment.getCanDeleted()) {
            items.add("删除");
        }
        items.add("分享");
        if (!moment.getSelf()) {
            items.add("举报");
        }
        commentMenu.setItems(new BottomPopupWindow.OnItemSelectListener() {
            @Override
            public void onItemSelected(CharSequence item, int position) {
                String option = item.toString();
                if (option.equals("删除")) {
                    confirmDeleteMoment();
                } else if (option.equals("分享")) {
                    shareMoment();
                } else if (option.equals("举报")) {
                    showReportDialog(momentId, null);
                }
            }
        }, items);
        NetworkUtils.hideKeyboard(this, commentEdit);
        commentMenu.show();
    }

    /**
     * The presenter's deleteAction runs only after confirmation; its type 3 event then closes the
     * page.
     */
    private void confirmDeleteMoment() {
        DialogHelper.showConfirmCancelDialog(this,
                "温馨提示", "是否确定删除该条动态？",
                "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SocialActionManager) viewModel).deleteAction(momentId);
                    }
                },
                "取消");
    }

    private void shareMoment() {
        new ActionSharePopup(this, momentId, null, moment).show();
    }

    /**
     * Built like the more menu, for one comment: delete only if allowed, reply always, report only
     * for other users' comments; position is the comment's adapter row.
     */
    private void showCommentMenu(final int position, final CommentModel comment) {
        List<CharSequence> items = new ArrayList<>();
        if (comment.getCanDeleted()) {
            items.add("删除");
        }
        items.add("评论");
        if (!comment.isSelf()) {
            items.add("举报");
        }
        replyMenu.setItems(new BottomPopupWindow.OnItemSelectListener() {
            @Override
            public void onItemSelected(CharSequence item, int menuIndex) {
                String option = item.toString();
                if (option.equals("删除")) {
                    confirmDeleteComment(position, comment);
                } else if (option.equals("评论")) {
                    replyToComment(position, comment);
                } else if (option.equals("举报")) {
                    showReportDialog(momentId, comment.getId());
                }
            }
        }, items);
        NetworkUtils.hideKeyboard(this, commentEdit);
        replyMenu.show();
    }

    /**
     * Created on first report, reused for both moment reports (null comment id) and comment
     * reports, and disposed in onDestroy.
     */
    private ReportHelper reportDialog;
    private void showReportDialog(String momentId, String commentId) {
        if (null == reportDialog) {
            reportDialog = new ReportHelper();
        }
        reportDialog.show(this, momentId, commentId);
    }

    /**
     * The reply target and hint are set before the keyboard opens. The list then scrolls to the
     * comment's row 200 ms later on the main thread.
     */
    private void replyToComment(final int position, final CommentModel comment) {
        replyTo = comment;
        commentEdit.setHint("回复: " + comment.getUserName());
        NetworkUtils.showKeyboard(this, commentEdit);
        addDisposable(Flowable.timer(200L, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                mRecyclerView.scrollToPosition(position);
            }
        }));
    }

    /**
     * The CommentInfo bundles the moment id, the row position and the comment id; the type 9 event
     * uses the position and comment id to remove the row.
     */
    private void confirmDeleteComment(final int position, final CommentModel comment) {
        DialogHelper.showConfirmCancelDialog(this,
                "温馨提示", "是否确认删除评论？",
                "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SocialActionManager) viewModel).deleteComment(new CommentInfo(momentId, position, comment.getId()));
                    }
                },
                "取消");
    }

    /**
     * The presenter's cancelFollowUser runs only if the user confirms; the type 6 or 7 event then
     * updates the adapter.
     */
    private void confirmCancelFollow(final String userId) {
        DialogHelper.showConfirmCancelDialog(this,
                "温馨提示", "是否确认取消关注",
                "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SocialActionManager) viewModel).cancelFollowUser(userId);
                    }
                },
                "取消");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The report helper is released with the activity; it is recreated on next use.
        if (null != reportDialog) {
            reportDialog.dispose();
            reportDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also passed to the Umeng share API, so share flows started from the share
        // popup get their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts without a position or result request, so the caller never sees the result intent.
     */
    public static void start(Context context, String momentId) {
        Intent intent = new Intent(context, ActionShareTryDetailActivity.class);
        intent.putExtra(ActionShareTryDetailActivity.EXTRA_MOMENT_ID, momentId);
        context.startActivity(intent);
    }

    /**
     * The position is stored and returned unchanged in the result, so the caller can update the
     * matching row.
     */
    public static void startForResultFromActivity(Activity activity, int requestCode, int position, String momentId) {
        Intent intent = new Intent(activity, ActionShareTryDetailActivity.class);
        intent.putExtra(ActionShareTryDetailActivity.EXTRA_POSITION, position);
        intent.putExtra(ActionShareTryDetailActivity.EXTRA_MOMENT_ID, momentId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The fragment starts the activity itself, so the result reaches the fragment's
     * onActivityResult; the context is only used to build the intent.
     */
    public static void startForResultFromFragment(Fragment fragment, Context context, int requestCode, int position, String momentId) {
        Intent intent = new Intent(context, ActionShareTryDetailActivity.class);
        intent.putExtra(ActionShareTryDetailActivity.EXTRA_POSITION, position);
        intent.putExtra(ActionShareTryDetailActivity.EXTRA_MOMENT_ID, momentId);
        fragment.startActivityForResult(intent, requestCode);
    }

}
