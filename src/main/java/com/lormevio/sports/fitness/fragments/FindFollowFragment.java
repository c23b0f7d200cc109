/*
 * Shows the feed of moments from followed users in a swipe-refresh list. It supports first load,
 * pull-to-refresh, scroll-end paging, like and unlike, and a per-moment action sheet for sharing,
 * reporting, editing and deleting. User actions go to a MomentPresenter, and the results come back
 * as data, error and loading events that are observed on the main thread and applied to
 * MomentAdapter2 and the CommonView state view. The requesting flag is set by loading events and
 * by the scroll listener, and it keeps refresh and paging from overlapping. The parent pager calls
 * onPageStart and onPageEnd to report page views.
 */
package com.lormevio.sports.fitness.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.ActionDetailActivity;
import com.lormevio.sports.fitness.activity.EditArticleActivity;
import com.lormevio.sports.fitness.adapter.MomentAdapter2;
import com.lormevio.sports.fitness.device.DialogHelper;
import com.lormevio.sports.fitness.widget.ActionSharePopup;
import com.lormevio.sports.fitness.widget.BottomPopupWindow;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.ReportHelper;
import com.pelrorex.tryfits.common.data.ResponseDatas.LikeInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.MomentPresenter;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Butter Knife fills the three bound views through FindFollowFragment_ViewBinding and sets them
 * back to null on unbind.
 */
