/*
 * Shows every comment on one moment and lets the user post new comments, reply to a comment, like
 * or unlike, delete, or report comments. Three presenter streams (data, error and loading) are
 * each routed on the main thread by an integer type code into a shared adapter and the status
 * views. The activity first requests the moment positioned at an optional comment id, then pages
 * further comments by the last comment id as the list is scrolled to its end. The isLoading flag
 * and replyComment are set and cleared across these callbacks to control paging and replies.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.ActionDetailAdapter;
import com.lormevio.sports.fitness.device.DialogHelper;
import com.lormevio.sports.fitness.widget.BottomPopupWindow;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.ReportHelper;
import com.pelrorex.tryfits.common.data.RequestDatas.CreateCommentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommentInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.SocialActionManager;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 文章全部评论
 */

public class ArticleCommentActivity extends AbsMVVMBaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in setupViews and written by the two start overloads.
     */
    public static final String EXTRA_MOMENT_ID = "MomentId.Tag";
    public static final String EXTRA_COMMENT_ID = "CommentId.Tag";

    @BindView(R.id.mCommonView)
    CommonView mCommonView;

    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.commentEdit)
    EditText commentEdit;

    @BindView(R.id.sendTv)
    TextView sendTv;

    /**
     * Adapter holding the moment and its comments; each data event below edits it in place.
     */
    private ActionDetailAdapter commentAdapter;
    /**
     * Set while a refresh or page load is in flight; swipe-refresh and scroll paging both check it
     * so two loads never overlap.
     */
    private boolean isLoading = false;
    private BottomPopupWindow actionSheet;
    private String momentId;
    /**
     * Null when the activity was opened through the one-argument start; loadDetailAtComment then
     * receives "" instead.
     */
    private String commentId;
    /**
     * Comment being replied to, or null for a top-level comment; set by startReply and cleared
     * after each send.
     */
    private CommentModel replyComment = null;

    private ReportHelper reportHelper;

    @Override
    protected BasePresenter createViewModel() {
        return createSocialActionManager();
    }

    protected SocialActionManager createSocialActionManager() {
        return new SocialActionManager(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_comment_main_layout;
    }

    @Override
    protected void initData() {
        // Views and the adapter must exist before observeData subscribes and issues the first
        // load, and before setListeners attaches handlers to that adapter.
        setupViews();
        observeData();
        setListeners();
    }

    private void setupViews() {
        setToolbarTitle("全部评论");

        momentId = getIntent().getStringExtra(EXTRA_MOMENT_ID);
        commentId = getIntent().getStringExtra(EXTRA_COMMENT_ID);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);//防止item闪烁的进入离开视图 因为item有一个动画效果
        commentAdapter = new ActionDetailAdapter(this, true);
        mRecyclerView.setAdapter(commentAdapter);

        // One popup instance is reused for every comment menu; showCommentMenu replaces its items
        // each time.
        actionSheet = new BottomPopupWindow(this);
    }


    /**
     * Subscribes to the presenter's three streams and only then requests the first load, so the
     * first events cannot be missed.
     */
    private void observeData() {
        // The presenter stored here is the one every later call in this class goes through.
        viewModel = createSocialActionManager();
        addDisposable(((SocialActionManager) viewModel).dataObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent2>() {
                    @Override
                    public void accept(BasePresenter.DataEvent2 dataEvent) throws Exception {
                        // Type 0 is the first load and replaces the adapter's moment, then
                        // switches the status view to content; types 1 and 2 update or append
                        // comments without touching the status view.
                        if (dataEvent.type == 0) {
                            MomentModel moment = (MomentModel) dataEvent.data;
                            commentAdapter.setMoment(moment);
                            mCommonView.showContent();
                        } else if (dataEvent.type == 1) {
                            MomentModel moment = (MomentModel) dataEvent.data;
                            commentAdapter.updateMoment(moment);
                        } else if (dataEvent.type == 2) {
                            MomentModel moment = (MomentModel) dataEvent.data;
                            commentAdapter.addMoreComments(moment);
                        } else if (dataEvent.type == 9) {
                            CommentInfo commentInfo = (CommentInfo) dataEvent.data;
                            commentAdapter.deleteComment(commentInfo.getPosition(), commentInfo.getCommentId());
                        } else if (dataEvent.type == 8) {
                            CommentModel comment = (CommentModel) dataEvent.data;
                            commentAdapter.prependComment(comment);
                            mRecyclerView.scrollToPosition(0);
                            NetworkUtils.hideKeyboard(ArticleCommentActivity.this, commentEdit);
                        } else if (dataEvent.type == 10) {
                            CommentInfo commentInfo = (CommentInfo) dataEvent.data;
                            commentAdapter.likeComment(commentInfo.getPosition(), commentInfo.getCommentId());
                        } else if (dataEvent.type == 11) {
                            CommentInfo commentInfo = (CommentInfo) dataEvent.data;
                            commentAdapter.unlikeComment(commentInfo.getPosition(), commentInfo.getCommentId());
                        }
                    }
                }));

        addDisposable(((SocialActionManager) viewModel).errorObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent2 errorEvent) throws Exception {
                        // 0: loading the moment failed; -2 marks a network error
                        if (errorEvent.arg == 0) {
                            // Only a failed first load swaps the whole page for an error view; any
                            // other failure shows the message as a toast and keeps the list.
                            if (errorEvent.code == -2) {
                                mCommonView.showNetError();
                            } else {
                                mCommonView.showError();
                            }
                        } else {
                            ToastUtil.showToast(ArticleCommentActivity.this, "" + errorEvent.data);
                        }
                    }
                }));

        addDisposable(((SocialActionManager) viewModel).loadingObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent2 loadingEvent) throws Exception {
                        // Type 0 only shows the loading view; it is replaced by showContent or by
                        // an error view when the result arrives.
                        if (loadingEvent.type == 0) {
                            if (loadingEvent.loading) {
                                mCommonView.showLoading();
                            }
                        } else if (loadingEvent.type == 1) {
                            // Type 1 is the pull-to-refresh load: the spinner is stopped only when
                            // loading ends, and isLoading follows the event both ways.
                            if (!loadingEvent.loading) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                            isLoading = loadingEvent.loading;
                        } else if (loadingEvent.type == 2) {
                            if (loadingEvent.loading) {
                                commentAdapter.showLoadingFooter();
                            } else {
                                commentAdapter.hideLoadingFooter();
                            }

                            isLoading = loadingEvent.loading;
                        } else if (loadingEvent.type == 3
                                || loadingEvent.type == 8) {
                            // Types 3 and 8 (such as a comment being sent) use the base activity's
                            // setLoading instead of list indicators.
                            setLoading(loadingEvent.loading);
                        }
                    }
                }));

        ((SocialActionManager) viewModel).loadDetailAtComment(momentId, commentId == null ? "" : commentId);
    }

    private void setListeners() {
        sendTv.setOnClickListener(this);
        // Retry after an error view repeats the same positioned first load as observeData.
        mCommonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((SocialActionManager) viewModel).loadDetailAtComment(momentId, commentId == null ? "" : commentId);
            }
        });

        commentAdapter.setActionListener(new ActionDetailAdapter.ActionEventListener() {

            @Override
            public void onLikeListClick() {
            }

            @Override
            public void onCommentLike(CommentInfo commentInfo) {
                // The adapter fills in position and comment id; the moment id is added here so the
                // presenter knows which moment the comment belongs to.
                commentInfo.setId(momentId);
                ((SocialActionManager) viewModel).likeComment(commentInfo);
            }

            @Override
            public void onCommentUnlike(CommentInfo commentInfo) {
                commentInfo.setId(momentId);
                ((SocialActionManager) viewModel).unlikeComment(commentInfo);
            }

            @Override
            public void onFollow(String userId) {

            }

            @Override
            public void onUnfollow(String userId) {

            }

            @Override
            public void onCommentClick(int position, CommentModel comment) {
                showCommentMenu(position, comment);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while another load runs is cancelled at once; the spinner must be reset
                // by hand because no load will end it.
                if (isLoading) {
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    // With no network the request is skipped and the spinner is stopped here,
                    // since no loading event will follow. Refresh loads the moment without the
                    // comment position.
                    if (!NetworkUtils.isNetworkAvailable(ArticleCommentActivity.this)) {
                        ToastUtil.showToast(ArticleCommentActivity.this, R.string.net_error_msg);
                        mSwipeRefreshLayout.setRefreshing(false);
                        return;
                    }
                    ((SocialActionManager) viewModel).loadDetail(momentId);
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging needs a live activity, a network and a last comment id to continue from;
                // a null id means there is nothing to page from.
                if (!isFinishing() && NetworkUtils.isNetworkAvailable(ArticleCommentActivity.this) && commentAdapter.getLastCommentId() != null) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // Loads the next page only when the last row is visible: with 20 items, last
                    // visible index 19 gives 19 + 1 == 20. It also needs the end not yet reached
                    // and no refresh or load running.
                    if (!commentAdapter.isReachedEnd() && !mSwipeRefreshLayout.isRefreshing() && !isLoading && lastVisibleItem + 1 == commentAdapter.getItemCount()) {
                        // Set before the request so scroll callbacks that fire before the type 2
                        // loading event cannot start a second page load.
                        isLoading = true;
                        ((SocialActionManager) viewModel).loadDetailSince(momentId, commentAdapter.getLastCommentId());
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendTv:
                // An empty field gets a toast and nothing is sent; the reply target is kept.
                if (NetworkUtils.isEmpty(commentEdit)) {
                    ToastUtil.showToast(ArticleCommentActivity.this, "评论内容不能为空!");
                } else {
                    String text = commentEdit.getText().toString();
                    ((SocialActionManager) viewModel).createComment(momentId, new CreateCommentModel(text, replyComment != null ? replyComment.getId() : null));
                    // Resetting the reply, text and hint right after the request means the next
                    // send is top-level unless startReply runs again.
                    replyComment = null;
                    commentEdit.setText("");
                    commentEdit.setHint("写评论");
                }
                break;
            default:
                break;
        }
    }

    private void showCommentMenu(final int position, final CommentModel comment) {
        List<CharSequence> items = new ArrayList<>();

        // The menu holds 2 or 3 entries: delete only when the comment allows it, comment always,
        // report only for other users' comments.
        if (comment.getCanDeleted()) {
            items.add("删除");
        }
        items.add("评论");
        if (!comment.isSelf()) {
            items.add("举报");
        }

        actionSheet.setItems(new BottomPopupWindow.OnItemSelectListener() {
            @Override
            public void onItemSelected(CharSequence item, int index) {
                String text = item.toString();
                // Choices are matched by text, not index, because the index of each entry shifts
                // with which optional entries are present.
                if (text.equals("删除")) {//删除评论
                    showDeleteConfirm(position, comment);
                } else if (text.equals("评论")) {//评论
                    startReply(position, comment);
                } else if (text.equals("举报")) {//举报
                    showReportDialog(momentId, comment.getId());
                }
            }
        }, items);
        // Closes the keyboard before the popup opens; choosing reply opens it again.
        NetworkUtils.hideKeyboard(this, commentEdit);
        actionSheet.show();
    }

    private void startReply(final int position, final CommentModel comment) {
        // Stored so the next send from onClick is a reply to this comment.
        this.replyComment = comment;
        commentEdit.setHint("回复: " + comment.getUserName());
        NetworkUtils.showKeyboard(this, commentEdit);//弹出输入法
        //滚动到被回复者的评论
        addDisposable(Observable.timer(200L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Runs on the main thread 200 ms after the keyboard request and brings the
                        // replied comment into view.
                        mRecyclerView.scrollToPosition(position);
                    }
                }));
    }

    private void showDeleteConfirm(final int position, final CommentModel commentModel) {
        DialogHelper.showConfirmCancelDialog(this, "温馨提示", "是否确认删除评论？", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SocialActionManager) viewModel).deleteComment(new CommentInfo(momentId, position, commentModel.getId()));
            }
        }, "取消");
    }

    private void showReportDialog(String actionId, String commentId) {
        // Created on the first report and reused; onDestroy disposes it and nulls it.
        if (reportHelper == null) {
            reportHelper = new ReportHelper();
        }
        reportHelper.show(this, actionId, commentId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reportHelper != null) {
            reportHelper.dispose();
            reportHelper = null;
        }
    }

    /**
     * Opens the list at the top; without a comment id the first load is passed "".
     */
    public static void start(Context context, String momentId) {
        Intent intent = new Intent(context, ArticleCommentActivity.class);
        intent.putExtra(EXTRA_MOMENT_ID, momentId);
        context.startActivity(intent);
    }

    /**
     * Also passes the comment id that the first load should be positioned at.
     */
    public static void start(Context context, String momentId, String commentId) {
        Intent intent = new Intent(context, ArticleCommentActivity.class);
        intent.putExtra(EXTRA_MOMENT_ID, momentId);
        intent.putExtra(EXTRA_COMMENT_ID, commentId);
        context.startActivity(intent);
    }

    @Override
    protected String getPageName() {
        return "文章评论页";
    }
}
