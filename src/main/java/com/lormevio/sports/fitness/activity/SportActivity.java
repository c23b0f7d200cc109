/*
 * Onboarding step where the user picks how often they exercise. The next button sends the chosen
 * option's index to BodyProfilePresenter.loadTemplates. A non-empty template list from the
 * presenter then opens RequireActivity with the ProfileV2Request received in start().
 * bindPresenterObservers wires the presenter's data, error and loading streams to navigation, a
 * toast and the loading state, all observed on the main thread.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RadioGroup;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.RequestDatas.ProfileV2Request;
import com.pelrorex.tryfits.common.data.ResponseDatas.ProfileTemplateModel;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.BodyProfilePresenter;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导-运动频率：选一项后按它（0 从不 … 4 每天）取训练模板，再进入健身需求页。
 */
public class SportActivity extends AbsMVVMBaseActivity {

    private ProfileV2Request profileRequest;
    private RadioGroup sportRadioGroup;

    @Override
    protected BasePresenter createViewModel() {
        return createProfilePresenter();
    }

    /**
     * Single factory for the presenter, called by both createViewModel and bindPresenterObservers.
     */
    protected BodyProfilePresenter createProfilePresenter() {
        return new BodyProfilePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sport_main_layout;
    }

    @Override
    protected String getPageName() {
        return "引导-运动频率";
    }

    @Override
    protected void initData() {
        // Read with the same key that start() writes. It is only carried forward to
        // RequireActivity.
        profileRequest = getIntent().getParcelableExtra("ProfileV2Request.Tag");
        setTrackActivity(true);
        setToolbarTitle("运动频率");
        sportRadioGroup = (RadioGroup) findViewById(R.id.sportRadioGroup);
        findViewById(R.id.nextBt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value sent is the checked button's position among the group's children, so
                // the layout's child order defines the 0 to 4 scale. With nothing checked, no
                // child is found and the index is -1.
                int checked = sportRadioGroup.indexOfChild(sportRadioGroup.findViewById(sportRadioGroup.getCheckedRadioButtonId()));
                if (checked < 0) {
                    // With no choice made, the group shakes and no request is sent.
                    sportRadioGroup.startAnimation(AnimationUtils.loadAnimation(SportActivity.this, R.anim.view_shake_anim));
                } else {
                    ((BodyProfilePresenter) viewModel).loadTemplates(checked, null);
                }
            }
        });
        // Runs after the click listener is set. The listener reads viewModel only when tapped, so
        // it uses the presenter assigned in this call.
        bindPresenterObservers();
    }

    private void bindPresenterObservers() {
        // Replaces the presenter from createViewModel with a new one from the same factory. The
        // streams below and loadTemplates both go through viewModel, so they share this instance.
        viewModel = createProfilePresenter();
        addDisposable(((BodyProfilePresenter) viewModel).dataObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent2>() {
                    @Override
                    public void accept(BasePresenter.DataEvent2 data) {
                        List<ProfileTemplateModel> templates = (List<ProfileTemplateModel>) data.data;
                        // 健身需求页至少要有一个模板
                        if (data.type == BodyProfilePresenter.TEMPLATE_CODE && templates != null && !templates.isEmpty()) {
                            // The templates are copied into a new ArrayList for the intent. A null
                            // or empty result, or any other event type, opens nothing and shows
                            // nothing.
                            RequireActivity.start(SportActivity.this, profileRequest, new ArrayList<>(templates));
                        }
                    }
                }));
        addDisposable(((BodyProfilePresenter) viewModel).errorObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent2 errorEvent) {
                        // The "" prefix prints a null error as the text "null".
                        ToastUtil.showToast(SportActivity.this, "" + errorEvent.data);
                    }
                }));
        addDisposable(((BodyProfilePresenter) viewModel).loadingObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent2 loadingEvent) {
                        // Turns the base class loading state on or off as the presenter reports
                        // it.
                        setLoading(loadingEvent.loading);
                    }
                }));
    }

    public static void start(Activity activity, ProfileV2Request request) {
        Intent intent = new Intent(activity, SportActivity.class);
        intent.putExtra("ProfileV2Request.Tag", request);
        activity.startActivity(intent);
    }
}