public class FindFollowFragment extends BaseButterKnifeFragment {
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.mCommonView)
    CommonView mCommonView;

    private MomentAdapter2 momentAdapter;
    private BottomPopupWindow actionSheet;
    /**
     * True while a first-load, refresh or next-page request is in flight; the refresh and scroll
     * listeners read it to drop new requests.
     */
    private boolean requesting = false;
    /**
     * Created on the first report and reused after that; it is disposed and cleared in
     * onDestroyView.
     */
    private ReportHelper reportDialog;

    @Override
    protected BasePresenter createViewModel() {
        return createPresenter();
    }

    /**
     * Returns a new presenter on every call, so each caller gets its own instance.
     */
    protected MomentPresenter createPresenter(){
        return new MomentPresenter(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_follow_main_layout;
    }

    /**
     * The order matters: the adapter must exist before subscribeData fires the first load and
     * before initListeners attaches its action listener to it.
     */
    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        initRecyclerView();
        subscribeData();
        initListeners();
    }

    private void initRecyclerView() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        momentAdapter = new MomentAdapter2(getActivity(), this);
        mRecyclerView.setAdapter(momentAdapter);
        actionSheet = new BottomPopupWindow(getActivity());
    }

    private void subscribeData(){
        MomentPresenter presenter = createPresenter();
        // Replaces viewModel with the presenter whose observables are subscribed below. Because of
        // this, the listeners that cast viewModel to MomentPresenter send requests to the same
        // instance whose events this fragment receives.
        this.viewModel = presenter;

        // type: 0 first load, 1 refresh, 2 next page, 3 like, 4 unlike, 5 delete
        addDisposable(presenter.dataObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent2>() {
            @Override
            public void accept(BasePresenter.DataEvent2 dataEvent2) {
                // First load replaces the list and switches the state view to content, while a
                // refresh (type 1) replaces the list and leaves the state view as it is.
                if(dataEvent2.type == 0){
                    List<MomentInfo> list = (List<MomentInfo>) dataEvent2.data;
                    momentAdapter.setMoments(list);
                    mCommonView.showContent();
                } else if(dataEvent2.type == 1){
                    List<MomentInfo> list = (List<MomentInfo>) dataEvent2.data;
                    momentAdapter.setMoments(list);
                } else if (dataEvent2.type == 2) {
                    List<MomentInfo> list = (List<MomentInfo>) dataEvent2.data;
                    // Next page appends, keeping the moments already shown.
                    momentAdapter.appendMoments(list);
                } else if (dataEvent2.type == 3) {
                    // Like and unlike carry the row position together with the id, so only that
                    // row is updated.
                    LikeInfo likeInfo = (LikeInfo) dataEvent2.data;
                    momentAdapter.like(likeInfo.getPosition(), likeInfo.getId());
                } else if (dataEvent2.type == 4) {
                    LikeInfo likeInfo = (LikeInfo) dataEvent2.data;
                    momentAdapter.unlike(likeInfo.getPosition(), likeInfo.getId());
                } else if (dataEvent2.type == 5) {
                    // Delete carries only the moment id, so the adapter removes the moment by id
                    // rather than by position.
                    momentAdapter.removeMoment((String) dataEvent2.data);
                }
            }
        }));

        addDisposable(presenter.errorObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
            @Override
            public void accept(BasePresenter.ErrorEvent2 errorEvent) {
                // arg 0 marks a failed first load, shown on the full-page state view: code -2
                // gives the empty state and any other code gives the error state. Other failures
                // keep the list and show data as a toast, where a null data becomes the text null
                // through string concatenation.
                if(errorEvent.arg == 0){
                    if (-2 == errorEvent.code) {
                        mCommonView.showEmpty();
                    } else {
                        mCommonView.showError();
                    }
                } else {
                    ToastUtil.showToast(getActivity(), errorEvent.data + "");
                }
            }
        }));

        // type: 0 first load, 1 pull refresh, 2 next page
        addDisposable(presenter.loadingObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
            @Override
            public void accept(BasePresenter.LoadingEvent2 loadingEvent) {
                // First load only shows the loading state when it starts; when loading ends, the
                // data or error event decides what replaces it.
                if(loadingEvent.type == 0){
                    if(loadingEvent.loading){
                        mCommonView.showLoading();
                    }
                    requesting = loadingEvent.loading;
                } else if (loadingEvent.type == 2) {
                    // Paging shows the adapter's footer while the next page loads and hides it
                    // when loading ends.
                    if (loadingEvent.loading) {
                        momentAdapter.showFooter();
                    } else {
                        momentAdapter.hideFooter();
                    }
                    requesting = loadingEvent.loading;
                } else if (loadingEvent.type == 1) {
                    // The pull gesture already shows the refresh spinner, so only the end of
                    // loading needs handling here.
                    if (!loadingEvent.loading) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    requesting = loadingEvent.loading;
                } else {
                    // Any other loading type goes to the inherited setLoading.
                    setLoading(loadingEvent.loading);
                }
            }
        }));
        // Starts the first load; it runs after the subscriptions above so that its events have a
        // receiver.
        presenter.loadFollows();
    }

    private void initListeners() {
        // Retrying from the error or empty state reruns the first load, which puts the state view
        // back into loading.
        mCommonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((MomentPresenter) viewModel).loadFollows();
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during another request, or with no network, is cancelled at once by
                // clearing the spinner, so the spinner never stays on without a request behind it.
                if (requesting) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastUtil.showToast(getActivity(), R.string.net_error_msg);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                ((MomentPresenter) viewModel).loadMoreFollows();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll events can still arrive while the activity is finishing, and they are
                // ignored then.
                if (getActivity().isFinishing()) return;

                //if no internet.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) return;

                // if there is no last moment id.
                if (momentAdapter.lastMomentId() == null) return;

                LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int lastVisibleItemPostion = manager.findLastVisibleItemPosition();

                //if already end
                if (momentAdapter.isReachedEnd()) return;

                //{pull refresh or taping} do nothing.
                if (mSwipeRefreshLayout.isRefreshing() || requesting) return;

                // Loads only when the last item is visible. With 20 items and a last visible
                // position of 19, 19 + 1 equals 20 and the next page is requested; at position 18
                // nothing happens.
                if((lastVisibleItemPostion + 1) != momentAdapter.getItemCount()) return;

                // Set here, before the presenter's loading event arrives, so further scroll-state
                // changes in between do not send the same page request again.
                requesting = true;
                ((MomentPresenter) viewModel).loadFollowsSince(momentAdapter.lastMomentId());
            }
        });

        momentAdapter.setActionListener(new MomentAdapter2.OnMomentActionListener() {
            @Override
            public void onDelete(final MomentInfo moment) {
                // Another user's moment gets two entries; the user's own moment gets two, or three
                // when getType() is 1 adds the edit entry. The labels checked in onItemSelected
                // must match these strings exactly.
                List<CharSequence> actionSource = new ArrayList<>();
                if(!moment.isSelf()){
                    actionSource.add("分享");
                    actionSource.add("举报");
                } else {
                    actionSource.add("分享");
                    if(moment.getType() == 1){
                        actionSource.add("编辑");
                    }
                    actionSource.add("删除");
                }
                // The item listener is replaced each time the sheet opens, so it always captures
                // the moment the sheet was opened for.
                actionSheet.setItems(new BottomPopupWindow.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(CharSequence content, int position) {
                        String text = content.toString();
                        if (text.equals("分享")) {
                            ActionSharePopup pop = new ActionSharePopup(getActivity(),moment.getId(),moment,null);
                            pop.show();
                        } else if (text.equals("举报")) {
                            showReportDialog(moment.getId());
                        } else if (text.equals("编辑")){
                            EditArticleActivity.startWithArticleId(getActivity(),moment.getId());
                        } else if (text.equals("删除")) {
                            confirmDelete(moment.getId());
                        }
                    }
                },actionSource);
                actionSheet.show();
            }

            @Override
            public void onLike(int position, String momentId) {
                ((MomentPresenter) viewModel).likeMoment(momentId, position);
            }

            @Override
            public void onUnlike(int position, String momentId) {
                ((MomentPresenter) viewModel).unlikeMoment(momentId, position);
            }
        });
    }

    /**
     * Deletes only after the user confirms, and the type 5 data event then removes the moment from
     * the list.
     */
    private void confirmDelete(final String id){
        DialogHelper.showConfirmCancelDialog(getActivity(), "温馨提示", "是否确定删除该条动态？",
                "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MomentPresenter) viewModel).deleteMoment(id);
                    }
                }, "取消");
    }

    private void showReportDialog(String targetId) {
        // Created lazily, so no report helper exists until a report is requested.
        if (reportDialog == null) {
            reportDialog = new ReportHelper();
        }

        reportDialog.show(getActivity(), targetId,null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes the report helper together with the view and clears the field, so a later
        // report creates a fresh one.
        if (reportDialog!= null) {
            reportDialog.dispose();
            reportDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results with request code 1002 and RESULT_OK are handled; a missing extra falls
        // back to 0, null or false.
        if(resultCode != Activity.RESULT_OK || requestCode != 1002) return;

        int tag = data.getIntExtra("ResultTag.ID",0);
        String id = data.getStringExtra("MomentModel.ID");
        int position = data.getIntExtra("Position.ID",0);
        boolean liked = data.getBooleanExtra("Liked.ID",false);
        int commentCount = data.getIntExtra("CommentCount.ID",0);

        switch (tag){
            // RESULT_CODE_UPDATED updates like state and comment count for the moment at that position.
            case ActionDetailActivity.RESULT_CODE_UPDATED:
                momentAdapter.updateLike(position,id,liked,commentCount);
                break;
        }
    }

    /**
     * Called by the parent pager when this tab becomes the current page, or stops being it; the
     * string names the page in MobclickAgent analytics.
     */
    @Override
    public void onPageStart() {
        MobclickAgent.onPageStart("首页关注页");
    }

    @Override
    public void onPageEnd() {
        MobclickAgent.onPageEnd("首页关注页");
    }
}
