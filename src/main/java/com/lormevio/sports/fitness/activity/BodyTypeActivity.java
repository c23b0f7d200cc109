/*
 * Collects height, weight and body-shape choices for a profile request passed in through the
 * intent, then hands the filled request to the next screen. initPickers reads the request and
 * gender and fills both number pickers with gender defaults. adjustChildLayouts waits for layout
 * to size the three collapsible panels. bindListeners routes clicks and picker changes into the
 * selected* fields and header labels. toggleChild collapses the previously opened panel before
 * opening another, and goNext proceeds only once all three selections are non-null, shaking the
 * first missing row otherwise.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.device.TraceMapUtils;
import com.lormevio.sports.fitness.widget.shapeSelectView;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.data.RequestDatas.ProfileV2Request;
import com.pelrorex.tryfits.common.play.control.SimplePlayerControl;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;
import com.pelrorex.tryfits.common.utils.ChildExpandHelper;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

public class BodyTypeActivity extends AbsMVVMBaseActivity<BasePresenter> implements View.OnClickListener{

    @BindView(R.id.heightViewGroup)
    View heightViewGroup;
    @BindView(R.id.heightView)
    TextView heightView;
    @BindView(R.id.heightViewChild)
    View heightViewChild;
    @BindView(R.id.heightChildLayout) View heightChildLayout;
    @BindView(R.id.heightViewArrow)
    ImageView heightViewArrow;
    @BindView(R.id.weightViewGroup)
    View weightViewGroup;
    @BindView(R.id.weightView)
    TextView weightView;
    @BindView(R.id.weightViewChild)
    View weightViewChild;
    @BindView(R.id.weightViewChildLayout) View weightViewChildLayout;
    @BindView(R.id.weightViewArrow)
    ImageView weightViewArrow;
    @BindView(R.id.shapeViewGroup)
    View shapeViewGroup;
    @BindView(R.id.shapeView)
    TextView shapeView;
    @BindView(R.id.shapeViewChild)
    View shapeViewChild;
    @BindView(R.id.shapeViewChildLayout) View shapeViewChildLayout;
    @BindView(R.id.shapeViewArrow)
    ImageView shapeViewArrow;
    @BindView(R.id.nextBt)
    View nextBt;
    @BindView(R.id.spaceViewGroup)
    View spaceViewGroup;
    @BindView(R.id.spaceView)
    View spaceView;
    @BindView(R.id.heightPicker)
    NumberPickerView heightPicker;
    @BindView(R.id.weightPicker)
    NumberPickerView weightPicker;
    @BindView(R.id.mshapeSelectView)
    shapeSelectView mshapeSelectView;
    @BindView(R.id.shapeImageView)
    ImageView shapeImageView;
    @BindView(R.id.simplePlayerView)
    SimplePlayerView simplePlayerView;

    /**
     * Display strings for the picker, where index i holds the text of minHeight + i, so a picker
     * index converts back to centimetres by parsing the entry.
     */
    private String[] heightValues;
    private String[] weightValues;
    /**
     * Inclusive bounds, so the picker covers 100..230 cm and 30..150 kg.
     */
    private int minHeight = 100;
    private int maxHeight = 230;
    private int minWeight = 30;
    private int maxWeight = 150;

    /**
     * These stay null until a picker or shape listener fires, and goNext reads null as "not chosen
     * yet", so the picker defaults alone do not count as a selection.
     */
    private Integer selectedHeight;
    private Integer selectedWeight;
    /**
     * Stored as a fraction of the selector's percentage index, e.g. 20 becomes 0.2.
     */
    private Double selectedShape;

    private ChildExpandHelper expandHelper;
    /**
     * Last panel passed to toggleChild, whether that call left it expanded or collapsed.
     */
    private View currentExpandedView;
    private Animation shakeAnimation;
    private ProfileV2Request profileRequest = new ProfileV2Request();
    private boolean isMale = true;
    private int defaultMaleHeight = 175;
    private int defaultFemaleHeight = 160;
    private int defaultMaleWeight = 70;
    private int defaultFemaleWeight = 50;
    private float defaultMaleShape = 0.2f;
    private float defaultFemaleShape = 0.25f;

    /**
     * Joined with the shape percentage to form a drawable name, e.g. "nan_shape_" + 20.
     */
    private String maleShapePrefix = "nan_shape_";
    private String femaleShapePrefix = "nv_shape_";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_body_type_main_layout;
    }

    @Override
    protected void initData() {
        // initPickers must run first because bindListeners reads isMale and the value arrays it
        // sets up.
        initPickers();
        adjustChildLayouts();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the raw video again on every resume, matching the pause in onStop.
        SimplePlayerControl.getInstance().playRawResource(simplePlayerView, R.raw.page_02);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SimplePlayerControl.getInstance().pausePlayback(simplePlayerView);
    }

    private void initPickers() {
        setToolbarTitle("体能体型");
        // Replaces the field's default instance with the request from the starting screen; a
        // gender of 0 is treated as male.
        profileRequest = getIntent().getParcelableExtra("ProfileV2Request.Tag");
        isMale = (profileRequest.getGender() == 0);
        setTrackActivity(true);
        heightValues = buildHeightValues();
        heightPicker.setDisplayedValues(heightValues);
        heightPicker.setMinValue(0);
        // Picker values are indices, not centimetres: the max index 230 - 100 = 130 gives 131
        // entries, matching buildHeightValues.
        heightPicker.setMaxValue(maxHeight - minHeight);
        // Male default gives index 175 - 100 = 75, and heightValues[75] is "175".
        heightPicker.setValue((isMale ? defaultMaleHeight : defaultFemaleHeight) - minHeight);

        weightValues = buildWeightValues();
        weightPicker.setDisplayedValues(weightValues);
        weightPicker.setMinValue(0);
        weightPicker.setMaxValue(maxWeight - minWeight);
        // Female default gives index 50 - 30 = 20, which shows "50".
        weightPicker.setValue((isMale ? defaultMaleWeight : defaultFemaleWeight) - minWeight);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.view_shake_anim);
    }

    private void adjustChildLayouts() {
        // Size the panels to the measured placeholder, hide it, then open the height panel shortly after.
        spaceViewGroup.post(new Runnable() {
            @Override
            public void run() {
                // The placeholder's measured height is only reliable inside this posted runnable,
                // after layout has run.
                expandHelper = new ChildExpandHelper(spaceView.getMeasuredHeight());
                setChildHeightToSpace(heightViewChild);
                setChildHeightToSpace(weightViewChild);
                setChildHeightToSpace(shapeViewChild);

                setChildHeightToSpace(heightChildLayout);
                setChildHeightToSpace(weightViewChildLayout);
                setChildHeightToSpace(shapeViewChildLayout);

                // Hidden only after its height has been read, so it takes no space once the panels
                // are sized.
                spaceViewGroup.setVisibility(View.GONE);
                // After 300 ms the height panel is opened on the main thread, since toggleChild
                // touches views.
                Flowable.timer(300L, TimeUnit.MILLISECONDS)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                toggleChild(heightViewChild);
                            }
                        });
            }
        });
    }

    /**
     * Copies the placeholder's measured height into the view's layout params, so every panel and
     * inner layout shares one fixed height.
     */
    private void setChildHeightToSpace(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = spaceView.getMeasuredHeight();
        view.setLayoutParams(layoutParams);
    }

    private void bindListeners() {
        heightViewGroup.setOnClickListener(this);
        weightViewGroup.setOnClickListener(this);
        shapeViewGroup.setOnClickListener(this);
        nextBt.setOnClickListener(this);
        heightPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                // newVal is an index, so the label shows e.g. heightValues[75] + "cm" = "175cm".
                heightView.setText(heightValues[newVal] + "cm");
                selectedHeight = Integer.parseInt(heightValues[newVal]);
            }
        });
        // Records the current value on any touch, so tapping the default without scrolling still
        // sets selectedHeight; returning false leaves the event to the picker for scrolling.
        heightPicker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int pickerIndex = heightPicker.getValue();
                heightView.setText(heightValues[pickerIndex] + "cm");
                selectedHeight = Integer.parseInt(heightValues[pickerIndex]);
                return false;
            }
        });
        weightPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                weightView.setText(weightValues[newVal] + "kg");
                selectedWeight = Integer.parseInt(weightValues[newVal]);
            }
        });
        weightPicker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int pickerIndex = weightPicker.getValue();
                weightView.setText(weightValues[pickerIndex] + "kg");
                selectedWeight = Integer.parseInt(weightValues[pickerIndex]);
                return false;
            }
        });

        mshapeSelectView.setValueListener(new com.lormevio.sports.fitness.widget.ValueListener() {
            @Override
            public void onValueChanged(int index) {
                // The index is treated as a percentage: 25 shows "25%", loads "nv_shape_25" for a
                // female profile and stores 0.25.
                shapeView.setText(index + "%");

                String genderPrefix = (isMale ? maleShapePrefix : femaleShapePrefix);
                shapeImageView.setImageResource(TraceMapUtils.getDrawableId(genderPrefix + index));
                selectedShape = index / 100d;
            }
        });
        // The first image matches the default shape progress set below: 20 for male, 25 for
        // female.
        shapeImageView.setImageResource(isMale ? R.drawable.nan_shape_20 : R.drawable.nv_shape_25);
        mshapeSelectView.setDefaultProgress(isMale ? defaultMaleShape : defaultFemaleShape);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextBt: {
                goNext();
                break;
            }
            case R.id.heightViewGroup: {
                toggleChild(heightViewChild);
                break;
            }
            case R.id.weightViewGroup: {
                toggleChild(weightViewChild);
                break;
            }
            case R.id.shapeViewGroup: {
                toggleChild(shapeViewChild);
                break;
            }
        }
    }

    /**
     * Chooses among three cases: same panel as last time flips by visibility, a different panel
     * collapses the old one first, and the first call just expands.
     */
    private void toggleChild(View childBeAnimate) {
        if(currentExpandedView != null) {
            if(currentExpandedView.getId() == childBeAnimate.getId()) {
                if(childBeAnimate.getVisibility() == View.VISIBLE) {
                    expandHelper.collapse(childBeAnimate);
                    getArrowForChild(childBeAnimate).setImageResource(R.drawable.right_icon);
                } else {
                    expandHelper.expand(childBeAnimate);
                    getArrowForChild(childBeAnimate).setImageResource(R.drawable.down_icon);
                }
            } else {
                // The previous panel is collapsed before the new one opens, so only one stays
                // expanded.
                expandHelper.collapse(currentExpandedView);
                getArrowForChild(currentExpandedView).setImageResource(R.drawable.right_icon);
                expandHelper.expand(childBeAnimate);
                getArrowForChild(childBeAnimate).setImageResource(R.drawable.down_icon);
            }
        } else {
            expandHelper.expand(childBeAnimate);
            getArrowForChild(childBeAnimate).setImageResource(R.drawable.down_icon);
        }
        // Recorded even after a collapse, so the next tap on the same header expands it again.
        currentExpandedView = childBeAnimate;
    }

    /**
     * Maps each panel to its header arrow; any other view gets null.
     */
    private ImageView getArrowForChild(View childView) {
        ImageView result = null;
        switch (childView.getId()) {
            case R.id.heightViewChild : {
                result = heightViewArrow;
                break;
            }
            case R.id.weightViewChild : {
                result = weightViewArrow;
                break;
            }
            case R.id.shapeViewChild : {
                result = shapeViewArrow;
                break;
            }
        }
        return result;
    }

    private void goNext() {
        // Checked in screen order, so only the first missing selection shakes.
        if(selectedHeight == null) {
            heightViewGroup.startAnimation(shakeAnimation);
        } else if(selectedWeight == null) {
            weightViewGroup.startAnimation(shakeAnimation);
        } else if(selectedShape == null) {
            shapeViewGroup.startAnimation(shakeAnimation);
        } else {
            // Converts centimetres to metres, e.g. 175 becomes 1.75.
            profileRequest.setHeight((double)selectedHeight / 100);
            profileRequest.setWeight((double)selectedWeight);
            profileRequest.setShape(selectedShape);
            SportActivity.start(BodyTypeActivity.this, profileRequest);
        }
    }

    @Override
    protected BasePresenter createViewModel() {
        return null;
    }

    private String[] buildHeightValues() {
        // Size is max + 1 - min because both bounds are included: 230 + 1 - 100 = 131.
        String[] values = new String[maxHeight + 1 - minHeight];
        for(int i = minHeight; i <= maxHeight; i ++) {
            values[i - minHeight] = "" + i;
        }
        return values;
    }

    private String[] buildWeightValues() {
        // Same layout as the height values: 150 + 1 - 30 = 121 entries, index 0 holding "30".
        String[] values = new String[maxWeight + 1 - minWeight];
        for(int i = minWeight; i <= maxWeight; i ++) {
            values[i - minWeight] = "" + i;
        }
        return values;
    }

    @Override
    protected String getPageName() {
        return "引导-体型体能";
    }

    public static void start(Activity activity, ProfileV2Request profileRequest) {
        Intent intent = new Intent(activity, BodyTypeActivity.class);
        // The extra key must match the one read in initPickers.
        intent.putExtra("ProfileV2Request.Tag", profileRequest);
        activity.startActivity(intent);
    }
}
