/*
 * Shows one moment with its comments in a list and lets the user like it, comment or reply, page
 * older comments, refresh, delete, share or report. When it closes it hands a summary back to the
 * caller. initData reads the moment id (and an optional comment id from a deep link), builds the
 * views and subscribes to the SocialActionManager's data, error and loading streams on the main
 * thread. Only then does it ask for the detail. Each user action calls the manager, and the screen
 * changes only when the matching numbered event comes back. Fields such as commentCount,
 * likeCount, liked and loadingMore are shared between those event handlers, the click listeners
 * and the back-key result.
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
import com.lormevio.sports.fitness.adapter.ActionDetailAdapter;
import com.lormevio.sports.fitness.device.DialogHelper;
import com.lormevio.sports.fitness.widget.BottomPopupWindow;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.ActionSharePopup;
import com.lormevio.sports.fitness.widget.ReportHelper;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.SocialActionManager;
import com.pelrorex.tryfits.common.data.RequestDatas.CreateCommentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommentInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.net.NetworkUtils;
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
 * 我的动作详情页面
 */

public class ActionDetailActivity extends AbsMVVMBaseActivity implements View.OnClickListener
{
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.mRecyclerView)
    RecyclerView       mRecyclerView;
    @BindView(R.id.mCommonView)
    CommonView         mCommonView;
    @BindView(R.id.moreImageView)
    ImageView          moreImageView;
    @BindView(R.id.commentViewGroup)
    View               commentViewGroup;
    @BindView(R.id.commentEdit)
    EditText           commentEdit;
    @BindView(R.id.sendTv)
    View               sendTv;
    @BindView(R.id.likeViewGroup)
    View               likeViewGroup;
    @BindView(R.id.likeImageView)
    ImageView          likeImageView;
    @BindView(R.id.commentTv)
    TextView           commentTv;
    @BindView(R.id.likeCountTv)
    TextView           likeCountTv;
    /**
     * Bar holding the like and comment counters; setListeners hides it while the soft keyboard is
     * up.
     */
    @BindView(R.id.commentAndLikeViewGroup)
    View               commentAndLikeViewGroup;

    /**
     * Created in setupViews; the event handlers and listeners all assume it is non-null, so
     * setupViews must run before subscribeData and setListeners.
     */
    private ActionDetailAdapter adapter;
    /**
     * Null until parseIntent runs; a deep link's id query parameter replaces the extra.
     */
    private String              momentId   = null;
    /**
     * Target comment from a deep link; empty or null means no jump to the comment section after
     * the first load.
     */
    private String              commentId  = "";
    /**
     * List position the caller passed in, -1 when absent; it is only echoed back in the result
     * intent.
     */
    private int                 position   = -1;
    /**
     * Becomes true on the first detail event; until then backing out sets no result.
     */
    private boolean             loaded     = false;
    /**
     * Local copies refreshed from each full detail event and then adjusted by one on like, unlike,
     * comment add or delete events, so the counters move without a reload.
     */
    private int                 commentCount;
    private int                 likeCount;
    private boolean             liked;
    /**
     * True while a page, refresh or more-comments load is in flight; pull to refresh and scroll
     * paging both refuse to start while it is set.
     */
    private boolean             loadingMore= false;
    /**
     * Two popups reused for the whole activity: one for the moment's menu, one for the tapped
     * comment's menu.
     */
    private BottomPopupWindow   momentMenu,commentMenu;
    /**
     * Created on the first report and disposed in onDestroy.
     */
    private ReportHelper        reportDialog;
    /**
     * Latest moment from a detail event; null until the first one arrives, which is why the more
     * button ignores taps before that.
     */
    private MomentModel         moment;
    /**
     * Comment being replied to; its id goes into the next CreateCommentModel, and it is cleared
     * after sending or when the keyboard closes.
     */
    private CommentModel        replyComment=null;

    public static final int REQUEST_CODE_DETAIL  = 1000;
    public static final int REQUEST_CODE_COMMENT = 1001;
    public static final int REQUEST_CODE_LIKED = 1002;
    public static final int RESULT_CODE_DELETED  = 2000;      //动态已删除
    public static final int RESULT_CODE_UPDATED  = 2001;      //动态已更新
    /**
     * Extra keys shared by the launch intents and the result intent; EXTRA_MOMENT_ID and
     * EXTRA_POSITION travel both ways.
     */
    public static final String EXTRA_MOMENT_ID = "MomentModel.ID";
    public static final String EXTRA_COMMENT_COUNT = "CommentCount.ID";
    public static final String EXTRA_POSITION = "Position.ID";
    public static final String EXTRA_LIKED = "Liked.ID";
    public static final String EXTRA_RESULT_TAG = "ResultTag.ID";

    @Override protected BasePresenter createViewModel()
    {
        return newPresenter();
    }

    /**
     * The casts of viewModel to SocialActionManager throughout the class rely on subscribeData
     * storing an instance built here.
     */
    protected SocialActionManager newPresenter()
    {
        return new SocialActionManager(this);
    }

    @Override protected int getLayoutId()
    {
        return R.layout.activity_myaction_detail_main_layout;
    }

    /**
     * Order matters: subscribeData needs momentId from parseIntent and the adapter from
     * setupViews, and setListeners attaches to the adapter and views created in setupViews.
     */
    @Override protected void initData()
    {
        parseIntent(getIntent());
        setupViews();
        subscribeData();
        setListeners();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        parseIntent(intent);
    }

    /**
     * Reads the id and position extras (position falls back to -1), then lets a URI whose host is
     * moment override the moment id and comment id from its id and commentId query parameters. For
     * any other URI, or none, commentId keeps its earlier value, initially the empty string; a
     * missing query parameter yields null, which the detail handler treats the same as empty.
     */
    private void parseIntent(Intent intent) {
        momentId = intent.getStringExtra(EXTRA_MOMENT_ID);
        position = intent.getIntExtra(EXTRA_POSITION, -1);
        Uri uri = intent.getData();
        if (uri != null) {
            if ("moment".equals(uri.getHost())) {
                momentId = uri.getQueryParameter("id");
                commentId = uri.getQueryParameter("commentId");
            }
        }
    }

    private void setupViews()
    {
        setToolbarTitle("\u52a8\u6001\u8be6\u60c5");
        moreImageView.setImageResource(R.drawable.black_more_icon);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new ActionDetailAdapter(this);
        mRecyclerView.setAdapter(adapter);
        // Created once here and refilled with items each time a menu opens.
        momentMenu = new BottomPopupWindow(this);
        commentMenu = new BottomPopupWindow(this);
        NetworkUtils.hideKeyboard(this, commentEdit);
    }

    private void subscribeData()
    {
        // A new manager is built and stored in viewModel, so every subscription below and every
        // later action call goes to this instance.
        viewModel = newPresenter();
        // Data events are dispatched by type: 0 is the first detail load, 1 replaces the loaded
        // moment in place, 2 carries a further page of comments, 3 a deleted moment, 4 and 5
        // liking and unliking the moment, 6 and 7 follow state, 8 a new comment, 9 a deleted
        // comment, 10 and 11 comment like and unlike.
        addDisposable(((SocialActionManager)viewModel).dataObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent2>()
        {
            @Override public void accept(BasePresenter.DataEvent2 event)
            {
                if(event.type == 0)
                {
                    //moment detail
                    MomentModel momentModel = (MomentModel)event.data;
                    // Caches the moment so the more menu and sharing can read it.
                    moment = momentModel;
                    adapter.setMoment(momentModel);
                    // For a deep link to a comment, jumps past the moment row: with 5 items it
                    // scrolls to index 1, with a single item to 0.
                    if(commentId != null && !commentId.equals(""))
                        mRecyclerView.scrollToPosition(adapter.getItemCount() >= 2 ? 1 : 0);
                    // Marks the page as loaded so back navigation returns an updated result.
                    loaded = true;
                    commentCount = moment.getCommentCount();
                    liked = moment.getLiked();
                    // getLikeCount can be null, in which case the counter starts at 0; zero counts
                    // are shown as empty text rather than 0.
                    likeCount = moment.getLikeCount() == null ? 0 : moment.getLikeCount();
                    mCommonView.showContent();
                    commentTv.setText(commentCount == 0 ? "" : commentCount + "");
                    likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);
                    likeCountTv.setText(likeCount == 0 ? "" : likeCount + "");
                }
                else if(event.type == 1)
                {
                    //moment detail
                    MomentModel momentModel = (MomentModel)event.data;
                    moment = momentModel;
                    // Unlike type 0, the adapter updates the existing moment, and neither the
                    // comment jump nor the loaded flag is touched.
                    adapter.updateMoment(moment);
                    commentCount = moment.getCommentCount();
                    liked = moment.getLiked();
                    likeCount = moment.getLikeCount() == null ? 0 : moment.getLikeCount();
                    mCommonView.showContent();
                    commentTv.setText(commentCount == 0 ? "" : commentCount+"");
                    likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);
                    likeCountTv.setText(likeCount == 0 ? "" : likeCount+"");
                }
                else if(event.type == 2)
                {
                    //show more comments
                    MomentModel momentModel = (MomentModel)event.data;
                    // Appends the next page of comments carried in the moment payload.
                    adapter.addMoreComments(momentModel);
                }
                else if(event.type == 3)
                {
                    //delete action success
                    Intent intent = new Intent();
                    // Returns the deleted tag and the id with RESULT_OK for the caller and closes
                    // at once.
                    intent.putExtra(EXTRA_RESULT_TAG, RESULT_CODE_DELETED);
                    intent.putExtra(EXTRA_MOMENT_ID, momentId);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                else if(event.type == 4)
                {
                    //like moment
                    adapter.likeMoment();
                    // The like is applied only after the manager reports it, and the count moves
                    // by exactly one: 7 becomes 8, and from 0 the label goes from empty to 1.
                    liked = true;
                    likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);
                    likeCount++;
                    likeCountTv.setText(likeCount == 0 ? "" : likeCount+"");
                }
                else if(event.type == 5)
                {
                    //unlike moment
                    adapter.unlikeMoment();
                    liked = false;
                    likeImageView.setImageResource(liked ? R.drawable.detail_like_icon : R.drawable.detail_unlike_icon);
                    // Mirror of the like case: 8 becomes 7, and reaching 0 blanks the label.
                    likeCount--;
                    likeCountTv.setText(likeCount == 0 ? "" : likeCount+"");
                }
                else if(event.type == 6)
                {
                    adapter.followMoment();
                }
                else if(event.type == 7)
                {
                    adapter.unfollowMoment();
                }
                else if(event.type == 8)
                {
                    CommentModel commentModel = (CommentModel)event.data;
                    // The new comment goes to the top of the comment list, at index 1 after the
                    // moment row; scrolling there shows it, falling back to 0 when the list has
                    // fewer than two items.
                    adapter.prependComment(commentModel);
                    mRecyclerView.scrollToPosition(adapter.getItemCount() < 2 ? 0 : 1);
                    NetworkUtils.hideKeyboard(ActionDetailActivity.this, commentEdit);
                    commentCount++;
                    commentTv.setText(commentCount == 0 ? "" : commentCount+"");
                }
                else if(event.type == 9)
                {
                    CommentInfo info = (CommentInfo)event.data;
                    // Position and id come from the CommentInfo carried by the event, so the
                    // adapter can find the row to drop.
                    adapter.deleteComment(info.getPosition(), info.getCommentId());
                    commentCount--;
                    commentTv.setText(commentCount == 0 ? "" : commentCount+"");
                }
                else if(event.type == 10)
                {
                    CommentInfo info = (CommentInfo)event.data;
                    // Position and id identify the row whose like state the adapter changes; type
                    // 11 does the reverse.
                    adapter.likeComment(info.getPosition(), info.getCommentId());
                }
                else if(event.type == 11)
                {
                    CommentInfo info = (CommentInfo)event.data;
                    adapter.unlikeComment(info.getPosition(), info.getCommentId());
                }

            }
        }));

        addDisposable(((SocialActionManager)viewModel).errorObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent2>()
        {
            @Override public void accept(BasePresenter.ErrorEvent2 event)
            {
                // arg 0 marks failures of the page load itself, which replace the content with a
                // full-page state: -2 shows the network error view, 2043 and 2044 show the event's
                // data as a message string, and any other code shows the generic error. Any other
                // arg only toasts its data.
                if(event.arg == 0)
                {
                    if(-2 == event.code)
                    {
                        mCommonView.showNetError();
                    }
                    else
                    {
                        if(2043 == event.code || 2044 == event.code)
                        {
                            mCommonView.showMessage((String)event.data);
                        }
                        else
                        {
                            mCommonView.showError();
                        }
                    }
                }
                else
                {
                    ToastUtil.showToast(ActionDetailActivity.this, ""+event.data);
                }
            }
        }));

        // Loading events keep loadingMore in step. Type 0 shows the loading view on start and
        // leaves hiding it to showContent in the data handler. Type 1 only stops the swipe spinner
        // when finished. Type 2 toggles the adapter's footer. Types 3 and 8 go to setLoading and
        // leave loadingMore untouched. The detail request after this subscription is sent only
        // once all three streams are subscribed.
        addDisposable(((SocialActionManager)viewModel).loadingObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent2>()
        {
            @Override public void accept(BasePresenter.LoadingEvent2 event)
            {
                if(event.type == 0)
                {
                    if(event.loading == true)
                    {
                        mCommonView.showLoading();
                    }
                    loadingMore = event.loading;
                }
                else if(event.type == 1)
                {
                    if(event.loading == false)
                    {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    loadingMore = event.loading;
                }
                else if(event.type == 2)
                {
                    if(event.loading == true)
                        adapter.showLoadingFooter();
                    else
                        adapter.hideLoadingFooter();
                    loadingMore = event.loading;
                }
                else if(event.type == 3 || event.type == 8)
                {
                    setLoading(event.loading);
                }
            }
        }));
        ((SocialActionManager)viewModel).loadDetailAtComment(momentId, commentId);
    }

    private void setListeners()
    {
        // Height taken by the status and navigation bars, subtracted below so that only the
        // keyboard counts.
        int heightDifference = ScreenUtils.getStatusBarHeight(this) + ScreenUtils.getNavigationBarHeight(this);

        final View activityRootView = findViewById(R.id.activityRoot);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override public void onGlobalLayout()
            {
                // Treats the gap between the window's root view and this layout, minus the bars,
                // as the keyboard height. For example, root 2000 px, layout 1100 px and bars 150
                // px give 750 px, above 50 dp (150 px at density 3), so the comment and like bar
                // is hidden while typing.
                int diff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if(diff - heightDifference > DensityUtils.dp2px(ActionDetailActivity.this, 50.0F))
                {
                    commentAndLikeViewGroup.setVisibility(View.GONE);
                }
                else
                {
                    // When the keyboard closes, the bar is still GONE, so the draft, reply target
                    // and hint are reset; leftover text in the field also triggers the reset.
                    if(!NetworkUtils.isEmpty(commentEdit) || commentAndLikeViewGroup.getVisibility() == View.GONE)
                    {
                        replyComment = null;
                        commentEdit.setText("");
                        commentEdit.setHint("\u5199\u8bc4\u8bba");
                    }
                    commentAndLikeViewGroup.setVisibility(View.VISIBLE);
                }
            }
        });

        mCommonView.setReloadListener(new CommonView.ReloadListener()
        {
            // Retry from the error view repeats the original request, including the comment jump.
            @Override public void onReload()
            {
                ((SocialActionManager)viewModel).loadDetailAtComment(momentId, commentId);
            }
        });

        adapter.setActionListener(new ActionDetailAdapter.ActionEventListener()
        {
            @Override public void onFollow(String userId)
            {
                ((SocialActionManager)viewModel).followUser(userId);
            }

            @Override public void onUnfollow(String userId)
            {
                confirmCancelFollow(userId);
            }

            @Override public void onCommentLike(CommentInfo commentInfo)
            {
                // Stamps the moment id onto the info before sending the like; the unlike path
                // below does the same.
                commentInfo.setId(momentId);
                ((SocialActionManager)viewModel).likeComment(commentInfo);
            }

            @Override public void onCommentUnlike(CommentInfo commentInfo)
            {
                commentInfo.setId(momentId);
                ((SocialActionManager)viewModel).unlikeComment(commentInfo);
            }

            @Override public void onCommentClick(int position, CommentModel model)
            {
                // Opens the per-comment menu, which keeps the row position for delete and reply.
                showCommentMenu(position, model);
            }

            @Override
            public void onLikeListClick() {
                LikedListActivity.start(ActionDetailActivity.this, momentId);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override public void onRefresh()
            {
                // Pull to refresh is cancelled, and its spinner stopped, while another load runs
                // or the device is offline. Otherwise the moment is reloaded without the comment
                // jump, and the spinner stops when the type 1 loading event ends.
                if(loadingMore)
                {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                if(!NetworkUtils.isNetworkAvailable(ActionDetailActivity.this))
                {
                    ToastUtil.showToast(ActionDetailActivity.this, R.string.net_error_msg);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                ((SocialActionManager)viewModel).loadDetail(momentId);
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);

                if(isFinishing())
                    return;

                if(!NetworkUtils.isNetworkAvailable(ActionDetailActivity.this))
                    return;

                // Paging uses the last comment id as its cursor; without one there is nothing to
                // page from.
                if(adapter.getLastCommentId() == null)
                    return;

                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Requests the next page only when the last row is visible (for example, last
                // visible index 19 with 20 items) and no end, refresh or load is in progress.
                if(!adapter.isReachedEnd() && !mSwipeRefreshLayout.isRefreshing() && !loadingMore)
                {
                    int totalItemCount = adapter.getItemCount();
                    if(lastVisibleItem + 1 == totalItemCount)
                    {
                        // loadingMore is set before the request so that further scroll callbacks
                        // cannot send a duplicate page request ahead of the loading event.
                        loadingMore = true;
                        String commentId = adapter.getLastCommentId();
                        ((SocialActionManager) viewModel).loadDetailSince(momentId, commentId);
                    }
                }
            }
        });

        moreImageView.setOnClickListener(this);
        sendTv.setOnClickListener(this);
        likeViewGroup.setOnClickListener(this);

        commentViewGroup.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Forwards touches anywhere in the comment row to the edit text, so tapping the
                // row acts like tapping the field.
                return commentEdit.onTouchEvent(event);
            }
        });
    }

    @Override public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.moreImageView:
                // Ignored until the first detail event has filled moment, since the menu reads its
                // flags.
                if(moment == null)
                    return;
                showMoreMenu();
                break;
            case R.id.sendTv:
            {
                // An empty draft is rejected with a toast and nothing is sent.
                if(NetworkUtils.isEmpty(commentEdit))
                {
                    ToastUtil.showToast(this, "\u8bc4\u8bba\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a!");
                    return;
                }

                // Sends the text with the reply target's id, or null for a top-level comment, then
                // clears the draft and reply state at once; the list and count change only when
                // the type 8 event arrives.
                String comment = commentEdit.getText().toString();
                ((SocialActionManager)viewModel).createComment(momentId, new CreateCommentModel(comment, replyComment != null ? replyComment.getId() : null));
                replyComment = null;
                commentEdit.setText("");
                commentEdit.setHint("\u5199\u8bc4\u8bba");
            }
            break;
            case R.id.likeViewGroup:
                // Chooses unlike or like from the local flag; the flag and counter change only
                // when event 5 or 4 comes back.
                if(liked == true)
                {
                    ((SocialActionManager)viewModel).unlikeMoment(momentId, 0);
                }
                else
                {
                    ((SocialActionManager)viewModel).likeMoment(momentId, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Only after a successful load does backing out return RESULT_OK with the id, the position
        // received at launch, the current comment count, the liked flag and the updated tag.
        if(loaded)
        {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_MOMENT_ID, momentId);
            intent.putExtra(EXTRA_POSITION, position);
            intent.putExtra(EXTRA_COMMENT_COUNT, commentCount);
            intent.putExtra(EXTRA_LIKED, liked);
            intent.putExtra(EXTRA_RESULT_TAG, RESULT_CODE_UPDATED);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Builds the same result as onBackPressed when the back key is released after a load.
        if(keyCode == KeyEvent.KEYCODE_BACK && loaded) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_MOMENT_ID, momentId);
            intent.putExtra(EXTRA_POSITION, position);
            intent.putExtra(EXTRA_COMMENT_COUNT, commentCount);
            intent.putExtra(EXTRA_LIKED, liked);
            intent.putExtra(EXTRA_RESULT_TAG, RESULT_CODE_UPDATED);
            setResult(Activity.RESULT_OK, intent);
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Builds the menu from the moment's flags: the delete entry only when it can be deleted, share
     * always, and report only for others' moments. Selection is matched on the label text, so each
     * literal here must equal the one compared in the listener.
     */
    private void showMoreMenu() {
        List<CharSequence> items = new ArrayList<CharSequence>();
        if (moment.getCanDeleted()) {
            items.add("\u5220\u9664");
        }
        items.add("\u5206\u4eab");
        if (!moment.getSelf()) {
            items.add("\u4e3e\u62a5");
        }
        momentMenu.setItems(new BottomPopupWindow.OnItemSelectListener() {
            @Override
            public void onItemSelected(CharSequence item, int position) {
                String action = item.toString();
                if (action.equals("\u5220\u9664")) {
                    confirmDeleteMoment();
                } else if (action.equals("\u5206\u4eab")) {
                    shareMoment();
                } else if (action.equals("\u4e3e\u62a5")) {
                    // Reporting the moment itself passes a null comment id.
                    showReportDialog(momentId, null);
                }
            }
        }, items);
        NetworkUtils.hideKeyboard(this, commentEdit);
        momentMenu.show();
    }

    private void shareMoment() {
        new ActionSharePopup(this, momentId, null, moment).show();
    }

    /**
     * Same pattern as showMoreMenu for one comment: delete when allowed, reply always, report only
     * for others' comments, dispatched by label text. position is the adapter row passed on to
     * delete and reply.
     */
    private void showCommentMenu(final int position, final CommentModel model) {
        List<CharSequence> items = new ArrayList<CharSequence>();
        if (model.getCanDeleted()) {
            items.add("\u5220\u9664");
        }
        items.add("\u8bc4\u8bba");
        if (!model.isSelf()) {
            items.add("\u4e3e\u62a5");
        }
        commentMenu.setItems(new BottomPopupWindow.OnItemSelectListener() {
            @Override
            public void onItemSelected(CharSequence item, int index) {
                String action = item.toString();
                if (action.equals("\u5220\u9664")) {
                    confirmDeleteComment(position, model);
                } else if (action.equals("\u8bc4\u8bba")) {
                    replyComment(position, model);
                } else if (action.equals("\u4e3e\u62a5")) {
                    showReportDialog(momentId, model.getId());
                }
            }
        }, items);
        NetworkUtils.hideKeyboard(this, commentEdit);
        commentMenu.show();
    }

    /**
     * One ReportHelper is created lazily and reused for every report; a null comment id reports
     * the moment.
     */
    private void showReportDialog(String id, String commentId) {
        if (reportDialog == null) {
            reportDialog = new ReportHelper();
        }
        reportDialog.show(this, id, commentId);
    }

    private void replyComment(final int position, CommentModel model) {
        // Stores the target for the next send and puts the commenter's name into the hint.
        replyComment = model;
        commentEdit.setHint("\u56de\u590d: " + model.getUserName());
        NetworkUtils.showKeyboard(this, commentEdit);
        // scroll to the replied comment once the keyboard has come up
        addDisposable(Flowable.timer(200L, TimeUnit.MILLISECONDS)
                      .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                      .subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                // Runs on the main thread after the 200 ms delay; position is the row the comment
                // menu was opened for.
                mRecyclerView.scrollToPosition(position);
            }
        }));
    }

    /**
     * Deletion is sent only after the user confirms; success arrives as data event 3, which closes
     * the screen.
     */
    private void confirmDeleteMoment() {
        DialogHelper.showConfirmCancelDialog(this, "\u6e29\u99a8\u63d0\u793a", "\u662f\u5426\u786e\u5b9a\u5220\u9664\u8be5\u6761\u52a8\u6001\uff1f", "\u786e\u5b9a", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SocialActionManager)viewModel).deleteAction(momentId);
            }
        }, "\u53d6\u6d88");
    }

    /**
     * Packs the moment id, row position and comment id into a CommentInfo, and deletes only on
     * confirmation; the type 9 event then removes the row by position and id.
     */
    private void confirmDeleteComment(final int position, final CommentModel model) {
        DialogHelper.showConfirmCancelDialog(this, "\u6e29\u99a8\u63d0\u793a", "\u662f\u5426\u786e\u8ba4\u5220\u9664\u8bc4\u8bba\uff1f", "\u786e\u5b9a", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentInfo commentInfo = new CommentInfo(momentId, position, model.getId());
                ((SocialActionManager)viewModel).deleteComment(commentInfo);
            }
        }, "\u53d6\u6d88");
    }

    /**
     * Unfollowing asks for confirmation, while onFollow goes straight to the manager.
     */
    private void confirmCancelFollow(final String userId) {
        DialogHelper.showConfirmCancelDialog(this, "\u6e29\u99a8\u63d0\u793a", "\u662f\u5426\u786e\u8ba4\u53d6\u6d88\u5173\u6ce8", "\u786e\u5b9a", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SocialActionManager)viewModel).cancelFollowUser(userId);
            }
        }, "\u53d6\u6d88");
    }

    /**
     * Releases the report helper if one was ever created.
     */
    @Override protected void onDestroy()
    {
        super.onDestroy();
        if(reportDialog != null) {
            reportDialog.dispose();
            reportDialog = null;
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed to UMShareAPI, whatever its request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String getPageName() {
        return "\u52a8\u6001\u8be6\u60c5\u9875";
    }

    /**
     * Plain launch without a result; position stays -1.
     */
    public static void start(Context context, String momentId) {
        Intent intent = new Intent(context, ActionDetailActivity.class);
        intent.putExtra(EXTRA_MOMENT_ID, momentId);
        context.startActivity(intent);
    }

    /**
     * Launches for a result; the position comes back in EXTRA_POSITION when the user backs out
     * after a load.
     */
    public static void startForResult(Activity context, int requestCode, int position, String momentId) {
        Intent intent = new Intent(context, ActionDetailActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_MOMENT_ID, momentId);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts through the fragment, so the result is delivered to that fragment's onActivityResult;
     * the context is only used to build the intent.
     */
    public static void startForResultFromFragment(Fragment fragment, Context context, int requestCode, int position, String momentId) {
        Intent intent = new Intent(context, ActionDetailActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_MOMENT_ID, momentId);
        fragment.startActivityForResult(intent, requestCode);
    }
}
