/*
 * Shows the detail page of one training lesson. On each resume it asks the presenter for the
 * lesson, picks which plan to show, and renders that plan through the adapter, whose segment rows
 * can expand into an inline video preview. Presenter results arrive on three streams (data, error,
 * loading), each keyed by a type number, and the handlers update the page, the favourite state and
 * the download progress bar. Starting a plan checks local storage for the lesson and its
 * background music. When something is missing, it fetches a resource list, totals the sizes of
 * files not yet on disk, offers to download today's plan or the whole lesson, and after the
 * download opens the player screen and closes itself. Scrolling fades the toolbar from transparent
 * to opaque, and barrage comments are loaded page by page as the barrage view plays.
 */
package com.lormevio.sports.fitness.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.CourseDetailAdapter;
import com.lormevio.sports.fitness.device.DialogHelper;
import com.lormevio.sports.fitness.widget.BarrageView;
import com.lormevio.sports.fitness.widget.BottomPopupWindow;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.CourseDetailPresenter;
import com.pelrorex.tryfits.common.data.ResponseDatas.BarrageModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseResourceData;
import com.pelrorex.tryfits.common.data.ResponseDatas.FileResourceResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.Lesson;
import com.pelrorex.tryfits.common.data.ResponseDatas.Plan;
import com.pelrorex.tryfits.common.data.ResponseDatas.PlanSource;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.pelrorex.tryfits.common.db.entity.PlanSourceData;
import com.pelrorex.tryfits.common.db.entity.SourceData;
import com.pelrorex.tryfits.common.net.DownloadProgress;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.play.control.SimplePlayerControl;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.DummyLog;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles its own clicks for the more button, the start button, the video overlay, the music
 * button and the download bar, all dispatched by view id in onClick.
 */
public class CourseDetailActivity extends AbsMVVMBaseActivity implements View.OnClickListener {
    /**
     * EXTRA_LOAD_DATA carries the boolean that switches to loading by date. EXTRA_COURSE_DATE
     * carries the int date passed with it.
     */
    public static final String EXTRA_LOAD_DATA = "LOAD_DATA_ID";
    public static final String EXTRA_COURSE_DATE = "COURSE_DATE_ID";

    @BindView(R.id.commonView)
    CommonView commonView;

    @BindView(R.id.muiscImageView)
    ImageView muiscImageView;

    private CourseDetailAdapter adapter;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    private BottomPopupWindow actionSheet;
    /**
     * A deep-link URI with host "lesson" overrides the id read from this extra.
     */
    public static final String EXTRA_COURSE_DETAIL_ID = "COURSE_DETAIL_ID";
    private String courseId;
    /**
     * The plan chosen from the lesson by data event 0. Barrage paging, the music button, startPlan
     * and the download methods all read it.
     */
    private Plan currentPlan;
    private Lesson lesson;
    @BindView(R.id.moreImageView)
    ImageView moreImageView;
    /**
     * Assigned last in initData. It is only read from event handlers and click paths, which run
     * after initData has returned.
     */
    private FitnessDbManager sourceDb;

    private boolean loadByDate = false;
    /**
     * Stays -1 when the date extra is missing. It is only sent to the presenter when loadByDate is
     * true.
     */
    private int courseDate = 0;

    @Override
    protected BasePresenter createViewModel() {
        return newPresenter();
    }

