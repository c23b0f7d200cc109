/*
 * Shows a list of schedules that can be edited and then saved. At start it subscribes to the
 * presenter's data, error and loading streams and then requests the schedules; type 0 events carry
 * the list, and type 1 events confirm the save. The confirm view asks the user first and then
 * sends the adapter's current data to the presenter. The toolbar's end action, once the user
 * confirms, opens BasicInformationActivity. CommonView switches between loading, content, empty
 * and error states, and its reload repeats the initial load.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.ScheduleAdapter2;
import com.lormevio.sports.fitness.device.DialogHelper;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.ChangeSchedulePresenter;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 课表设置
 */

public class ChangeScheduleActivity extends AbsMVVMBaseActivity implements View.OnClickListener {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.commonView)
    CommonView commonView;

    @BindView(R.id.ConfirmTv)
    View ConfirmTv;

    @Override
    protected BasePresenter createViewModel() {
        return createSchedulePresenter();
    }

    /**
     * Protected factory, called from createViewModel and again in observeViewModel; each call
     * builds a new presenter.
     */
    protected ChangeSchedulePresenter createSchedulePresenter() {
        return new ChangeSchedulePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_schedule_main_layout;
    }

    /**
     * The views and adapter must exist before observeViewModel runs, because it starts the load,
     * and its results touch adapter and commonView.
     */
    @Override
    protected void initData() {
        setupViews();
        observeViewModel();
        setListeners();
    }

    private ScheduleAdapter2 adapter;

    private void setupViews() {
        setToolbarTitle("修改方案");
        // Reset only opens BasicInformationActivity after the user confirms; this screen is not
        // finished.
        setEndText("重置方案", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showConfirmCancelDialog(ChangeScheduleActivity.this,"温馨提示","确认重置?","确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BasicInformationActivity.start(ChangeScheduleActivity.this);
                    }
                },"取消");
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(manager);

        adapter = new ScheduleAdapter2(this);
        mRecyclerView.setAdapter(adapter);
    }

    private void observeViewModel() {
        // Subscriptions and the load call all use this presenter instance; subscribing before
        // loadSchedules means the handlers are in place when results arrive.
        viewModel = createSchedulePresenter();
        addDisposable(((ChangeSchedulePresenter) viewModel).dataObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent2>() {
                    @Override
                    public void accept(BasePresenter.DataEvent2 event) {
                        if (0 == event.type) {
                            // Raw List cast. An empty list shows the empty state and leaves the
                            // adapter untouched; a non-empty one is shown and passed to the
                            // adapter.
                            List list = (List) event.data;
                            if (list.size() == 0) {
                                commonView.showEmpty();
                            } else {
                                commonView.showContent();
                                adapter.setData(list);
                            }
                        } else if (1 == event.type) {
                            // Type 1 follows a save: it reports success and closes the screen.
                            ToastUtil.showToast(ChangeScheduleActivity.this,"修改方案成功");
                            finish();
                        }
                    }
                }));

        addDisposable(((ChangeSchedulePresenter) viewModel).errorObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent2 event) {
                        // Load failure: code -2 selects the network-error state and any other code
                        // the generic error state, and the message is shown as a toast in both
                        // cases; save failures (arg 1) only show the toast.
                        if (0 == event.arg) {
                            if (-2 == event.code) {
                                commonView.showNetError();
                            } else {
                                commonView.showError();
                            }
                            ToastUtil.showToast(ChangeScheduleActivity.this, "" + event.data);
                        } else if (1 == event.arg) {
                            ToastUtil.showToast(ChangeScheduleActivity.this, "" + event.data);
                        }
                    }
                }));

        addDisposable(((ChangeSchedulePresenter) viewModel).loadingObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent2 event) {
                        // Load progress only switches to the loading state, and the result
                        // handlers move it to another state. Save progress drives the activity's
                        // loading indicator.
                        if (0 == event.type) {
                            if (event.loading) {
                                commonView.showLoading();
                            }
                        } else if (1 == event.type) {
                            if (event.loading) {
                                setLoading(true);
                            } else {
                                setLoading(false);
                            }

                        }
                    }
                }));


        ((ChangeSchedulePresenter) viewModel).loadSchedules();
    }

    private void setListeners() {
        ConfirmTv.setOnClickListener(this);

        // Reload from an error or empty state repeats the initial load.
        commonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((ChangeSchedulePresenter) viewModel).loadSchedules();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ConfirmTv:
                // The save sends whatever data the adapter holds, and only after the user
                // confirms.
                DialogHelper.showConfirmCancelDialog(this,"温馨提示","本次修改明日起生效，确认修改？","确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ChangeSchedulePresenter)viewModel).updateSchedules(adapter.getData());
                    }
                },"取消");
                break;
        }
    }

    @Override
    protected String getPageName() {
        return "修改方案页";
    }

    /**
     * Starts this screen with no extras.
     */
    public static void launch(Activity context) {
        Intent intent = new Intent(context, ChangeScheduleActivity.class);
        context.startActivity(intent);
    }
}
