/*
 * Shows a paged list of courses for the course label passed in the starting intent, and opens a
 * course's detail screen when an item is tapped. A CourseIntroPresenter does the loading and
 * reports back through three streams: data, error and loading. These are observed on the main
 * thread and drive CommonView's state, the adapter and the swipe spinner. The flags loadingMore
 * and noMoreData are shared between the scroll listener, the refresh listener and the stream
 * handlers. The scroll listener sets loadingMore before asking for the next page, and the data or
 * error handler clears it. The first load is requested only after all three subscriptions are in
 * place.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.CourseInfoAdapter;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.CourseIntroPresenter;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

public class CourseIntroActivity extends AbsMVVMBaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key under which start() stores the course label and setupViews() reads it back.
	 */
	public static final String EXTRA_COURSE_LABEL = "COURSE_LABLE_TAG";
	/**
	 * Page size passed to the first load, to each refresh or reload, and to each load-more
	 * request.
	 */
	private static final int PAGE_SIZE = 10;
	@BindView(R.id.leftImgView)
	ImageView leftImgView;
	@BindView(R.id.titleTextView)
	TextView titleTextView;
	@BindView(R.id.mRecyclerView)
	RecyclerView mRecyclerView;
	@BindView(R.id.mSwipeRefreshLayout)
	SwipeRefreshLayout mSwipeRefreshLayout;
	@BindView(R.id.commonView)
	CommonView commonView;
	/**
	 * True from the moment a load-more request is sent until its data or error event arrives.
	 * Refresh and further load-more requests are refused while it is set.
	 */
	private boolean loadingMore = false;
	/**
	 * Set only from the size of a load-more page; an empty page stops further scroll-triggered
	 * loads.
	 */
	private boolean noMoreData = false;
	private CourseInfoAdapter adapter;
	private String courseLabel;

	@Override
	protected BasePresenter createViewModel() {
		return createPresenter();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_courseinfo_main_layout;
	}

	@Override
	protected void initData() {
		// Views and the adapter are created first, because the stream handlers and listeners both
		// use the adapter.
		setupViews();
		observeViewModel();
		setupListeners();
	}

	private void setupViews() {
		titleTextView.setText(getString(R.string.course_list_title));
		courseLabel = getIntent().getStringExtra(EXTRA_COURSE_LABEL);
		adapter = new CourseInfoAdapter(this);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setAdapter(adapter);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);
	}

	private void observeViewModel() {
		viewModel = createPresenter();
		// 数据变化订阅
		addDisposable(((CourseIntroPresenter) viewModel).dataObservable()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<BasePresenter.DataEvent2>() {
					@Override
					public void accept(BasePresenter.DataEvent2 dataEvent) throws Exception {
						// Only type 0 data events are handled. Content is shown if the page has
						// items, or if this is a load-more and the adapter already holds a course.
						// So an empty last page keeps the list visible, while an empty first page
						// shows the empty view.
						if (dataEvent.type == 0) {
							List courses = (List) dataEvent.data;
							if (courses.size() > 0 || (loadingMore && adapter.getLastId() != null)) {
								commonView.showContent();
							} else {
								commonView.showEmpty();
							}
							// A load-more appends and records whether the list is exhausted; any
							// other load replaces the list. E.g. a load-more returning 0 courses
							// sets noMoreData, so later scrolls send no request.
							if (loadingMore) {
								CourseIntroActivity.this.noMoreData = courses.size() == 0;
								adapter.addCourses(courses);
							} else {
								adapter.setCourses(courses);
							}
							loadingMore = false;
						}
					}
				}));
		// 错误信息订阅
		addDisposable(((CourseIntroPresenter) viewModel).errorObservable()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
					@Override
					public void accept(BasePresenter.ErrorEvent2 errorEvent) throws Exception {
						// Only errors with arg 0 are handled. Code -2 shows the network-error view
						// and any other code the generic error view. The footer is hidden and
						// loadingMore is cleared so a later scroll can ask again.
						if (errorEvent.arg == 0) {
							switch (errorEvent.code) {
								case -2:
									commonView.showNetError();
									break;
								default:
									commonView.showError();
									break;
							}
							adapter.hideFooter();
							ToastUtil.showToast(getApplicationContext(), errorEvent.data.toString());
							loadingMore = false;
						}
					}
				})
		);
		// 等待框订阅
		addDisposable(((CourseIntroPresenter) viewModel).loadingObservable()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
					@Override
					public void accept(BasePresenter.LoadingEvent2 loadingEvent) throws Exception {
						// Loading true shows CommonView's loading state. Loading false only stops
						// the pull-to-refresh spinner, since the data and error handlers move
						// CommonView to content, empty or error.
						if (loadingEvent.type == 0) {
							if (loadingEvent.loading) {
								commonView.showLoading();
							} else {
								mSwipeRefreshLayout.setRefreshing(false);
							}
						}
					}
				}));
		// 加载课程数据
		((CourseIntroPresenter) viewModel).loadCourses(courseLabel, PAGE_SIZE);
	}

	private void setupListeners() {
		leftImgView.setOnClickListener(this);
		adapter.setOnItemClickListener(new CourseInfoAdapter.CourseClickListener() {
			@Override
			public void onCourseClick(String courseId) {
				CourseDetailActivity.start(CourseIntroActivity.this, courseId);
			}
		});
		// Retry from CommonView repeats the first-page load with the same label.
		commonView.setReloadListener(new CommonView.ReloadListener() {
			@Override
			public void onReload() {
				((CourseIntroPresenter) viewModel).loadCourses(courseLabel, PAGE_SIZE);
			}
		});
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (loadingMore) { // 加载更多中，不接受刷新请求
					mSwipeRefreshLayout.setRefreshing(false);
					return;
				}
				if (!NetworkUtils.isNetworkAvailable(CourseIntroActivity.this)) { // 没有可用网络，不发起刷新
					ToastUtil.showToast(CourseIntroActivity.this, R.string.net_error_msg);
					mSwipeRefreshLayout.setRefreshing(false);
					return;
				}
				// getFirstId is only used as an emptiness test; the refresh itself reloads the
				// first page like the initial load.
				String id = adapter.getFirstId();
				if (id == null) { // 课程列表为空，刷新请求无效
					mSwipeRefreshLayout.setRefreshing(false);
				} else { // 刷新课程列表
					((CourseIntroPresenter) viewModel).loadCourses(courseLabel, PAGE_SIZE);
				}
			}
		});
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (!NetworkUtils.isNetworkAvailable(CourseIntroActivity.this)) { // 无可用网络不参与滚动加载
					return;
				}
				LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
				// Position just past the last visible row; it equals getItemCount() exactly when
				// the last row is on screen. E.g. with 10 rows and row 9 visible, 10 == 10
				// triggers a load.
				int needLoadingIndex = layoutManager.findLastVisibleItemPosition() + 1;
				if (!noMoreData && // 判断是否没有更多数据
						!mSwipeRefreshLayout.isRefreshing() && // 判断下拉刷新是否已经在刷新
						!loadingMore) { // 判断加载更多是否已经在进行中
					if(needLoadingIndex == adapter.getItemCount()){
						// 加载更多
						loadingMore = true;
						// The next page is requested after the id of the last course already
						// shown, and the footer is shown while it loads.
						String lastId = adapter.getLastId();
						((CourseIntroPresenter) viewModel).loadMoreCourses(courseLabel, PAGE_SIZE, lastId);
						adapter.showFooter();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Only the back image finishes the screen; other ids are ignored.
		switch (view.getId()) {
			case R.id.leftImgView:
				finish();
				break;
			default:
				break;
		}
	}

	protected CourseIntroPresenter createPresenter() {
		return new CourseIntroPresenter(this);
	}

	@Override
	protected String getPageName() {
		return "课程列表页";
	}

	/**
	 * Starts this screen with the label that setupViews reads from EXTRA_COURSE_LABEL.
	 */
	public static void start(Activity activity, String courseLabel) {
		Intent intent = new Intent(activity, CourseIntroActivity.class);
		intent.putExtra(CourseIntroActivity.EXTRA_COURSE_LABEL, courseLabel);
		activity.startActivity(intent);
	}
}
