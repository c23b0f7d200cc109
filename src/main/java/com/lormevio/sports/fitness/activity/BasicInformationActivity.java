/*
 * Collects gender and birth year as one profile step and forwards them to BodyTypeActivity.
 * initData fills a year picker, presets 1988 and, after layout, sizes the collapsible birthday
 * panel from a hidden spacer view. Clicks on the birthday header toggle that panel through
 * ChildExpandHelper. Picker and radio changes write into one shared ProfileV2Request, and the next
 * button checks it before starting the next screen. A raw clip plays in simplePlayerView from
 * onResume until onStop.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.RequestDatas.ProfileV2Request;
import com.pelrorex.tryfits.common.play.control.SimplePlayerControl;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.utils.ChildExpandHelper;

public class BasicInformationActivity extends AbsMVVMBaseActivity<BasePresenter> implements View.OnClickListener {

    @BindView(R.id.radioParent)
    RadioGroup radioParent;
    @BindView(R.id.radiomale)
    RadioButton radiomale;
    @BindView(R.id.radiofeamle)
    RadioButton radiofeamle;
    @BindView(R.id.birthdayViewGroup)
    View birthdayViewGroup;
    @BindView(R.id.birthdayView)
    TextView birthdayView;
    @BindView(R.id.birthdayChild)
    View birthdayChild;
    @BindView(R.id.birthdayArrow)
    ImageView birthdayArrow;
    @BindView(R.id.birthdayLayout)
    View birthdayLayout;
    @BindView(R.id.birthdayPicker)
    NumberPickerView birthdayPicker;
    @BindView(R.id.nextBt)
    Button nextBt;
    @BindView(R.id.spaceViewGroup)
    View spaceViewGroup;
    @BindView(R.id.spaceView)
    View spaceView;
    @BindView(R.id.simplePlayerView)
    SimplePlayerView simplePlayerView;

    /**
     * Inclusive year bounds: 1900 to 2017 gives 118 picker entries, with indices 0 to 117.
     */
    private int maxYear = 2017;
    private int minYear = 1900;
    private String[] yearValues;
    private ChildExpandHelper collapseHelper;

    private View expandedView;
    /**
     * Single request object filled by the listeners and handed to BodyTypeActivity.start once it
     * passes the checks.
     */
    private ProfileV2Request profileRequest = new ProfileV2Request();
    private Animation shakeAnimation;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_basicinformation_main_layout;
    }

    @Override
    protected void initData() {
        setToolbarTitle("\u57fa\u672c\u4fe1\u606f");
        setTrackActivity(true);
        yearValues = buildYearRange();
        //生日
        birthdayPicker.setDisplayedValues(yearValues);
        birthdayPicker.setMinValue(0);
        // The picker works on indices, not years, so the largest index is maxYear - minYear (117),
        // the last slot of yearValues.
        birthdayPicker.setMaxValue(maxYear - minYear);
        // Example: 1988 - 1900 = 88, and yearValues[88] is "1988", so the picker, the label and
        // the request agree.
        int defaultIndex = 1988 - minYear; // 选择初始值
        birthdayPicker.setValue(defaultIndex);
        birthdayView.setText(1988 + "\u5e74");
        // Presets the birth year before any click, so a user who never touches the picker still
        // has one set.
        profileRequest.setBirthYear(1988);
        initSpaceLayout();
        //设置监听
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the pause in onStop, so the clip plays only between resume and stop.
        SimplePlayerControl.getInstance().playRawResource(simplePlayerView, R.raw.page_01);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SimplePlayerControl.getInstance().pausePlayback(simplePlayerView);
    }

    /*初始化视图*/
    private void initSpaceLayout() {
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.view_shake_anim);
        // Posted so it runs after layout, when spaceView has a measured height; measuring earlier
        // would give 0. collapseHelper stays null until this runs.
        spaceViewGroup.post(new Runnable() {
            @Override
            public void run() {
                collapseHelper = new ChildExpandHelper(spaceView.getMeasuredHeight());
                adjustHeight(birthdayChild);
                adjustHeight(birthdayLayout);
                //默认展开 birthdayChild
                birthdayChild.setVisibility(View.VISIBLE);
                expandedView = birthdayChild;
                // spaceViewGroup only serves as a size template and is hidden once its height has
                // been copied.
                spaceViewGroup.setVisibility(View.GONE);
            }
        });
    }

    /*调整高度*/
    private void adjustHeight(View v) {
        ViewGroup.LayoutParams spaceLayoutParams = v.getLayoutParams();
        // Gives each panel the spacer's measured height so both birthday views match it.
        spaceLayoutParams.height = spaceView.getMeasuredHeight();
        v.setLayoutParams(spaceLayoutParams);
    }

    private void setListeners() {
        birthdayViewGroup.setOnClickListener(this);
        nextBt.setOnClickListener(this);
        //生日picker
        birthdayPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                // newVal is an index: 88 maps to "1988", which is parsed back to an int for the
                // request.
                birthdayView.setText(yearValues[newVal] + "\u5e74");
                profileRequest.setBirthYear(Integer.parseInt(yearValues[newVal]));
            }
        });

        radioParent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Both backgrounds are reset on every change. The checked id then sets gender 0
                // for radiomale and 1 for radiofeamle; any other id, such as -1 when the group is
                // cleared, leaves the gender as it was.
                radiomale.setBackgroundResource(R.drawable.nan_bg_selector);
                radiofeamle.setBackgroundResource(R.drawable.nv_bg_selectot);
                switch (checkedId) {
                    case R.id.radiomale:
                        profileRequest.setGender(0);
                        break;
                    case R.id.radiofeamle:
                        profileRequest.setGender(1);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.birthdayViewGroup:
                toggleSection(birthdayChild);
                break;
            case R.id.nextBt:
                validateAndNext();
                break;
        }
    }

    private void toggleSection(View targetView) {
        // expandedView holds the last toggled view, not always an open one, because it is set even
        // after a collapse. Example: with birthdayChild open by default, the first header click
        // collapses it and turns the arrow right. The next click, once the panel is no longer
        // visible, expands it and turns the arrow down.
        if (expandedView != null) {
            if (expandedView.getId() == targetView.getId()) {
                // 是否已展开
                if (targetView.getVisibility() == View.VISIBLE) {
                    // 已展开，收缩
                    collapseHelper.collapse(targetView);
                    getArrowImage(targetView).setImageResource(R.drawable.right_icon);
                } else {
                    // 已折叠，展开
                    collapseHelper.expand(targetView);
                    getArrowImage(targetView).setImageResource(R.drawable.down_icon);
                }
            } else {
                // 不相同则折叠当前view，展开目标view
                collapseHelper.collapse(expandedView);
                getArrowImage(expandedView).setImageResource(R.drawable.right_icon);
                collapseHelper.expand(targetView);
                getArrowImage(targetView).setImageResource(R.drawable.down_icon);
            }
        } else {
            collapseHelper.expand(targetView);
            getArrowImage(targetView).setImageResource(R.drawable.down_icon);
        }
        expandedView = targetView;

    }

    private ImageView getArrowImage(View targetView) {
        // Returns null for any view other than birthdayChild, so toggleSection must only be given
        // birthdayChild.
        ImageView view = null;
        switch (targetView.getId()) {
            case R.id.birthdayChild:
                view = birthdayArrow;
                break;
        }
        return view;
    }

    private void validateAndNext() {
        // Gender is checked first, so when both values are missing only the radio group shakes.
        if (profileRequest.getGender() == null) {
            radioParent.startAnimation(shakeAnimation);
        } else if (profileRequest.getBirthYear() == null) {
            birthdayViewGroup.startAnimation(shakeAnimation);
        } else {
            BodyTypeActivity.start(this, profileRequest);
        }
    }


    private String[] buildYearRange() {
        // The size is maxYear + 1 - minYear because both bounds are included.
        int year = maxYear + 1 - minYear;
        String[] yearArray = new String[year];
        for (int i = minYear; i <= maxYear; i++) {
            yearArray[i - minYear] = i + "";
        }
        return yearArray;
    }


    @Override
    protected String getPageName() {
        return "\u5f15\u5bfc-\u57fa\u672c\u4fe1\u606f\u9875";
    }

    @Override
    protected BasePresenter createViewModel() {
        // Returns no presenter; nothing in this class uses viewModel.
        return null;
    }

    public static void start(Activity mActivity) {
        // Uses startActivity, so no result comes back to the caller.
        mActivity.startActivity(new Intent(mActivity, BasicInformationActivity.class));
    }
}
