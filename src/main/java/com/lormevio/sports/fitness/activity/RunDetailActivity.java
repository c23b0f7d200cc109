/*
 * Shows one running moment with its comments and lets the user like it, comment, reply, follow the
 * author, report, share or delete. The moment id comes from intent extras or a runMoment deep
 * link. A deep link can also give a comment id to jump to. initData parses the ids, builds the
 * list, subscribes to the SocialActionManager's data, error and loading streams, then attaches
 * listeners. User actions call presenter methods, and results come back as numbered events whose
 * type decides how the adapter, the like and comment counters and the bottom bar change. On exit,
 * a result intent reports the updated counts, or the deletion, to a caller that started this
 * screen for a result.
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
import com.lormevio.sports.fitness.adapter.MomentDetailAdapter;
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Serves as its own click listener for the more, send and like views; setListeners registers this
 * on each of them.
 */
public class RunDetailActivity extends AbsMVVMBaseActivity implements View.OnClickListener {

    public static final int REQUEST_CODE_DETAIL = 1000;
    public static final int REQUEST_CODE_COMMENT = 1001;
    public static final int REQUEST_CODE_MORE = 1002;

    /**
     * These values go into the result intent under EXTRA_RESULT_TAG, while the result code itself
     * is always RESULT_OK.
     */
    public static final int RESULT_MOMENT_DELETED = 2000;
    public static final int RESULT_MOMENT_UPDATED = 2001;

    /**
     * The same key carries the moment id into this screen and back out in every result intent, so
     * launchers and result readers must agree on these strings.
     */
    public static final String EXTRA_MOMENT_ID = "MomentModel.ID";
    public static final String EXTRA_COMMENT_COUNT = "CommentCount.ID";
    public static final String EXTRA_POSITION = "Position.ID";
    public static final String EXTRA_LIKED = "Liked.ID";
    public static final String EXTRA_RESULT_TAG = "ResultTag.ID";

