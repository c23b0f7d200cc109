/*
 * Shows one user's achievements in a four-column grid. start passes userId and userName as extras,
 * and handleIntent reads them back. initData then sets the title and reload action, and
 * observeViewModel subscribes to the TimeLinePresenter's loading, error and data streams before
 * asking it to load. CommonView switches between loading, network error, server error, empty and
 * content states according to those events.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.AchievementAdapter;
import com.lormevio.sports.fitness.data.model.PageNames;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.data.ResponseDatas.AchievementInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimeLineModel;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.TimeLinePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

public class AchievementActivity extends AbsMVVMBaseActivity{

    @BindView(R.id.achievement_recyclerview)
    RecyclerView mRecyclerview;   //成就展示
    @BindView(R.id.commonview)
    CommonView commonview;

    private String userId;
    private String userName;

    /**
     * The extra keys must match the ones handleIntent reads.
     */
    public static void start(Context context,String userId,String userName){
        Intent intent = new Intent(context,AchievementActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createViewModel() {
        return createAchievementViewModel();
    }

    /**
     * A separate factory method, so a subclass can supply another TimeLinePresenter.
     */
    protected TimeLinePresenter createAchievementViewModel() {
        return new TimeLinePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_achievement_layout;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // With a null intent both fields stay null, and the title then begins with the text
        // "null".
        if (intent!=null){
            userName=intent.getStringExtra("userName");
            userId=intent.getStringExtra("userId");
        }
    }

    @Override
    protected void initData() {
        initViews();
        observeViewModel();
    }

    @Override
    protected String getPageName() {
        return PageNames.ACHIEVEMENT_LIST;
    }

    private void observeViewModel(){
        // Replaces viewModel with a fresh presenter, so the streams below and the reload action in
        // initViews all use this one instance.
        viewModel = createAchievementViewModel();
        // Work is subscribed on the io scheduler but observed on the main thread, so the consumers
        // can touch views. Only a type 0 event with loading set changes the view; a loading false
        // event leaves it as is.
        addDisposable(((TimeLinePresenter) viewModel).loadingObservable().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
            @Override
            public void accept(BasePresenter.LoadingEvent2 loadingEvent) {
                if (loadingEvent.type == 0) {  //加载事件
                    if (loadingEvent.loading) {
                        commonview.showLoading();
                    }
                }
            }
        }));


        addDisposable(((TimeLinePresenter) viewModel).errorObservable().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
            @Override
            public void accept(BasePresenter.ErrorEvent2 errorEvent) {
                // Only arg 0 errors are shown: code -2 shows the network error state, code -1 the
                // server error state, and any other code leaves the view unchanged.
                if (errorEvent.arg == 0) {  //加载错误

                    if (errorEvent.code == -2) {
                        commonview.showNetError();
                    } else if (errorEvent.code == -1) {
                        commonview.showServiceError();
                    }

                }
            }
        }));


        addDisposable(((TimeLinePresenter) viewModel).dataObservable().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent2>() {
            @Override
            public void accept(BasePresenter.DataEvent2 dataEvent) {
                // A type 0 payload is cast to TimeLineModel. A null or empty list shows the empty
                // state, and otherwise each event installs a new AchievementAdapter before showing
                // content.
                if (dataEvent.type == 0) {   // 类型等于 0 代表加载成就数据

                    List<AchievementInfo> achievements = ((TimeLineModel) dataEvent.data).getAchievements();
                    if(achievements==null||achievements.size()<1){
                        commonview.showEmpty();
                        return;
                    }
                    mRecyclerview.setAdapter(new AchievementAdapter(achievements,(AchievementActivity.this)));
                    commonview.showContent();

                }
            }
        }));
        ((TimeLinePresenter) viewModel).setUserId(userId);
        ((TimeLinePresenter) viewModel).loadAchievementTimeLine();


    }

    private void initViews() {
        setToolbarTitle(userName+"的成就");
        commonview.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((TimeLinePresenter) viewModel).loadAchievementTimeLine();
            }
        });
        // Four spans per row give the four-column grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,4);
        mRecyclerview.setLayoutManager(gridLayoutManager);
    }


}
