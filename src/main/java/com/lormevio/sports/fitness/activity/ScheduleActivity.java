/*
 * Shows the plan as a vertical list with a floating copy of its sticky header laid over the list,
 * and fills it from a SchedulePresenter. initData first builds the list and the floating header,
 * then subscribes to the presenter's data, error and loading streams, then wires the reload
 * button. The stream callbacks feed the adapter and switch CommonView between loading, content and
 * error states. loadSchedule is called on start, on reload and in onRestart, so each return to
 * this screen fetches the plan again. The toolbar menu opens the change screen or asks for
 * confirmation before a reset.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.ScheduleAdapter;
import com.lormevio.sports.fitness.device.DialogHelper;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.DividerItemDecoration;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.SchedulePresenter;
import com.pelrorex.tryfits.common.data.ResponseDatas.ScheduleBean;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class ScheduleActivity extends AbsMVVMBaseActivity {
    /**
     * Takes no extras; the screen loads its own data once it is created.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ScheduleActivity.class));
    }

    @BindView(R.id.commonView)
    CommonView   commonView;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    /**
     * Created in setupRecyclerView and filled by the data stream callback, so it must exist before
     * observeViewModel subscribes.
     */
    private ScheduleAdapter adapter;
    /**
     * A second header view owned by this activity, not by the list, that stays pinned over the top
     * of the list while the list's own header row is scrolled away.
     */
    private ScheduleAdapter.StickyHeaderHolder headerHolder;

    @Override
    protected BasePresenter createViewModel() {
        // Delegates to the same factory that observeViewModel uses, so both build a presenter
        // bound to this activity.
        return createSchedulePresenter();
    }

    protected SchedulePresenter createSchedulePresenter() {
        return new SchedulePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_schedule_main_layout;
    }

    @Override
    protected void initData() {
        // Order matters here: the data callback uses adapter and headerHolder, and the reload
        // listener casts viewModel, which observeViewModel assigns.
        setupRecyclerView();
        observeViewModel();
        setupReloadListener();
    }

    private void setupRecyclerView() {
        setToolbarTitle("我的方案");
        toolbar.setPopupTheme(R.style.OverflowMenuStyle);
        // The inflated menu supplies the change_schedule and reset_schedule items handled in
        // onMenuItemSelected.
        inflateToolbarMenu(R.menu.menu_schedule_layout);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new ScheduleAdapter(this);
        mRecyclerView.setAdapter(adapter);

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        // The holder comes from the adapter, so it uses the same layout and binding as the in-list
        // header row. It starts hidden until the scroll listener decides otherwise.
        headerHolder = adapter.createStickyHeader(frameLayout);
        headerHolder.itemView.setVisibility(View.GONE);
        // Index 1 puts it after the frame's first child, and a FrameLayout draws later children on
        // top, so the copy overlays that child.
        frameLayout.addView(headerHolder.itemView, 1);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(Color.parseColor("#DEDEDE"), DensityUtils.dp2px
                (this, 0.5f));
        itemDecoration.setup();
        // Offset 0 lets the 0.5 dp divider run the full width of the list.
        itemDecoration.setOffset(0);
        mRecyclerView.addItemDecoration(itemDecoration);

        // Show the floating header copy only while the real header is scrolled out of view
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Picks the row under a point 5 px below the list's top edge at mid-width, which
                // is the row currently at the top. When no row is there, as with an empty list,
                // the visibility is left as it was.
                View view = recyclerView.findChildViewUnder(recyclerView.getMeasuredWidth() / 2, 5);

                if (view != null) {
                    int top = view.getTop();
                    RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);

                    if (viewHolder instanceof ScheduleAdapter.StickyHeaderHolder) {
                        // The real header is at the top. While its top is still below the list
                        // edge (e.g. top = 3) the copy is hidden so the two don't double up; once
                        // it slides above the edge (top = -20) the copy takes over.
                        headerHolder.itemView.setVisibility(top > 0 ? View.GONE : View.VISIBLE);
                    } else if (viewHolder instanceof ScheduleAdapter.DayHeaderHolder) {
                        // When a day header reaches the top, the copy is hidden.
                        headerHolder.itemView.setVisibility(View.GONE);
                    } else {
                        // Any other row at the top means the header has scrolled away, so the copy
                        // is shown.
                        headerHolder.itemView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void observeViewModel() {
        // Replaces whatever createViewModel returned; the three subscriptions below and every
        // later loadSchedule call go to this instance.
        viewModel = createSchedulePresenter();
        // Each subscription is handed to addDisposable, and results are moved to the main thread
        // before they touch views.
        addDisposable(((SchedulePresenter) viewModel).dataObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent2>() {
                    @Override
                    public void accept(BasePresenter.DataEvent2 event) {
                        // Only events of type 0 are handled; other events on the same stream are
                        // ignored here.
                        if (event.type == 0) {
                            ScheduleBean scheduleBean = (ScheduleBean) event.data;
                            adapter.setData(scheduleBean);
                            // Rebinding the floating copy after each load keeps it in step with
                            // the adapter's new data.
                            adapter.bindStickyHeader(headerHolder, 1, false);
                            commonView.showContent();
                        }
                    }
                }));

        addDisposable(((SchedulePresenter) viewModel).errorObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent2 event) {
                        // Only errors with arg 0 change the view. Code -2 gets the network-error
                        // state, and any other code gets the generic error state.
                        if (event.arg == 0) {
                            if (event.code == -2) {
                                commonView.showNetError();
                            } else {
                                commonView.showError();
                            }
                        }
                    }
                }));

        addDisposable(((SchedulePresenter) viewModel).loadingObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent2 event) {
                        // Only the start of a type-0 load switches to the loading state. The
                        // screen leaves it through showContent or through one of the error states
                        // above.
                        if (event.type == 0 && event.loading) {
                            commonView.showLoading();
                        }
                    }
                }));

        ((SchedulePresenter) viewModel).loadSchedule();
    }

    private void setupReloadListener() {
        // The reload button repeats the same load, and its results arrive through the
        // subscriptions made in observeViewModel.
        commonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((SchedulePresenter) viewModel).loadSchedule();
            }
        });
    }

    /**
     * Back from the change screen: the plan is loaded again, so a change shows.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        ((SchedulePresenter) viewModel).loadSchedule();
    }

    @Override
    protected boolean onMenuItemSelected(MenuItem item) {
        // Starts as true so both handled items report the event as consumed; only unknown ids fall
        // through to the base class.
        boolean result = true;
        int id = item.getItemId();
        if (id == R.id.change_schedule) {
            ChangeScheduleActivity.launch(this);
            // Logs an analytics event each time the change screen is opened.
            MobclickAgent.onEvent(this, "ChangeScheduleID");
        } else if (id == R.id.reset_schedule) {
            // Nothing is reset in this method: confirming the dialog only opens
            // BasicInformationActivity.
            DialogHelper.showConfirmCancelDialog(this, "温馨提示", "确认重置?", "确定", new View
                    .OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasicInformationActivity.start(ScheduleActivity.this);
                }
            }, "取消");
        } else {
            result = super.onMenuItemSelected(item);
        }
        return result;
    }

    @Override
    protected String getPageName() {
        // Fixed page name returned to the base class.
        return "方案页";
    }
}