    /**
     * Each call builds a separate presenter bound to this activity. subscribeObservers stores a
     * fresh one in viewModel, and every later request goes through that instance.
     */
    protected CourseDetailPresenter newPresenter() {
        return new CourseDetailPresenter(CourseDetailActivity.this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_detail_main_layout;
    }

    @Override
    protected boolean isTranslucentStatusBar() {
        return true;
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }

    @Override
    protected void initData() {
        // setupRecycler must run before setListeners, because setListeners attaches the
        // segment-click listener to the adapter created there.
        readIntentExtras();
        setupRecycler();
        subscribeObservers();
        setListeners();
        sourceDb = FitnessDbManager.getInstance(this.getApplicationContext());
    }

    /**
     * Scroll offsets in pixels. Between these two offsets the toolbar background alpha rises from
     * 0 to 255.
     */
    private int titleFadeStart;
    private int titleFadeEnd;

    private void readIntentExtras() {
        // With a density that turns 232dp into 696px, the fade starts at 696 * 2 / 5 = 278px
        // (integer division drops the .4).
        titleFadeEnd = DensityUtils.dp2px(this, 232.0F);
        titleFadeStart = titleFadeEnd * 2 / 5;
        courseId = getIntent().getStringExtra(EXTRA_COURSE_DETAIL_ID);
        // A URI with host "lesson" replaces the extra's id with its "id" query parameter. Any
        // other host keeps the extra's value.
        Uri uri = getIntent().getData();
        if (uri != null) {
            String host = uri.getHost();
            if ("lesson".equals(host)) {
                courseId = uri.getQueryParameter("id");
            }
        }
        loadByDate = getIntent().getBooleanExtra(EXTRA_LOAD_DATA, false);
        courseDate = getIntent().getIntExtra(EXTRA_COURSE_DATE, -1);
        // Row heights in pixels for a collapsed and an expanded segment. showVideo and hideVideo
        // interpolate between them.
        collapsedHeight = DensityUtils.dp2px(this, 100.0F);
        expandedHeight = DensityUtils.dp2px(this, 310.0F);
    }

    private void setupRecycler() {
        setToolbarNavigationIcon(R.drawable.white_navigation_icon);
        // The page opens scrolled to the top, so the toolbar starts fully transparent to match
        // applyLightToolbar.
        toolbar.getBackground().setAlpha(0);

        adapter = new CourseDetailAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(adapter);

        // The collect button in the list sends the join request. Its result comes back as data
        // event 1, or as error event 1 on failure.
        adapter.setOnCollectClickListener(new CourseDetailAdapter.CollectClickListener() {
            @Override
            public void onCollectClick() {
                ((CourseDetailPresenter) viewModel).addFavourite(courseId);
            }
        });

        adapter.setBarrageListener(new BarrageView.BarrageListener() {
            @Override
            public void onProgress(int strTimes, int durTimes) {
                // The next page is requested only when the gap between the two reported values is
                // exactly 30, so it fires once as playback crosses that point. The last collected
                // barrage text is passed as the paging argument. Nothing is requested while the
                // list is still empty.
                if ((durTimes - strTimes) == 30) {
                    if (barrages.size() > 0) {
                        ((CourseDetailPresenter) viewModel).loadBarrages(currentPlan.getId(), barrages.get(barrages.size() - 1), "");
                    }
                }
            }
        });


        // One bottom sheet, reused by showJoinDialog with a one-item list each time.
        actionSheet = new BottomPopupWindow(this);
    }

    /**
     * The segment row and player that were last expanded. The segment click handler, hideVideo,
     * syncPlayerPosition and onPause share them.
     */
    private View videoHolder = null;
    private SimplePlayerView playerView = null;
    /**
     * Megabyte totals. They are first set from the lesson data and recomputed by prepareDownload
     * before any download dialog shows them.
     */
    float todaySizeMb = 0;
    float allSizeMb = 0;
    private int firstVisiblePos = 0;
    private int lastVisiblePos = 0;
    private int playingPosition = 0;

    /**
     * Subscribes to the presenter's data, error and loading streams. Each is observed on the
     * Android main thread so the handlers can touch views, and each subscription is registered
     * with addDisposable.
     */
    private void subscribeObservers() {
        viewModel = newPresenter();
        addDisposable(((CourseDetailPresenter) viewModel).dataObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<BasePresenter.DataEvent2>() {
            @Override
            public void accept(BasePresenter.DataEvent2 dataEvent) {
                // Type 0 is the loaded lesson. The page shows empty content when the lesson is
                // null, has no plans, or no plan matches.
                if (0 == dataEvent.type) {
                    lesson = (Lesson) dataEvent.data;
                    if (lesson == null) {
                        commonView.showEmpty();
                        return;
                    }
                    List<Plan> plans = lesson.getPlans();
                    if (plans == null || plans.size() == 0) {
                        commonView.showEmpty();
                        return;
                    }

                    // In date mode the presenter's result is already limited to that date, so the
                    // first plan is used and the start button is hidden.
                    if (loadByDate) {
                        startPlanGroup.setVisibility(View.GONE);

                        currentPlan = plans.get(0);
                    } else {
                        // For lesson type 0, the plan whose date equals today's epoch day is
                        // chosen. If none matches, currentPlan keeps its earlier value, which is
                        // null on first load.
                        if (lesson.getType() == 0) {
                            for (Plan p : plans) {
                                if (p.getDate() == DateUtil.getEpochDay()) {
                                    currentPlan = p;
                                    break;
                                }
                            }
                        } else {
                            currentPlan = plans.get(0);
                        }
                    }

                    if (currentPlan == null) {
                        commonView.showEmpty();
                        return;
                    }
                    // Type 0 lessons are looked up by source URL. Other types must match lesson
                    // and plan ids and their MD5 values. The same check is repeated in startPlan.
                    boolean isLessonMatch = false;
                    if (lesson.getType() == 0) {
                        isLessonMatch = sourceDb.hasLesson(lesson.getSourceUrl());
                    } else {
                        isLessonMatch = sourceDb.isPlanMatch(lesson.getId(), lesson.getSourceMd5(), currentPlan.getId(), currentPlan.getSourceMd5());
                    }
                    boolean musicMatch = sourceDb.hasMusicSource(currentPlan.getBgmId());
                    // A plan counts as downloaded only when both its lesson resources and its
                    // background music are stored locally.
                    currentPlan.setDownload(isLessonMatch && musicMatch);
                    titleView.setText(currentPlan.getName() + "");
                    // Converts bytes to megabytes by dividing by 1,048,576.
                    todaySizeMb = currentPlan.getSourceSize() / (1024 * 1024);
                    allSizeMb = lesson.getSourceSize() / (1024 * 1024);
                    adapter.setPlan(currentPlan);
                    // The visibility rules below run in order and later ones win. For example, a
                    // type 0 lesson shows the start button even when not joined, but loading by
                    // date or plan type 2 hides it again.
                    favourite = lesson.getFavourite();
                    if (favourite) {
                        adapter.hideCollectView();
                        startPlanGroup.setVisibility(View.VISIBLE);
                    } else {
                        adapter.showCollectView();
                        startPlanGroup.setVisibility(View.GONE);
                    }
                    if (lesson.getType() != 1) {
                        moreImageView.setVisibility(View.GONE);
                        adapter.hideCollectView();
                        startPlanGroup.setVisibility(View.VISIBLE);
                    }
                    if (currentPlan.getPlanType() == 2 || loadByDate) {
                        startPlanGroup.setVisibility(View.GONE);
                    }
                    // Barrages already collected are kept across reloads and given straight to the
                    // adapter. Only the first load requests page one, with empty paging arguments.
                    if (barrages.size() == 0) {
                        ((CourseDetailPresenter) viewModel).loadBarrages(currentPlan.getId(), "", "");
                    } else {
                        adapter.setBarrageList(barrages);
                    }
                    commonView.showContent();
                } else if (1 == dataEvent.type) {

                    // Type 1 means the join succeeded. It flips the favourite state, swaps the
                    // collect view for the start button, shows a toast and logs an analytics
                    // event.
                    favourite = true;
                    adapter.hideCollectView();
                    startPlanGroup.setVisibility(View.VISIBLE);

                    ToastUtil.showToast(CourseDetailActivity.this, "参加成功");
                    MobclickAgent.onEvent(CourseDetailActivity.this,"CollectCourseID");


                } else if (2 == dataEvent.type) {

                    // Type 2 means leaving succeeded, which reverses the type 1 changes.
                    favourite = false;
                    adapter.showCollectView();
                    startPlanGroup.setVisibility(View.GONE);
                    ToastUtil.showToast(CourseDetailActivity.this, "退出成功");

                } else if (3 == dataEvent.type) {

                    // Type 3 is the resource list requested by startPlan. It replaces both file
                    // lists, and prepareDownload then adds the music file and picks the download
                    // path.
                    CourseResourceData res = (CourseResourceData) dataEvent.data;
                    planFiles.clear();
                    lessonFiles.clear();
                    planFiles.addAll(res.getPlanFiles());
                    lessonFiles.addAll(res.getLessonFiles());
                    prepareDownload();

                } else if (4 == dataEvent.type) {

                    // Type 4 means the download finished. startPlan re-checks local storage and,
                    // now that the files are present, opens the player.
                    DummyLog.log("FileDownLoad", "下载成功");
                    startPlan();

                } else if (5 == dataEvent.type) {
                    // New contents are appended to barrages first. If the list was already
                    // non-empty, its size now exceeds the page size and the adapter appends; for
                    // example 20 held plus 10 new gives 30 > 10. A first page of 10 gives 10 ==
                    // 10, so the list is set instead.
                    List<BarrageModel> res = (List<BarrageModel>) dataEvent.data;
                    for (BarrageModel b : res) {
                        barrages.add(b.getContent());
                    }
                    if (barrages.size() > res.size()) {
                        adapter.appendBarrageList(barrages);
                    } else {
                        adapter.setBarrageList(barrages);
                    }
                }

            }
        }));

        // The error arg tells which request failed. Only a failed lesson load (arg 0) replaces the
        // page; the others just toast the error text.
        addDisposable(((CourseDetailPresenter) viewModel).errorObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<BasePresenter.ErrorEvent2>() {
            @Override
            public void accept(BasePresenter.ErrorEvent2 errorEvent) {
                if (0 == errorEvent.arg) {
                    switch (errorEvent.code) {
                        // Code -2 gets the network-error view, whose reload calls the same load as
                        // onResume. Every other code gets the generic error view.
                        case -2:
                            commonView.showNetError();
                            break;
                        default:
                            commonView.showError();
                            break;
                    }
                } else if (1 == errorEvent.arg) {

                    ToastUtil.showToast(CourseDetailActivity.this, "" + errorEvent.data.toString());

                } else if (2 == errorEvent.arg) {

                    ToastUtil.showToast(CourseDetailActivity.this, "" + errorEvent.data.toString());

                } else if (3 == errorEvent.arg) {

                    ToastUtil.showToast(CourseDetailActivity.this, "" + errorEvent.data.toString());

                } else if (4 == errorEvent.arg) {

                    ToastUtil.showToast(CourseDetailActivity.this, "" + errorEvent.data.toString());

                }
            }
        }));

