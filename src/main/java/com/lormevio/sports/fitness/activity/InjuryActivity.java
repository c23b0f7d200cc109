/*
 * Shows an onboarding step where the user ticks bad habits and injuries, then sends them with the
 * profile request from the previous step to a presenter and opens the result page. Each checkbox
 * toggles a fixed index in one of two Integer lists: bad habits use 0 to 5, injuries use 0 to 4.
 * Tapping next copies both lists into the request and asks the presenter for a body report, with
 * an extra confirmation dialog first when injury D is ticked. The presenter's data, error and
 * loading streams are observed on the main thread, and a report in the data stream opens
 * PagecompleteActivity. A raw video plays while the page is resumed and pauses once it stops.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.device.DialogHelper;
import com.pelrorex.tryfits.common.data.RequestDatas.ProfileV2Request;
import com.pelrorex.tryfits.common.data.ResponseDatas.BodyReport;
import com.pelrorex.tryfits.common.play.control.SimplePlayerControl;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.BodyProfilePresenter;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导流程中选择恶习与伤病的页面
 */
public class InjuryActivity extends AbsMVVMBaseActivity implements View.OnClickListener {

    @BindView(R.id.simplePlayerView)
    SimplePlayerView simplePlayerView;
    @BindView(R.id.nextBt)
    View nextBt;
    @BindView(R.id.badhabitA)
    CheckBox badhabitA;
    @BindView(R.id.badhabitB)
    CheckBox badhabitB;
    @BindView(R.id.badhabitC)
    CheckBox badhabitC;
    @BindView(R.id.badhabitD)
    CheckBox badhabitD;
    @BindView(R.id.badhabitE)
    CheckBox badhabitE;
    @BindView(R.id.badhabitF)
    CheckBox badhabitF;
    @BindView(R.id.injuryA)
    CheckBox injuryA;
    @BindView(R.id.injuryB)
    CheckBox injuryB;
    @BindView(R.id.injuryC)
    CheckBox injuryC;
    @BindView(R.id.injuryD)
    CheckBox injuryD;
    @BindView(R.id.injuryE)
    CheckBox injuryE;
    /**
     * Hold the indices of the ticked boxes, in the order they were ticked.
     */
    private List<Integer> selectedBadHabits = new ArrayList<>();
    private List<Integer> selectedInjuries = new ArrayList<>();

    /**
     * Replaced by the request passed through the intent in initIntentData; the lists are copied
     * into it only on submit.
     */
    private ProfileV2Request profileRequest = new ProfileV2Request();