    @BindView(R.id.mCommonView)
    CommonView mCommonView;

    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.commentAndLikeViewGroup)
    View commentAndLikeViewGroup;

    @BindView(R.id.moreImageView)
    ImageView moreImageView;

    @BindView(R.id.likeImageView)
    ImageView likeImageView;

    @BindView(R.id.sendTv)
    View sendTv;

    @BindView(R.id.commentEdit)
    EditText commentEdit;

    @BindView(R.id.likeCountTv)
    TextView likeCountTv;

    @BindView(R.id.commentTv)
    TextView commentTv;

    @BindView(R.id.commentViewGroup)
    View commentViewGroup;

    @BindView(R.id.likeViewGroup)
    View likeViewGroup;

    private MomentDetailAdapter adapter;
    private BottomPopupWindow moreMenu;
    private BottomPopupWindow commentMenu;
    /**
     * Null until the first type 0 data event, so onClick skips the more menu before then.
     */
    private MomentModel moment;
    private ReportHelper reportDialog;

    /**
     * Stays null if neither the extras nor a runMoment deep link supply an id.
     */
    private String momentId = null;
    /**
     * An empty string means no target comment, but a deep link without a commentId query parameter
     * sets it to null, so the type 0 handler checks for both.
     */
    private String commentId = "";
    /**
     * Caller's list index, echoed back in the result so the caller can update that row; -1 when
     * the launcher gave none.
     */
    private int position = -1;
    /**
     * Set only by the first successful type 0 load, and it gates whether back navigation returns
     * an updated-moment result.
     */
    private boolean dataLoaded = false;

    /**
     * Shared guard between swipe refresh and paging. Loading events of types 0 to 2 write it, and
     * the scroll listener sets it early so a second scroll event can't start the same page twice.
     */
    private boolean loading = false;
    /**
     * These three mirror the bottom bar and are changed locally by like and comment events rather
     * than by reloading the moment.
     */
    private int commentCount;
    private boolean liked;
    private int likeCount;

    /**
     * Non-null while the user is writing a reply; its id is sent as the second CreateCommentModel
     * argument, and null there means a plain comment.
     */
    private CommentModel replyComment = null;

    /**
     * Returns a new presenter from the factory, while subscribeData assigns another new instance
     * to viewModel, and all later presenter calls go through that field.
     */
    @Override
    protected BasePresenter createViewModel() {
        return newDetailPresenter();
    }

    @Override
    protected String getPageName() {
        return "跑步动态详情页";
    }

    /**
     * Protected factory, so a subclass can supply its own SocialActionManager to both
     * createViewModel and subscribeData.
     */
    protected SocialActionManager newDetailPresenter() {
        return new SocialActionManager(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_run_detail_main_layout;
    }

    /**
     * Order matters: the ids must be parsed before subscribeData starts the first load with them,
     * and the adapter and popups from initViews must exist before the event handlers and listeners
     * use them.
     */
    @Override
    protected void initData() {
        parseIntent(getIntent());
        initViews();
        subscribeData();
        setListeners();
    }

    /**
     * Only replaces the stored ids and does not reload, so the shown moment stays until a reload
     * or refresh uses the new momentId.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(intent);
    }

    /**
     * Extras are read first; a deep link whose host is runMoment then overrides them. For example,
     * runMoment?id=42&commentId=7 gives momentId "42" and commentId "7". Without such a link,
     * commentId keeps its previous value.
     */
    private void parseIntent(Intent intent) {
        momentId = intent.getStringExtra(EXTRA_MOMENT_ID);
        position = intent.getIntExtra(EXTRA_POSITION, -1);
        Uri data = intent.getData();
        if (data != null) {
            if ("runMoment".equals(data.getHost())) {
                momentId = data.getQueryParameter("id");
                commentId = data.getQueryParameter("commentId");
            }
        }
    }

    /**
     * Sets up the toolbar, the vertical list with its adapter, and the two bottom popups, and
     * starts with the keyboard hidden.
     */
    private void initViews() {
        setToolbarTitle("动态详情");
        moreImageView.setImageResource(R.drawable.black_more_icon);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new MomentDetailAdapter(this);
        mRecyclerView.setAdapter(adapter);

        // Separate popups, one for the moment's menu and one for a tapped comment's menu, each
        // refilled with items every time it opens.
        moreMenu = new BottomPopupWindow(this);
        commentMenu = new BottomPopupWindow(this);

        NetworkUtils.hideKeyboard(this, commentEdit);
    }

    /**
     * Subscribes on the main thread to the presenter's three streams, each added to the activity's
     * disposables, then loads the moment at the target comment.
     */
    private void subscribeData() {
        viewModel = newDetailPresenter();
        addDisposable(((SocialActionManager) viewModel).dataObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent2>() {
                    @Override
                    public void accept(BasePresenter.DataEvent2 event) {
                        // Type 0 is the first full load: it fills the adapter, marks the data as
                        // loaded and syncs the bottom bar.
                        if (event.type == 0) {
                            MomentModel model = (MomentModel) event.data;
                            moment = model;
                            adapter.setMoment(model);
                            if (commentId != null && !commentId.equals("")) {
                                // With a target comment, jumps to index 1 when the list has at
                                // least two rows, otherwise to index 0.
                                mRecyclerView.scrollToPosition(adapter.getItemCount() >= 2 ? 1 : 0);
                            }

                            dataLoaded = true;
                            commentCount = moment.getCommentCount();
                            liked = moment.getLiked();
                            // The like count can be null and then counts as 0; in every counter
                            // below, a zero is shown as empty text rather than "0".
                            likeCount = moment.getLikeCount() == null ? 0 : moment.getLikeCount();

                            mCommonView.showContent();
                            commentTv.setText(commentCount == 0 ? "" : commentCount + "");
                            likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);
                            likeCountTv.setText(likeCount == 0 ? "" : likeCount + "");
                        } else if (event.type == 1) {
                            MomentModel model = (MomentModel) event.data;
                            moment = model;
                            adapter.refreshMoment(model);

                            commentCount = moment.getCommentCount();
                            liked = moment.getLiked();
                            likeCount = moment.getLikeCount() == null ? 0 : moment.getLikeCount();

                            mCommonView.showContent();
                            commentTv.setText(commentCount == 0 ? "" : commentCount + "");
                            likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);
                            likeCountTv.setText(likeCount == 0 ? "" : likeCount + "");
                        } else if (event.type == 2) {
                            MomentModel model = (MomentModel) event.data;
                            adapter.addMoreComments(model);
                        } else if (event.type == 3) {
                            Intent intent = new Intent();
                            intent.putExtra(EXTRA_RESULT_TAG, RESULT_MOMENT_DELETED);
                            intent.putExtra(EXTRA_MOMENT_ID, momentId);
                            RunDetailActivity.this.setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else if (event.type == 4) {
                            // Like and unlike change the count by one locally; for example, 3
                            // likes become 4, and an unlike at 1 leaves 0, shown as empty text.
                            adapter.like();
                            liked = true;
                            likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);
                            ++likeCount;
                            likeCountTv.setText(likeCount == 0 ? "" : likeCount + "");
                        } else if (event.type == 5) {
                            adapter.unlike();
                            liked = false;
                            likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);
                            --likeCount;
                            likeCountTv.setText(likeCount == 0 ? "" : likeCount + "");
                        } else if (event.type == 6) {
                            adapter.follow();
                        } else if (event.type == 7) {
                            adapter.unfollow();
                        } else if (event.type == 8) {
                            // Type 8 is a newly created comment: it is added, the list scrolls to
                            // index 1 (or 0 for a list of fewer than two rows), the keyboard
                            // closes and the comment count goes up.
                            CommentModel comment = (CommentModel) event.data;
                            adapter.addComment(comment);
                            mRecyclerView.scrollToPosition(adapter.getItemCount() < 2 ? 0 : 1);
                            NetworkUtils.hideKeyboard(RunDetailActivity.this, commentEdit);
                            ++commentCount;
                            commentTv.setText(commentCount == 0 ? "" : commentCount + "");
                        } else if (event.type == 9) {
                            CommentInfo info = (CommentInfo) event.data;
                            // The position and comment id both come from the CommentInfo built in
                            // confirmDeleteComment or passed by the adapter.
                            adapter.deleteComment(info.getPosition(), info.getCommentId());
                            --commentCount;
                            commentTv.setText(commentCount == 0 ? "" : commentCount + "");
                        } else if (event.type == 10) {
                            CommentInfo info = (CommentInfo) event.data;
                            adapter.likeComment(info.getPosition(), info.getCommentId());
                        } else if (event.type == 11) {
                            CommentInfo info = (CommentInfo) event.data;
                            adapter.unlikeComment(info.getPosition(), info.getCommentId());
                        }
                    }
                }));

        addDisposable(((SocialActionManager) viewModel).errorObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent2 event) {
                        // arg 0 marks an error shown in the page itself, while any other arg shows
                        // the error data as a toast.
                        if (event.arg == 0) {
                            // Code -2 shows the network error view, codes 2043 and 2044 show the
                            // message text from the event, and every other code shows the generic
                            // error view.
                            if (-2 == event.code) {
                                mCommonView.showNetError();
                            } else if (2043 != event.code && 2044 != event.code) {
                                mCommonView.showError();
                            } else {
                                mCommonView.showMessage((String) event.data);
                            }
                        } else {
                            ToastUtil.showToast(RunDetailActivity.this, event.data + "");
                        }
                    }
                }));

        // Types 0 to 2 copy event.loading into the shared flag, while types 3 and 8 only call
        // setLoading and leave the flag as it is.
        addDisposable(((SocialActionManager) viewModel).loadingObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent2 event) {
                        // Type 0 shows the full-page loading view when loading starts and leaves
                        // hiding it to the data or error handlers.
                        if (event.type == 0) {
                            if (event.loading) {
                                mCommonView.showLoading();
                            }
                            loading = event.loading;
                        } else if (event.type == 1) {
                            // Type 1 only stops the refresh spinner when loading ends, since the
                            // swipe gesture itself started the spinner.
                            if (!event.loading) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                            loading = event.loading;
                        } else if (event.type == 2) {
                            if (event.loading) {
                                adapter.showLoadingFooter();
                            } else {
                                adapter.hideLoadingFooter();
                            }
                            loading = event.loading;
                        } else if (event.type == 3
                                || event.type == 8) {
                            setLoading(event.loading);
                        }
                    }
                }));

        ((SocialActionManager) viewModel).loadDetailAtComment(momentId, commentId);
    }

    /**
     * Wires keyboard detection, reload, adapter callbacks, pull-to-refresh, paging, clicks and the
     * comment bar touch forwarding; each listener calls viewModel, which subscribeData has already
     * set.
     */
    private void setListeners() {
        // Status and navigation bar heights are subtracted so only the keyboard counts. For
        // example, a 2000 px root view, an 1100 px activity root and 150 px of insets give 750 px,
        // far over 50dp.
        final int insets = ScreenUtils.getStatusBarHeight(this) + ScreenUtils.getNavigationBarHeight(this);
        final View activityRoot = findViewById(R.id.activityRoot);
        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The soft keyboard counts as open when the root view shrinks by more than 50dp.
                int heightDiff = activityRoot.getRootView().getHeight() - activityRoot.getHeight() - insets;
                if (heightDiff > DensityUtils.dp2px(RunDetailActivity.this, 50.0F)) {
                    // The comment and like icons are hidden while typing, leaving room for the
                    // edit field.
                    commentAndLikeViewGroup.setVisibility(View.GONE);
                } else {
                    // When the keyboard closes, the draft and any reply target are discarded and
                    // the hint goes back to the plain comment prompt.
                    if (!NetworkUtils.isEmpty(commentEdit) || commentAndLikeViewGroup.getVisibility() == View.GONE) {
                        replyComment = null;
                        commentEdit.setText("");
                        commentEdit.setHint("写评论");
                    }
                    commentAndLikeViewGroup.setVisibility(View.VISIBLE);
                }
            }
        });

        // Retries with the same comment target as the first load.
        mCommonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((SocialActionManager) viewModel).loadDetailAtComment(momentId, commentId);
            }
        });

        adapter.setOnActionListener(new MomentDetailAdapter.OnActionListener() {
            @Override
            public void onFollow(String userId) {
                ((SocialActionManager) viewModel).followUser(userId);
            }

            @Override
            public void onUnfollow(String userId) {
                // Unfollow first asks for confirmation, while follow is sent straight away.
                confirmUnfollow(userId);
            }

            @Override
            public void onCommentLike(CommentInfo info) {
                // The adapter's CommentInfo gets this moment's id before it goes to the presenter.
                info.setId(momentId);
                ((SocialActionManager) viewModel).likeComment(info);
            }

            @Override
            public void onCommentUnlike(CommentInfo info) {
                info.setId(momentId);
                ((SocialActionManager) viewModel).unlikeComment(info);
            }

            @Override
            public void onCommentClick(int position, CommentModel model) {
                showCommentMenu(position, model);
            }

            @Override
            public void onLikersClick() {
                LikedListActivity.start(RunDetailActivity.this, momentId);
            }
        });

        // Pull-to-refresh is refused while any load is running or when the network is down, and
        // the spinner is stopped at once in both cases.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (loading) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(RunDetailActivity.this)) {
                    ToastUtil.showToast(RunDetailActivity.this, R.string.net_error_msg);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                ((SocialActionManager) viewModel).loadDetail(momentId);
            }
        });

        // Pages in older comments when a scroll state change leaves the last row visible. For
        // example, with 12 rows and index 11 visible, 11 + 1 equals 12, so comments after the
        // adapter's last comment id are requested.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!isFinishing()
                        && NetworkUtils.isNetworkAvailable(RunDetailActivity.this)
                        && adapter.getLastCommentId() != null) {
                    // findLastVisibleItemPosition counts a row that is only partly on screen.
                    int lastCompletelyVisibleItemPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    if (!adapter.isReachedEnd()
                            && !mSwipeRefreshLayout.isRefreshing()
                            && !loading
                            && ++lastCompletelyVisibleItemPosition == adapter.getItemCount()) {
                        // Set before the request so that further scroll events see a load in
                        // progress until a loading event rewrites the flag.
                        loading = true;
                        ((SocialActionManager) viewModel).loadDetailSince(momentId, adapter.getLastCommentId());
                    }
                }
            }
        });

        moreImageView.setOnClickListener(this);
        sendTv.setOnClickListener(this);
        likeViewGroup.setOnClickListener(this);

        // Touches anywhere in the comment group are passed to the edit field, so the whole group
        // behaves like the field.
        commentViewGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return commentEdit.onTouchEvent(event);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.moreImageView:
                if (moment != null) {
                    showMoreMenu();
                }
                break;
            case R.id.sendTv:
                // A blank field shows a toast and sends nothing.
                if (NetworkUtils.isEmpty(commentEdit)) {
                    ToastUtil.showToast(RunDetailActivity.this, "评论内容不能为空!");
                    return;
                }
                String content = commentEdit.getText().toString();
                ((SocialActionManager) viewModel).createComment(momentId, new CreateCommentModel(content, replyComment != null ? replyComment.getId() : null));
                // The reply target and draft are cleared as soon as the request is sent, before
                // the presenter answers.
                replyComment = null;
                commentEdit.setText("");
                commentEdit.setHint("写评论");
                break;
            case R.id.likeViewGroup:
                // Chooses like or unlike from the local flag, which only changes when a type 4 or
                // 5 event arrives.
                if (liked) {
                    ((SocialActionManager) viewModel).unlikeMoment(momentId, 0);
                } else {
                    ((SocialActionManager) viewModel).likeMoment(momentId, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The updated-moment result is set only after a successful load; otherwise the activity
     * finishes with no result set.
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
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Sets the same updated-moment result as onBackPressed, once the first load has succeeded.
        if (keyCode == KeyEvent.KEYCODE_BACK && dataLoaded) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_MOMENT_ID, momentId);
            intent.putExtra(EXTRA_POSITION, position);
            intent.putExtra(EXTRA_COMMENT_COUNT, commentCount);
            intent.putExtra(EXTRA_LIKED, liked);
            intent.putExtra(EXTRA_RESULT_TAG, RESULT_MOMENT_UPDATED);
            setResult(Activity.RESULT_OK, intent);
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Delete appears only when the moment allows it, share always, and report only for another
     * user's moment; the choice is dispatched by matching the title text, so the list entries and
     * the comparisons must stay identical.
     */
    private void showMoreMenu() {
        List<CharSequence> list = new ArrayList<>();
        if (moment.getCanDeleted()) {
            list.add("删除");
        }
        list.add("分享");
        if (!moment.getSelf()) {
            list.add("举报");
        }
        moreMenu.setItems(new BottomPopupWindow.OnItemSelectListener() {
            @Override
            public void onItemSelected(CharSequence title, int position) {
                String action = title.toString();
                if (action.equals("删除")) {
                    confirmDeleteMoment();
                } else if (action.equals("分享")) {
                    shareMoment();
                } else if (action.equals("举报")) {
                    showReportDialog(momentId, null);
                }
            }
        }, list);
        // The keyboard is closed first so the bottom popup isn't covered by it.
        NetworkUtils.hideKeyboard(this, commentEdit);
        moreMenu.show();
    }

    private void shareMoment() {
        // Passes the id and the loaded moment; showMoreMenu's null check ensures the moment is
        // present here.
        new ActionSharePopup(this, momentId, null, moment).show();
    }

    /**
     * Built like the moment menu: delete only if allowed, reply always, report only for others'
     * comments. The captured position is what the delete and reply actions use.
     */
    private void showCommentMenu(final int position, final CommentModel model) {
        List<CharSequence> list = new ArrayList<>();

        if (model.getCanDeleted()) {
            list.add("删除");
        }
        list.add("评论");
        if (!model.isSelf()) {
            list.add("举报");
        }
        commentMenu.setItems(new BottomPopupWindow.OnItemSelectListener() {
            @Override
            public void onItemSelected(CharSequence title, int i) {
                String action = title.toString();
                if (action.equals("删除")) {
                    confirmDeleteComment(position, model);
                } else if (action.equals("评论")) {
                    replyToComment(position, model);
                } else if (action.equals("举报")) {
                    showReportDialog(momentId, model.getId());
                }
            }
        }, list);
        NetworkUtils.hideKeyboard(this, commentEdit);
        commentMenu.show();
    }

    /**
     * One report helper is created lazily and reused for both moments and comments, where a null
     * commentId reports the moment; onDestroy disposes of it.
     */
    private void showReportDialog(String targetId, String commentId) {
        if (reportDialog == null) {
            reportDialog = new ReportHelper();
        }
        reportDialog.show(this, targetId, commentId);
    }

    /**
     * Sets the reply target and a hint naming its author and opens the keyboard. A 200 ms timer
     * then scrolls to the comment on the main thread, after the keyboard request has had time to
     * change the layout. If the keyboard later closes, the layout listener clears this target.
     */
    private void replyToComment(final int position, CommentModel model) {
        replyComment = model;
        commentEdit.setHint("回复: " + model.getUserName());
        NetworkUtils.showKeyboard(this, commentEdit);
        addDisposable(Flowable.timer(200L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) {
                        mRecyclerView.scrollToPosition(position);
                    }
                }));
    }

    /**
     * The delete request is sent only from the confirm button; the cancel button does nothing.
     */
    private void confirmDeleteMoment() {
        DialogHelper.showConfirmCancelDialog(RunDetailActivity.this, "温馨提示", "是否确定删除该条动态？", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SocialActionManager) viewModel).deleteAction(momentId);
            }
        }, "取消");
    }

    /**
     * Packs the moment id, list position and comment id so the type 9 event can remove the same
     * row.
     */
    private void confirmDeleteComment(final int position, final CommentModel model) {
        DialogHelper.showConfirmCancelDialog(RunDetailActivity.this, "温馨提示", "是否确认删除评论？", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SocialActionManager) viewModel).deleteComment(new CommentInfo(momentId, position, model.getId()));
            }
        }, "取消");
    }

    private void confirmUnfollow(final String userId) {
        DialogHelper.showConfirmCancelDialog(this, "温馨提示", "是否确认取消关注", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SocialActionManager) viewModel).cancelFollowUser(userId);
            }
        }, "取消");
    }

    /**
     * Releases the report helper after the base class's destroy handling.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reportDialog != null) {
            reportDialog.dispose();
            reportDialog = null;
        }
    }

    /**
     * Forwards every activity result, whatever the request code, to UMShareAPI as well as to the
     * base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the detail without asking for a result, so position stays -1 and any result set on
     * exit goes unused.
     */
    public static void startDetail(Context context, String momentId) {
        Intent intent = new Intent(context, RunDetailActivity.class);
        intent.putExtra(EXTRA_MOMENT_ID, momentId);
        context.startActivity(intent);
    }

    /**
     * Passes the caller's list position so it comes back in EXTRA_POSITION with the updated
     * counts.
     */
    public static void startDetailForResult(Activity activity, int requestCode, int position, String momentId) {
        Intent intent = new Intent(activity, RunDetailActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_MOMENT_ID, momentId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starting through the fragment routes the result to that fragment's onActivityResult instead
     * of the activity's.
     */
    public static void startDetailFromFragment(Fragment fragment, Context context, int requestCode, int position, String momentId) {
        Intent intent = new Intent(context, RunDetailActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_MOMENT_ID, momentId);
        fragment.startActivityForResult(intent, requestCode);
    }
}