        addDisposable(((CourseDetailPresenter) viewModel).loadingObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<BasePresenter.LoadingEvent2>() {
            @Override
            public void accept(BasePresenter.LoadingEvent2 loadingEvent) {


                // Type 0 only shows the loading view when loading starts. The data or error
                // handler later replaces it with content, empty or error.
                if (loadingEvent.type == 0) {
                    if (loadingEvent.loading) {
                        commonView.showLoading();
                    }
                } else if (1 == loadingEvent.type) {
                    setLoading(loadingEvent.loading);
                } else if (2 == loadingEvent.type) {
                    setLoading(loadingEvent.loading);
                } else if (3 == loadingEvent.type) {
                    setLoading(loadingEvent.loading);
                } else if (4 == loadingEvent.type) {
                    // Type 4 carries download progress. The bar takes the percent truncated to an
                    // int, and the text shows current and total bytes in MB. The end of loading
                    // hides the bar.
                    if (loadingEvent.loading) {
                        DownloadProgress progress = (DownloadProgress) loadingEvent.data;
                        downloadView.setVisibility(View.VISIBLE);
                        DummyLog.log("FileDownLoad", "progerss " + progress.getPercent());
                        downloadPro.setProgress((int) progress.getPercent());
                        downloadTv.setText("正在下载" + NetworkUtils.bytesToMb(progress.getCurrentBytes()) + "M / " + NetworkUtils.bytesToMb(progress.getTotalBytes()) + "M");
                    } else {
                        downloadView.setVisibility(View.GONE);

                    }
                }
            }
        }));
    }

    /**
     * Reloads on every resume, so the page refreshes after returning from another screen. The
     * cached barrages and currentPlan persist.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (loadByDate) {
            ((CourseDetailPresenter) viewModel).loadLessonByDate(courseId, courseDate);
        } else {
            ((CourseDetailPresenter) viewModel).loadLesson(courseId, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the animation flag so a half-finished expand cannot block the next tap after
        // resume. It then collapses any open video row and pauses it.
        videoAnimating = false;
        vedioParentView.setVisibility(View.GONE);

        if (playerView != null && videoHolder != null && expandIcon != null) {
            SimplePlayerControl.getInstance().pausePlayback(playerView);
            ViewGroup.LayoutParams params = videoHolder.getLayoutParams();
            params.height = collapsedHeight;
            videoHolder.setLayoutParams(params);
            playerView.setVisibility(View.GONE);
            // A rotation of 90 marks the collapsed state. showVideo ends at 270 for expanded.
            expandIcon.setRotation(90);
        }
    }

    private int collapsedHeight = 0;
    private int expandedHeight = 0;
    /**
     * The expand arrow of the row last tapped. Both animations rotate it, so it must be set before
     * either starts.
     */
    private ImageView expandIcon;
    /**
     * Overlay shown while a video is expanded. updateVideoLayout sizes vedioTopView to the row's
     * top and vedioItemView to the row's height, and a tap on the overlay collapses the video.
     */
    @BindView(R.id.vedioParentView)
    View vedioParentView;

    @BindView(R.id.vedioTopView)
    View vedioTopView;

    @BindView(R.id.vedioItemView)
    View vedioItemView;

    @BindView(R.id.startPlanView)
    View startPlanView;

    @BindView(R.id.startPlanGroup)
    ViewGroup startPlanGroup;

    /**
     * Download bar, its progress and its text. Only loading-stream type 4 changes them.
     */
    @BindView(R.id.downloadView)
    View downloadView;

    @BindView(R.id.downloadPro)
    ProgressBar downloadPro;
    @BindView(R.id.downloadTv)
    TextView downloadTv;

    /**
     * Wires reload, segment expand/collapse, toolbar fading on scroll, and the click targets
     * handled by onClick.
     */
    private void setListeners() {
        commonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                if (loadByDate) {
                    ((CourseDetailPresenter) viewModel).loadLessonByDate(courseId, courseDate);
                } else {
                    ((CourseDetailPresenter) viewModel).loadLesson(courseId, false);
                }
            }
        });
        adapter.setOnSegmentClickListener(new CourseDetailAdapter.SegmentClickListener() {
            @Override
            public void onSegmentClick(TimerSegment segment, SimplePlayerView segmentVedio, View itemView, ImageView expandView) {


                // Taps are ignored while an expand or collapse is running, so two animators never
                // resize rows at once.
                if (videoAnimating) {
                    return;
                }
                videoAnimating = true;
                expandIcon = expandView;
                boolean isMirror = segment.isVideoMirror();

                // Three cases. First tap plays and expands this row. A tap on the same row
                // collapses it if shown, or replays it if hidden. A tap on another row plays and
                // expands that row and makes it the current one.
                if (playerView == null) {
                    playerView = segmentVedio;
                    videoHolder = itemView;
                    segmentVedio.setVisibility(View.VISIBLE);
                    SimplePlayerControl.getInstance().playPathWithFlag(segmentVedio, segment.getVideoUrl(), isMirror);
                    showVideo(videoHolder, playerView);
                } else {
                    // The tag holds the row's adapter position, which syncPlayerPosition reads as
                    // an int. Equal tags mean the same row.
                    if (playerView.getTag().equals(segmentVedio.getTag())) {
                        if (playerView.getVisibility() == View.VISIBLE) {
                            hideVideo(videoHolder, playerView);
                        } else {
                            playerView.setVisibility(View.VISIBLE);
                            SimplePlayerControl.getInstance().playPathWithFlag(playerView, segment.getVideoUrl(), isMirror);
                            showVideo(videoHolder, playerView);
                        }
                    } else {
                        segmentVedio.setVisibility(View.VISIBLE);
                        SimplePlayerControl.getInstance().playPathWithFlag(segmentVedio, segment.getVideoUrl(), isMirror);
                        playerView = segmentVedio;
                        videoHolder = itemView;
                        showVideo(videoHolder, playerView);
                    }
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // lastFirstVisible starts at -1, so the initial layout does not trigger this. Only
                // a return to item 0 from a later position refreshes the whole adapter.
                if (lastFirstVisible != firstVisibleItem) {
                    if (lastFirstVisible != -1 && firstVisibleItem == 0) {
                        DummyLog.log("courseDetailAdapter.notifyItemChanged(0)");
                        adapter.notifyDataSetChanged();
                    }
                    lastFirstVisible = firstVisibleItem;
                }
                // Past the header item the toolbar is fully dark. Inside it, the header's
                // scrolled-off height picks light, dark or a blend.
                if (firstVisibleItem > 0) {
                    applyDarkToolbar();
                } else {
                    View firstVisibleView = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).getChildAt(0);
                    if (firstVisibleView != null) {
                        // When no child is laid out, the previous offset is kept.
                        scrollOffset = Math.abs(firstVisibleView.getTop());
                    }
                    if (scrollOffset < titleFadeStart) {
                        applyLightToolbar();
                    } else if (scrollOffset > titleFadeEnd) {
                        applyDarkToolbar();
                    } else {
                        // With a fade from 278px to 696px, an offset of 487 gives (487 - 278) *
                        // 255 / 418 = 127.
                        int alpha = (scrollOffset - titleFadeStart) * 255 / (titleFadeEnd - titleFadeStart);
                        updateToolbarAlpha(alpha);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        moreImageView.setOnClickListener(this);
        startPlanView.setOnClickListener(this);
        vedioParentView.setOnClickListener(this);
        muiscImageView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
    }

    /**
     * -1 means no scroll has been seen yet.
     */
    private int scrollOffset = 0;
    private int lastFirstVisible = -1;

    /**
     * The transparent state: white icons, hidden title, alpha 0, and a translucent dark status
     * bar.
     */
    public void applyLightToolbar() {
        toolbar.setNavigationIcon(R.drawable.white_navigation_icon);
        moreImageView.setImageResource(R.drawable.white_more_icon);
        muiscImageView.setImageResource(R.drawable.white_music_icon);
        titleView.setVisibility(View.GONE);
        toolbar.getBackground().setAlpha(0);
        setStatusBarColor(Color.parseColor("#99000000"));
    }

    /**
     * Above alpha 200 the icons turn dark and the title shows, so they stay readable on the mostly
     * opaque background. The background alpha itself is always applied.
     */
    public void updateToolbarAlpha(int alpha) {
        if (alpha > 200) {
            toolbar.setNavigationIcon(R.drawable.black_navigation_icon);
            moreImageView.setImageResource(R.drawable.black_more_icon);
            muiscImageView.setImageResource(R.drawable.black_music_icon);
            titleView.setVisibility(View.VISIBLE);
            setStatusBarColorRes(R.color.color_toolbar_bg);
        } else {
            toolbar.setNavigationIcon(R.drawable.white_navigation_icon);
            moreImageView.setImageResource(R.drawable.white_more_icon);
            muiscImageView.setImageResource(R.drawable.white_music_icon);
            titleView.setVisibility(View.GONE);
            setStatusBarColor(Color.parseColor("#99000000"));

        }
        toolbar.getBackground().setAlpha(alpha);
    }


    /**
     * The opaque state, also used once the header has scrolled out of view.
     */
    public void applyDarkToolbar() {
        toolbar.setNavigationIcon(R.drawable.black_navigation_icon);
        moreImageView.setImageResource(R.drawable.black_more_icon);
        muiscImageView.setImageResource(R.drawable.black_music_icon);
        titleView.setVisibility(View.VISIBLE);
        toolbar.getBackground().setAlpha(255);
        setStatusBarColorRes(R.color.color_toolbar_bg);
    }

    /**
     * True while a row is expanding or collapsing. It gates segment taps and overlay taps.
     */
    private boolean videoAnimating = false;

    /**
     * Fades the player in over 300 ms while growing the row and syncing the overlay on each frame.
     * The flag stays set until the value reaches 1.
     */
    public void showVideo(final View itemView, final View videoView) {
        ObjectAnimator o = ObjectAnimator.ofFloat(videoView, "alpha", 0f, 1.0f).setDuration(300);
        o.start();
        o.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                // With collapsed 300px and expanded 930px, a value of 0.5 gives 630 * 0.5 + 300 =
                // 615px.
                params.height = (int) ((expandedHeight - collapsedHeight) * (value)) + collapsedHeight;
                itemView.setLayoutParams(params);
                videoView.setAlpha(value);
                // Keeps the growing row fully visible by scrolling to it when it leaves the
                // completely visible range.
                syncPlayerPosition();
                updateVideoLayout(videoHolder, value);
                // Turns the arrow from 90 to 270 as the value goes from 0 to 1.
                expandIcon.setRotation(90 + value * 180);
                if (value >= 1.0f) {
                    expandIcon.setRotation(270);
                    videoAnimating = false;
                } else {
                    videoAnimating = true;
                }
            }
        });
    }

    /**
     * Reverses showVideo. The height goes back to collapsed and the arrow turns from -90 to 90 as
     * the value falls to 0. The player is paused and hidden only at the end.
     */
    public void hideVideo(final View itemView, final View videoView) {
        ObjectAnimator o = ObjectAnimator.ofFloat(videoView, "alpha", 1.0f, 0f).setDuration(300);
        o.start();
        o.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                params.height = (int) ((expandedHeight - collapsedHeight) * (value)) + collapsedHeight;
                itemView.setLayoutParams(params);
                videoView.setAlpha(value);
                videoAnimating = true;
                expandIcon.setRotation(90 - value * 180);
                // The value is tested against 0.001 rather than equality with 0.
                if (value <= 0.001f) {
                    SimplePlayerControl.getInstance().pausePlayback(playerView);
                    videoView.setVisibility(View.GONE);
                    videoAnimating = false;
                }
            }
        });
    }

    /**
     * Does nothing unless a player is showing. It scrolls to the playing row when the row is
     * before the first, or at or after the last, completely visible position.
     */
    private void syncPlayerPosition() {
        if (playerView == null || playerView.getVisibility() != View.VISIBLE) {
            return;
        }
        playingPosition = (int) playerView.getTag();
        firstVisiblePos = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        lastVisiblePos = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
        if (playingPosition < firstVisiblePos || playingPosition >= lastVisiblePos) {
            mRecyclerView.scrollToPosition(playingPosition);
        }
    }

    /**
     * Lines the overlay's spacer and row-sized area up with the expanding row's current bounds.
     * The overlay's alpha follows the animation.
     */
    private void updateVideoLayout(final View itemView, float value) {
        ViewGroup.LayoutParams params = vedioTopView.getLayoutParams();
        params.height = itemView.getTop();
        vedioTopView.setLayoutParams(params);
        ViewGroup.LayoutParams itemParams = vedioItemView.getLayoutParams();
        itemParams.height = itemView.getBottom() - itemView.getTop();
        vedioItemView.setLayoutParams(itemParams);

        vedioParentView.setVisibility(View.VISIBLE);
        vedioParentView.setAlpha(value);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.moreImageView:
                showJoinDialog();
                break;
            case R.id.startPlanView:
                startPlan();
                break;
            case R.id.vedioParentView:
                // Overlay taps are ignored mid-animation. Otherwise the overlay and player are
                // hidden and the row collapses.
                if (!videoAnimating) {
                    vedioParentView.setVisibility(View.GONE);
                    playerView.setVisibility(View.GONE);
                    hideVideo(videoHolder, playerView);
                }
                break;
            case R.id.muiscImageView:
                // The music page only opens once a plan has been chosen, and it is given that
                // plan's music id.
                if (currentPlan != null) {
                    startActivity(MusicDisplayActivity.createIntent(CourseDetailActivity.this, currentPlan.getBgmId()));
                }
                break;
        }
    }

    /**
     * Mirrors the lesson's joined state. Data events 0, 1 and 2 update it, and it decides which
     * action showJoinDialog offers.
     */
    private boolean favourite = false;

    /**
     * Offers one action, chosen by the current favourite state: leave when joined, join otherwise.
     * Index 0 sends the matching presenter request, whose result arrives as data event 1 or 2.
     */
    public void showJoinDialog() {
        if (favourite) {
            List<CharSequence> items = new ArrayList<>();
            items.add("退出训练");
            actionSheet.setItems(new BottomPopupWindow.OnItemSelectListener() {
                @Override
                public void onItemSelected(CharSequence item, int which) {
                    switch (which) {
                        case 0:
                            ((CourseDetailPresenter) viewModel).removeFavourite(courseId);
                            break;
                    }
                }
            }, items).show();
        } else {
            List<CharSequence> items = new ArrayList<>();
            items.add("参加训练");
            actionSheet.setItems(new BottomPopupWindow.OnItemSelectListener() {
                @Override
                public void onItemSelected(CharSequence item, int which) {
                    switch (which) {
                        case 0:
                            ((CourseDetailPresenter) viewModel).addFavourite(courseId);
                            break;
                    }
                }
            }, items).show();
        }
    }

    /**
     * Does nothing until both lesson and plan are loaded. It builds the source records, validates
     * the music fields, then either requests resources, opens the player, or goes straight to the
     * download step.
     */
    private void startPlan() {
        if (currentPlan != null && lesson != null) {
            todaySources.clear();
            // A single record for today's plan. Both the lesson id and the plan id come from the
            // loaded data.
            PlanSourceData data = new PlanSourceData(
                    null,
                    lesson.getId(),
                    currentPlan.getId(),
                    currentPlan.getSourceMd5(),
                    currentPlan.getSourceUrl(),
                    lesson.getSourceUrl(),
                    lesson.getSourceMd5(),
                    lesson.getId());

            todaySources.add(data);
            allSources.clear();
            // One record per plan source in the lesson, used when the whole lesson is downloaded.
            for (PlanSource source : lesson.getPlanSources()) {
                PlanSourceData dataAll = new PlanSourceData(
                        null,
                        lesson.getId(),
                        source.getPlanId(),
                        source.getSourceMd5(),
                        source.getSourceUrl(),
                        lesson.getSourceUrl(),
                        lesson.getSourceMd5(),
                        lesson.getId());
                allSources.add(dataAll);
            }
            boolean isLessonMatch = false;
            if (lesson.getType() == 0) {
                isLessonMatch = sourceDb.hasLesson(lesson.getSourceUrl());
            } else {
                isLessonMatch = sourceDb.isPlanMatch(lesson.getId(), lesson.getSourceMd5(), currentPlan.getId(), currentPlan.getSourceMd5());
            }
            // validateBgm returns true when a music field is missing. A toast has already been
            // shown, so nothing starts.
            if (validateBgm()) {
                return;
            } else {

                boolean plans = sourceDb.hasMusicSource(currentPlan.getBgmId());
                // Lesson files missing: request the resource list, which returns as data event 3.
                // Lesson and music present: open the player and close this page. Lesson present
                // but music missing: clear all lists so prepareDownload queues only the music
                // file.
                if (!isLessonMatch) {
                    ((CourseDetailPresenter) viewModel).requestCourseResources(lesson, currentPlan, false);
                } else if (isLessonMatch && plans) {
                    // The last flag is true only for lesson type 0. A null type gives false.
                    PlayCenterActivity.start(CourseDetailActivity.this,
                            currentPlan,
                            lesson.getId(),
                            currentPlan.getIndex(),
                            lesson.getType() != null && lesson.getType() == 0 ? true : false
                           );
                    finish();
                } else {
                    todaySources.clear();
                    allSources.clear();
                    if (planFiles != null)
                        planFiles.clear();
                    if (lessonFiles != null)
                        lessonFiles.clear();
                    prepareDownload();
                }
            }

        }
    }

    /**
     * Collects the filenames already stored locally. The music file is added to both lists when it
     * is not stored. A file is then counted toward a total only when its URL's filename is absent
     * locally.
     */
    private void prepareDownload() {
        List<SourceData> localFileData = FitnessDbManager.getInstance(CourseDetailActivity.this).loadSourceData();
        // Only the keys matter; each filename maps to itself.
        Map hasFiles = new HashMap<String, String>();

        for (SourceData localSource : localFileData) {
            hasFiles.put(localSource.getFilename(), localSource.getFilename());
        }

        // These are the same music checks as validateBgm. They repeat here because data event 3
        // calls this method directly without going through startPlan.
        if (TextUtils.isEmpty(currentPlan.getBgm())) {
            ToastUtil.showToast(this, "bgm为空");
            return;
        }
        if (TextUtils.isEmpty(currentPlan.getBgmId())) {
            ToastUtil.showToast(this, "bgmId为空");
            return;
        }
        if (TextUtils.isEmpty(currentPlan.getBgmName())) {
            ToastUtil.showToast(this, "bgmName为空");
            return;
        }
        if (currentPlan.getBgmSize() == null) {
            ToastUtil.showToast(this, "bgmSize为空");
            return;
        }

        if (!sourceDb.hasMusicSource(currentPlan.getBgmId())) {
            FileResourceResponse bgm = new FileResourceResponse();
            bgm.setMd5(currentPlan.getBgmMd5());
            bgm.setUrl(currentPlan.getBgm());
            bgm.setSize(currentPlan.getBgmSize());
            planFiles.add(bgm);
            lessonFiles.add(bgm);
        }

        todaySizeMb = 0;
        for (FileResourceResponse todayFile : planFiles) {
            if (hasFiles.get(NetworkUtils.toFileName(todayFile.getUrl())) == null) {
                todaySizeMb += todayFile.getSize();
            }
        }

        todaySizeMb = NetworkUtils.bytesToMb(todaySizeMb);

        // Nothing left to fetch for today, so the plan records are saved and the player opens
        // right away.
        if (todaySizeMb == 0) {
            FitnessDbManager.getInstance(this).savePlanSources(todaySources);
            PlayCenterActivity.start(CourseDetailActivity.this,
                    currentPlan,
                    lesson.getId(),
                    currentPlan.getIndex(),
                    lesson.getType() != null && lesson.getType() == 0 ? true : false
                   );
            finish();
            return;
        }


        allSizeMb = 0;
        for (FileResourceResponse allFile : lessonFiles) {
            if (hasFiles.get(NetworkUtils.toFileName(allFile.getUrl())) == null) {
                allSizeMb += allFile.getSize();
            }
        }

        allSizeMb = NetworkUtils.bytesToMb(allSizeMb);

        // If the whole lesson adds nothing beyond today, or exceeds 100MB, only today is offered.
        // For example, today 12MB and all 45MB shows the choice dialog, while all 150MB goes
        // straight to confirmDownload.
        if (todaySizeMb == allSizeMb || allSizeMb > 100) {
            confirmDownload();
        } else {
            showDownloadAllDialog();
        }
    }

    /**
     * Returns true, after a toast, at the first missing field among music URL, id, name and size.
     * It returns false when all are present.
     */
    private boolean validateBgm() {
        boolean res = TextUtils.isEmpty(currentPlan.getBgm());
        if (res) {
            ToastUtil.showToast(this, "bgm为空");
            return res;
        }
        if (TextUtils.isEmpty(currentPlan.getBgmId())) {
            ToastUtil.showToast(this, "bgmId为空");
            return true;
        }
        if (TextUtils.isEmpty(currentPlan.getBgmName())) {
            ToastUtil.showToast(this, "bgmName为空");
            return true;
        }
        if (currentPlan.getBgmSize() == null) {
            ToastUtil.showToast(this, "bgmSize为空");
            return true;
        }
        return false;
    }


    /**
     * Source records and file lists passed to the presenter's download. The today pair is used for
     * one plan and the lesson pair for the whole lesson.
     */
    private List<PlanSourceData> todaySources = new ArrayList<>();
    private List<PlanSourceData> allSources = new ArrayList<>();
    private List<FileResourceResponse> planFiles = new ArrayList<>();
    private List<FileResourceResponse> lessonFiles = new ArrayList<>();

    public void confirmDownload() {
        String todayDialogMsg = "今日课程约" + todaySizeMb + "MB，确认下载？";
        // On WIFI today's files download at once. On other networks a confirm dialog shows today's
        // size first.
        if (DensityUtils.getNetworkType(this).equals("WIFI")) {
            ((CourseDetailPresenter) viewModel).downloadResources(planFiles, todaySources, currentPlan, false, null);
        } else {
            DialogHelper.showConfirmCancelDialog(this, "下载课程",
                    "您当前处于非WIFI环境\n" + todayDialogMsg,
                    "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((CourseDetailPresenter) viewModel).downloadResources(planFiles, todaySources, currentPlan, false, null);
                        }
                    },
                    "取消");
        }
    }

    public void showDownloadAllDialog() {
        String todayDialogMsg = "下载今日(" + todaySizeMb + "MB)";
        String allDialogMsg = "下载全部(" + allSizeMb + "MB)";
        String tips = "";
        // Only the hint text depends on the network type. Both choices are always offered.
        if (DensityUtils.getNetworkType(this).equals("WIFI")) {
            tips = "当前是WIFI环境，建议下载全部";
        } else {
            tips = "当前为非WIFI环境，下载会产生流量消耗";
        }
        DialogHelper.showConfirmCancelDialogWithListeners(this, "下载课程", tips,
                todayDialogMsg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((CourseDetailPresenter) viewModel).downloadResources(planFiles, todaySources, currentPlan, false, null);
                    }
                },
                allDialogMsg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((CourseDetailPresenter) viewModel).downloadResources(lessonFiles, allSources, currentPlan, true, lesson);
                    }
                });

    }

    @Override
    protected String getPageName() {
        return "课程详情页";
    }


    /**
     * Opens the page for a course in normal mode, which picks today's plan.
     */
    public static void start(Context context, String courseId) {
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra(EXTRA_COURSE_DETAIL_ID, courseId);
        intent.putExtra(EXTRA_LOAD_DATA, false);
        context.startActivity(intent);
    }

    /**
     * Opens the page in date mode. The date is forwarded to loadLessonByDate on each resume.
     */
    public static void startForDate(Context context, String courseId, int date) {
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra(EXTRA_COURSE_DETAIL_ID, courseId);
        intent.putExtra(EXTRA_LOAD_DATA, true);
        intent.putExtra(EXTRA_COURSE_DATE, date);
        context.startActivity(intent);
    }

    /**
     * Barrage texts gathered across all pages. The list is never cleared, so reloads reuse it and
     * paging continues from its last entry.
     */
    private List<String> barrages = new ArrayList<>();
}
