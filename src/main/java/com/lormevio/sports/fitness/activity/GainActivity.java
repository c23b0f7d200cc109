/*
 * Shows the user's achievements in a four-column staggered grid, fed by an AchievementPresenter.
 * initData builds the list, subscribes to the presenter's data, error and loading streams on the
 * main thread, then asks for a load. CommonView switches between its loading, content, empty and
 * error states from those events. Its reload callback asks the same presenter to load again.
 * Results from other activities are passed on to UMShareAPI.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.AchievementAdapter3;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.data.ResponseDatas.AchievementResponse;
import com.pelrorex.tryfits.common.presenter.AchievementPresenter;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class GainActivity extends AbsMVVMBaseActivity {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    private AchievementAdapter3 adapter;

    @BindView(R.id.commonView)
    CommonView commonView;

    @Override
    protected BasePresenter createViewModel() {
        return newViewModel();
    }

    /**
     * Each call builds a new presenter bound to this activity; it is called by both
     * createViewModel and observeData.
     */
    protected AchievementPresenter newViewModel() {
        return new AchievementPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gain_main_layout;
    }

    @Override
    protected void initData() {
        // setupRecyclerView must run first: observeData starts a load at once, and its data
        // handler writes into adapter.
        setupRecyclerView();
        observeData();
        setupReloadListener();
    }

    private void setupRecyclerView() {
        setToolbarTitle("我的成就");
        adapter = new AchievementAdapter3(this);
        // Four columns in a vertical layout, so items fill rows of four and then scroll down.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
    }

    private void observeData() {
        // This replaces viewModel with a fresh presenter, and every subscription below and the
        // reload listener use this instance.
        viewModel = newViewModel();

        // Delivery moves to the main thread because each handler changes views.
        addDisposable(((AchievementPresenter) viewModel)
                .dataObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent2>() {
                    @Override
                    public void accept(BasePresenter.DataEvent2 dataEvent) {
                        // Only type 0 data events are shown, and their payload must be an
                        // AchievementResponse or the cast throws.
                        if (dataEvent.type == 0) {
                            commonView.showContent();
                            AchievementResponse data = (AchievementResponse) dataEvent.data;
                            adapter.setData(data);
                        }
                    }
                }));
        addDisposable(((AchievementPresenter) viewModel)
                .errorObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent2 errorEvent) {
                        // Only errors with arg 0 are handled: for example code -2 shows the error
                        // view and -1 the empty view. Any other code leaves the screen as it was.
                        if (errorEvent.arg == 0) {
                            // Error codes reported by the presenter
                            switch (errorEvent.code) {
                                case -2:
                                    commonView.showError();
                                    break;
                                case -1:
                                    commonView.showEmpty();
                                    break;
                            }
                        }
                    }
                }));
        addDisposable(((AchievementPresenter) viewModel)
                .loadingObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent2 loadingEvent) {
                        // Only the start of a type 0 load changes the screen; a loading=false
                        // event is ignored, and the spinner is replaced only by showContent,
                        // showError or showEmpty.
                        if (loadingEvent.loading && loadingEvent.type == 0) {
                            commonView.showLoading();
                        }
                    }
                }));
        ((AchievementPresenter) viewModel).loadAchievements();
    }

    private void setupReloadListener() {
        // The reload casts viewModel, so it relies on observeData having set the presenter, which
        // initData does before this runs.
        commonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((AchievementPresenter) viewModel).loadAchievements();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on so share or login flows started through UMShareAPI get their
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected String getPageName() {
        return "我的成就页";
    }


    /**
     * No extras are needed; the screen loads its data itself on creation.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, GainActivity.class));
    }
}
