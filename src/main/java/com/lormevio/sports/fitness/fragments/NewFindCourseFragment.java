/*
 * Shows course labels in one list and the course intros for the selected label in another, loading
 * both through a CourseListPresenter and reacting to its data, loading and error streams on the
 * main thread. Tapping a label or flinging the intro list switches the label and asks the
 * presenter for new intros. Two shared flags gate this: searching blocks overlapping requests
 * until a data or error event clears it, and userScrolled requires a swipe-state change before a
 * fling can switch labels again.
 */
package com.lormevio.sports.fitness.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.CourseIntroAdapter;
import com.lormevio.sports.fitness.adapter.CourseLabelSelectAdapter;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.swipe.RecyclerViewWrapper;
import com.lormevio.sports.fitness.widget.swipe.SwipeHelper;
import com.lormevio.sports.fitness.widget.swipe.SwipeItem;
import com.lormevio.sports.fitness.widget.swipe.SwipeListener;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseLabelAndIntro;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.CourseListPresenter;
import com.pelrorex.tryfits.common.utils.Logger;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class NewFindCourseFragment extends BaseButterKnifeFragment {
    private static final String TAG = "NewFindCourseFragment";
    @BindView(R.id.label_recyclerview)
    RecyclerView labelRecycler;
    @BindView(R.id.intro_recyclerview)
    RecyclerView introRecycler;
    @BindView(R.id.commonview)
    CommonView commonview;

    private CourseLabelSelectAdapter labelAdapter;
    private CourseIntroAdapter introAdapter;

    /**
     * Set by any swipe-state change on the intro list and cleared by search, so each fling-driven
     * label switch needs a fresh drag first.
     */
    private boolean userScrolled = false;
    /**
     * True while a label request is pending; every data or error event resets it, which re-enables
     * taps and flings.
     */
    private boolean searching = false;

    @Override
    protected BasePresenter createViewModel() {
        return createPresenter();
    }
    /**
     * Builds a new presenter on each call; loadData keeps the one it creates in viewModel and
     * subscribes only to that one.
     */
    protected CourseListPresenter createPresenter() {
        return new CourseListPresenter(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_find_course_layout;
    }


    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        // initViews runs first because the event consumers in loadData use labelAdapter,
        // introAdapter and commonview, which it sets up.
        initViews();
        loadData();
    }

    private void loadData() {
        viewModel = createPresenter();
        // Events are moved to the main thread because the consumers touch views.
        addDisposable(((CourseListPresenter)viewModel).dataObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent2>() {
            @Override
            public void accept(BasePresenter.DataEvent2 event) throws Exception {
                int type = event.type;
                searching = false;
                // Type 0 is the first load and carries labels and intros together; types 3 and 4
                // carry only a replacement intro list, shown from the top.
                if (type == 0) {
                    commonview.showContent();
                    CourseLabelAndIntro response = (CourseLabelAndIntro)event.data;
                    // The first label is marked selected before the adapter gets the list, so the
                    // response must hold at least one label.
                    response.getLableList().get(0).setSelect(true);
                    labelAdapter.setLabels(response.getLableList());
                    introAdapter.setData(response.getIntroList());
                } else if (3 == type) {
                    introAdapter.setData((List)event.data);
                    introRecycler.scrollToPosition(0);
                } else if (4 == type) {
                    introAdapter.setData((List)event.data);
                    introRecycler.scrollToPosition(0);
                }
            }
        }));

        addDisposable(((CourseListPresenter)viewModel).loadingObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
            @Override
            public void accept(BasePresenter.LoadingEvent2 event) throws Exception {
                // Only the start of the initial load switches commonview to its loading state;
                // other loading events are ignored.
                if (event.type == 0) {
                    if (event.loading) {
                        commonview.showLoading();
                    }
                }
            }
        }));

        addDisposable(((CourseListPresenter)viewModel).errorObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
            @Override
            public void accept(BasePresenter.ErrorEvent2 event) throws Exception {
                int arg = event.arg;
                searching = false;
                // For the initial load, code -2 shows the network error page and -1 the service
                // error page, while other codes only toast. Failures of types 3 and 4 clear the
                // intro list.
                if (arg == 0) {
                    if (event.code == -2) {
                        commonview.showNetError();
                    } else if (event.code == -1) {
                        commonview.showServiceError();
                    }
                    ToastUtil.showToast(getActivity(), event.data + "");
                } else if (3 == arg) {
                    ToastUtil.showToast(getActivity(), event.data + "");
                    introAdapter.setData(null);
                } else if (4 == arg) {
                    ToastUtil.showToast(getActivity(), event.data + "");
                    introAdapter.setData(null);
                }
            }
        }));
        ((CourseListPresenter)viewModel).loadLabelsAndIntros();
    }

    private void initViews() {
        labelRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        introRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // While a request is pending the tap is refused with false; otherwise one is marked
        // pending and intros for the tapped label are refreshed.
        labelAdapter = new CourseLabelSelectAdapter(getActivity(), (position, label) -> {
            if (searching) {
                return false;
            }
            searching = true;
            ((CourseListPresenter)viewModel).loadRefresh(label);
            return true;
        });
        labelRecycler.setAdapter(labelAdapter);

        introAdapter = new CourseIntroAdapter(getActivity());

        SwipeHelper swipeHelper = new SwipeHelper(new RecyclerViewWrapper(introRecycler));
        swipeHelper.setOnSwipeFlingListener(new SwipeListener.OnSwipeFlingListener() {
            @Override
            public void onSwipeFling(SwipeItem item, int position, float velocity) {
                // Only a fling reported at position 3, after a drag and with nothing pending,
                // switches labels. For example, velocity 200 selects the previous label and
                // refreshes, −200 selects the next label and searches, and anything strictly
                // between −150 and 150 does nothing.
                boolean shouldRefresh = position == 3 && userScrolled && !searching;

                if (shouldRefresh) {
                    if (velocity >= 150) {
                        Logger.info(TAG, "刷新上一个");
                        String label = labelAdapter.selectPrevious();
                        search(label, true);
                    } else if (velocity <= -150) {
                        Logger.info(TAG, "刷新下一个");
                        String label = labelAdapter.selectNext();
                        search(label, false);
                    }
                }
            }
        });
        swipeHelper.setOnSwipeStateListener(new SwipeListener.OnSwipeStateListener() {
            @Override
            public void onSwipeStateChanged(SwipeItem item, int position, int newState) {
                Logger.info(TAG, "newState = " + newState);
                // States 0, 1 and 2 all count as the user having scrolled.
                if (newState == 1 || newState == 2 || newState == 0) {
                    userScrolled = true;

                }
            }
        });
        introRecycler.setAdapter(introAdapter);
        // Reloading from the error page repeats the whole initial load of labels and intros.
        commonview.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                //失败重新加载
                ((CourseListPresenter)viewModel).loadLabelsAndIntros();
            }
        });
    }

    private void search(String label, boolean previous) {
        // Cleared even when the label is empty; an empty label starts nothing and leaves searching
        // as it was.
        userScrolled = false;
        if (!TextUtils.isEmpty(label)) {
            searching = true;
            // Waits 250 ms, then on the main thread scrolls the label list to the new selection,
            // redraws it and requests courses. previous=true uses loadRefresh and false uses
            // loadSearch.
            addDisposable(
                    Observable.timer(250L, TimeUnit.MILLISECONDS)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long l) throws Exception {
                                    labelRecycler.smoothScrollToPosition(labelAdapter.getSelectedIndex());
                                    labelAdapter.notifyDataSetChanged();
                                    //请求搜索课程数据
                                    if (previous) {
                                        ((CourseListPresenter)viewModel).loadRefresh(label);
                                    } else {
                                        ((CourseListPresenter)viewModel).loadSearch(label);
                                    }
                                }
                            }));
        }
    }

    @Override
    public void onPageStart() {
        // Reports this page to analytics under a fixed name; onPageEnd closes it with the same
        // name.
        MobclickAgent.onPageStart("首页课程标签页");
    }

    @Override
    public void onPageEnd() {
        MobclickAgent.onPageEnd("首页课程标签页");
    }
}