    /**
     * One listener is shared by every box and picks the list and index from the view id; an id not
     * listed is ignored.
     */
    CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.badhabitA:
                    updateSelection(selectedBadHabits, 0, isChecked);
                    break;
                case R.id.badhabitB:
                    updateSelection(selectedBadHabits, 1, isChecked);
                    break;
                case R.id.badhabitC:
                    updateSelection(selectedBadHabits, 2, isChecked);
                    break;
                case R.id.badhabitD:
                    updateSelection(selectedBadHabits, 3, isChecked);
                    break;
                case R.id.badhabitE:
                    updateSelection(selectedBadHabits, 4, isChecked);
                    break;
                case R.id.badhabitF:
                    updateSelection(selectedBadHabits, 5, isChecked);
                    break;
                case R.id.injuryA:
                    updateSelection(selectedInjuries, 0, isChecked);
                    break;
                case R.id.injuryB:
                    updateSelection(selectedInjuries, 1, isChecked);
                    break;
                case R.id.injuryC:
                    updateSelection(selectedInjuries, 2, isChecked);
                    break;
                case R.id.injuryD:
                    updateSelection(selectedInjuries, 3, isChecked);
                    break;
                case R.id.injuryE:
                    updateSelection(selectedInjuries, 4, isChecked);
                    break;
            }
        }
    };


    @Override
    protected BasePresenter createViewModel() {
        // Returns a new presenter; bindPresenterObservers later assigns another new one to
        // viewModel, and that later instance is the one observed and used on submit.
        return createInjuryPresenter();
    }

    protected BodyProfilePresenter createInjuryPresenter() {
        return new BodyProfilePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_injury_main_layout;
    }

    @Override
    protected void initData() {
        // Runs in order: read the request, observe the presenter, then attach listeners, so a tap
        // on next finds both the request and the observers in place.
        initIntentData();

        bindPresenterObservers();

        bindListeners();
    }

    private void initIntentData() {
        setLoading(true);
        // Reads the key written by start(); both places must use the same string.
        profileRequest = getIntent().getParcelableExtra("ProfileV2Request.Tag");
        setLoading(false);
    }

    private void bindPresenterObservers() {
        viewModel = createInjuryPresenter();

        addDisposable(
                ((BodyProfilePresenter) viewModel).dataObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BasePresenter.DataEvent2>() {
                            @Override
                            public void accept(BasePresenter.DataEvent2 data) {
                                // Type 0 carries a BodyReport, which moves the flow on to the
                                // result page.
                                if (data.type == 0) {
                                    BodyReport report = (BodyReport) data.data;
                                    PagecompleteActivity.start(InjuryActivity.this, report);
                                }
                            }
                        })
        );

        addDisposable(
                ((BodyProfilePresenter) viewModel).errorObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
                            @Override
                            public void accept(BasePresenter.ErrorEvent2 errorEvent) {
                                // Only arg 0 errors show a toast, using the error's data as the
                                // message.
                                if (errorEvent.arg == 0){
                                    ToastUtil.showToast(InjuryActivity.this, errorEvent.data
                                            .toString());
                                }
                            }
                        })
        );

        addDisposable(
                ((BodyProfilePresenter) viewModel).loadingObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
                            @Override
                            public void accept(BasePresenter.LoadingEvent2 loadingEvent) {
                                // Only type 0 loading events toggle the loading state.
                                if (loadingEvent.type == 0){
                                    if (loadingEvent.loading){
                                        setLoading(true);
                                    }else {
                                        setLoading(false);
                                    }
                                }
                            }
                        })
        );
    }

    private void bindListeners() {
        nextBt.setOnClickListener(this);

        badhabitA.setOnCheckedChangeListener(checkedListener);
        badhabitB.setOnCheckedChangeListener(checkedListener);
        badhabitC.setOnCheckedChangeListener(checkedListener);
        badhabitD.setOnCheckedChangeListener(checkedListener);
        badhabitE.setOnCheckedChangeListener(checkedListener);
        badhabitF.setOnCheckedChangeListener(checkedListener);

        injuryA.setOnCheckedChangeListener(checkedListener);
        injuryB.setOnCheckedChangeListener(checkedListener);
        injuryC.setOnCheckedChangeListener(checkedListener);
        injuryD.setOnCheckedChangeListener(checkedListener);
        injuryE.setOnCheckedChangeListener(checkedListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextBt:
                submitProfile();
                break;
        }
    }

    private void submitProfile() {
        // Injury D is index 3 of the injury list; when ticked, the request is sent only after the
        // user confirms the dialog.
        if (injuryD.isChecked()){
            DialogHelper.showDialogWithConfirm(this,"心脏疾病提示",
                    "我们将大幅降低跑步类运动的强度," +
                            "但强烈建议遵从医嘱训练","我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the lists inside the callback so the request uses the selection at the
                    // moment of confirming.
                    profileRequest.setBadHabit(selectedBadHabits);
                    profileRequest.setInjury(selectedInjuries);
                    ((BodyProfilePresenter) viewModel).loadBodyReport(profileRequest);
                }
            });
        }else{
            profileRequest.setBadHabit(selectedBadHabits);
            profileRequest.setInjury(selectedInjuries);
            ((BodyProfilePresenter) viewModel).loadBodyReport(profileRequest);
        }
    }

    private void updateSelection(List<Integer> selectedInts, int i, boolean
            isChecked) {
        // Boxing to Integer makes remove(Object) delete by value, not by index: with [1, 3],
        // unchecking index 3 removes the value 3 and leaves [1].
        Integer idx = new Integer(i);
        if (isChecked) {
            selectedInts.add(idx);
        } else {
            selectedInts.remove(idx);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the page video each time the page is resumed.
        SimplePlayerControl.getInstance().playRawResource(simplePlayerView, R.raw.page_06);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses the shared player when the page is no longer visible.
        SimplePlayerControl.getInstance().pausePlayback(simplePlayerView);
    }

    @Override
    protected String getPageName() {
        return "引导-恶习&伤病";
    }

    /**
     * Puts the profile request under the key that initIntentData reads.
     */
    public static void start(Activity activity, ProfileV2Request request) {
        Intent intent = new Intent(activity, InjuryActivity.class);
        intent.putExtra("ProfileV2Request.Tag", request);
        activity.startActivity(intent);
    }
}
