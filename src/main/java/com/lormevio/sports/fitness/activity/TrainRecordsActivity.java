/*
 * Shows a list of training entries in a RecyclerView, using CommonView to switch between loading,
 * empty, error and content states. The list comes from one of two sources chosen by the launching
 * intent: a records id, which is loaded through TrainRecordsViewModel, or a segment list carried
 * in the intent and shown directly. handleIntent stores the extras; initData then sets up the
 * list, subscribes to the view model's data, error and loading streams, picks the source, and
 * registers a reload handler.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.RecordsAdapter;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.TrainRecordsViewModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class TrainRecordsActivity extends AbsMVVMBaseActivity {
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.commonView)
    CommonView commonView;

    /**
     * Intent extra keys; the two static start methods write them and handleIntent reads them, so
     * they must stay in sync.
     */
    private static final String RECORDS_ID_EXTRA = "Records_ID";
    private static final String SEGMENT_LIST_EXTRA = "SEGMENT_LIST";

    private String recordsId;
    private ArrayList<TimerSegment> segments;

    private RecordsAdapter adapter;

    @Override
    protected BasePresenter createViewModel() {
        return newPresenter();
    }

    protected TrainRecordsViewModel newPresenter() {
        return new TrainRecordsViewModel(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_train_records_main_layout;
    }

    @Override
    protected void initData() {
        initRecyclerView();

        bindObservers();
        setupReload();
    }

    @Override
    protected void handleIntent(Intent intent) {
        recordsId = intent.getStringExtra(RECORDS_ID_EXTRA);
        // Either extra may be absent, leaving the field null; bindObservers chooses the data
        // source from which one is set.
        segments = intent.getParcelableArrayListExtra(SEGMENT_LIST_EXTRA);
    }

    private void initRecyclerView() {
        // The title depends on recordsId, so handleIntent must already have stored it. An empty or
        // missing id gets the action-list title.
        setToolbarTitle(TextUtils.isEmpty(recordsId) ? "动作列表" : "训练记录");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        adapter = new RecordsAdapter(this);
        mRecyclerView.setAdapter(adapter);
    }

    private void bindObservers() {
        viewModel = newPresenter();
        addDisposable(((TrainRecordsViewModel) viewModel).dataObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent2>() {
                    @Override
                    public void accept(BasePresenter.DataEvent2 event) {
                        // Only type 0 events fill the list. An empty list switches to the empty
                        // view and a non-empty one to content, and the adapter receives the list
                        // in both cases.
                        if (event.type == 0) {
                            List list = (List) event.data;
                            if (list.size() == 0) {
                                commonView.showEmpty();
                            } else
                                commonView.showContent();
                            adapter.setData(list);
                        }
                    }
                }));

        addDisposable(((TrainRecordsViewModel) viewModel).errorObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent2 error) {
                        // Only errors tagged 0 change the view; code −2 selects the network-error
                        // state and any other code the generic error state.
                        if (error.arg == 0) {
                            if (error.code == -2) {
                                commonView.showNetError();
                            } else {
                                commonView.showError();
                            }
                        }
                    }
                }));

        addDisposable(((TrainRecordsViewModel) viewModel).loadingObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent2 loading) {
                        // A loading event with loading false changes nothing here; the data or
                        // error subscriber sets the next state.
                        if (loading.type == 0 && loading.loading) {
                            commonView.showLoading();
                        }
                    }
                }));

        // A records id takes priority over a segment list. If neither extra is present, nothing is
        // loaded and CommonView keeps whatever state it starts in.
        if (recordsId != null) {
            // 加载训练记录
            ((TrainRecordsViewModel) viewModel).loadTrainRecords(recordsId);
        } else if (segments != null) {
            // 直接显示传过来的列表
            commonView.showContent();
            adapter.setData(segments);
        }
    }

    private void setupReload() {
        // Reload repeats the records load with the id from the intent.
        commonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((TrainRecordsViewModel) viewModel).loadTrainRecords(recordsId);
            }
        });
    }

    @Override
    protected String getPageName() {
        return "训练记录页";
    }

    /**
     * Opens the screen in records mode; the id is loaded through the view model.
     */
    public static void startWithRecordsId(Context context, String recordsId) {
        Intent intent = new Intent(context, TrainRecordsActivity.class);
        intent.putExtra(RECORDS_ID_EXTRA, recordsId);
        context.startActivity(intent);
    }

    /**
     * Opens the screen with a ready-made list that is shown without loading.
     */
    public static void startWithSegments(Context context, ArrayList<TimerSegment> segments) {
        Intent intent = new Intent(context, TrainRecordsActivity.class);
        intent.putParcelableArrayListExtra(SEGMENT_LIST_EXTRA, segments);
        context.startActivity(intent);
    }
}
