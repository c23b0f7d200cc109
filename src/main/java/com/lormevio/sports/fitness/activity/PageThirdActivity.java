/*
 * Collects three answers on one step of a multi-page form and hands them to PageFourActivity
 * inside the UserInformationRequest received from the previous page. The answers are an occupation
 * choice, a sport choice and any number of habit check boxes. Each answer has a collapsible
 * section made of a header, an arrow and a panel. After the first layout pass the panels are sized
 * from a measured placeholder, and toggleChild opens and closes them through a shared
 * ChildExpandHelper, collapsing the previous section before expanding another. The listeners
 * record choices in occupationIndex, sportIndex and restHabits, and goNext moves on only once both
 * single choices are set.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.RequestDatas.UserInformationRequest;
import com.pelrorex.tryfits.common.play.control.SimplePlayerControl;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.utils.ChildExpandHelper;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The activity implements all three listener interfaces itself, so each handler switches on view
 * ids to tell its sources apart. The two onCheckedChanged overloads are told apart by parameter
 * type: RadioGroup for single choices, CompoundButton for check boxes.
 */
@Deprecated
public class PageThirdActivity extends AbsMVVMBaseActivity<BasePresenter> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.simplePlayerView)
    SimplePlayerView simplePlayerView;

    @BindView(R.id.titleTextView)
    TextView titleTextView;

    @BindView(R.id.indexView01)
    TextView indexView01;

    @BindView(R.id.indexView02)
    TextView indexView02;

    @BindView(R.id.leftImgView)
    View leftImgView;

    /**
     * Occupation section: the clickable header, the label that shows the chosen title, the arrow
     * that switches between right and down icons, and the panel that expands. The inner layout is
     * resized to the same placeholder height.
     */
    @BindView(R.id.occupationViewGroup)
    View occupationViewGroup;
    @BindView(R.id.occupationView)
    TextView occupationView;
    @BindView(R.id.occupationViewArrow)
    ImageView occupationViewArrow;
    @BindView(R.id.occupationViewChild)
    View occupationViewChild;
    @BindView(R.id.occupationChildLayout)
    View occupationChildLayout;

    @BindView(R.id.sportViewGroup)
    View sportViewGroup;
    @BindView(R.id.sportView)
    TextView sportView;
    @BindView(R.id.sportViewArrow)
    ImageView sportViewArrow;
    @BindView(R.id.sportViewChild)
    View sportViewChild;
    @BindView(R.id.sportViewChildLayout)
    View sportViewChildLayout;

    /**
     * Third section, bound to the instrument ids. Its label shows how many boxes are ticked
     * instead of a title.
     */
    @BindView(R.id.instrument)
    View badViewGroup;
    @BindView(R.id.instrumentView)
    TextView badView;
    @BindView(R.id.instrumentViewArrow)
    ImageView badViewArrow;
    @BindView(R.id.instrumentViewChild)
    View badViewChild;
    @BindView(R.id.instrumentViewChildLayout)
    View badViewChildLayout;

    /**
     * Placeholder whose measured height sizes every panel. Its group is hidden once that height
     * has been read.
     */
    @BindView(R.id.spaceViewGroup)
    View spaceViewGroup;
    @BindView(R.id.spaceView)
    View spaceView;

    @BindView(R.id.nextBt)
    View nextBt;

    @BindView(R.id.occupationRadioGroup)
    RadioGroup occupationRadioGroup;
    @BindView(R.id.occupationA)
    RadioButton occupationA;
    @BindView(R.id.occupationB)
    RadioButton occupationB;
    @BindView(R.id.occupationC)
    RadioButton occupationC;

    private Animation shakeAnimation;
    /**
     * The panel passed to the latest toggleChild call. It stays set after that panel collapses, so
     * it means last toggled, not necessarily open.
     */
    private View currentExpandedView;

    @BindView(R.id.sportRadioGroup)
    RadioGroup sportRadioGroup;
    @BindView(R.id.sportA)
    RadioButton sportA;
    @BindView(R.id.sportB)
    RadioButton sportB;
    @BindView(R.id.sportC)
    RadioButton sportC;
    @BindView(R.id.sportD)
    RadioButton sportD;
    @BindView(R.id.sportE)
    RadioButton sportE;

    @BindView(R.id.instrumentA)
    CheckBox habitA;
    @BindView(R.id.instrumentB)
    CheckBox habitB;
    @BindView(R.id.instrumentC)
    CheckBox habitC;
    @BindView(R.id.instrumentD)
    CheckBox habitD;

    /**
     * Null until a radio button in that group is checked; goNext treats null as not yet answered.
     */
    private Integer occupationIndex;
    private Integer sportIndex;
    /**
     * Habit indices 0 to 3 in the order they were ticked. The list may stay empty, because goNext
     * does not require a habit.
     */
    private List<Integer> restHabits = new ArrayList<>();

    /**
     * Assigned only inside the runnable posted by initExpandState, so toggleChild depends on that
     * runnable having run.
     */
    private ChildExpandHelper expandHelper;

    /**
     * Replaced in setupViews by the request passed through start; this page fills it in and passes
     * it on.
     */
    private UserInformationRequest userInfo = new UserInformationRequest();

    @Override
    protected String getPageName() {
        return "引导-运动相关页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_userinfo_third_main_layout;
    }

    @Override
    protected BasePresenter createViewModel() {
        return null;
    }

    @Override
    protected void initData() {
        setupViews();
        initExpandState();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every return to the foreground, paired with the pause in onStop.
        SimplePlayerControl.getInstance().playRawResource(simplePlayerView, R.raw.page_03);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SimplePlayerControl.getInstance().pausePlayback(simplePlayerView);
    }

    private void setupViews() {
        setTrackActivity(true);
        indexView01.setTypeface(DensityUtils.getNumberTypeface(this));
        indexView02.setTypeface(DensityUtils.getNumberTypeface(this));
        titleTextView.setText(getString(R.string.user_info_third_title));
        // The last two arguments give the styled character range. Occupation labels style their
        // first three characters, sport labels A to D their first two, and E its first three.
        setStyledText(occupationA, R.string.occupation_a_text, 0, 3);
        setStyledText(occupationB, R.string.occupation_b_text, 0, 3);
        setStyledText(occupationC, R.string.occupation_c_text, 0, 3);
        setStyledText(sportA, R.string.sport_a_text, 0, 2);
        setStyledText(sportB, R.string.sport_b_text, 0, 2);
        setStyledText(sportC, R.string.sport_c_text, 0, 2);
        setStyledText(sportD, R.string.sport_d_text, 0, 2);
        setStyledText(sportE, R.string.sport_e_text, 0, 3);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.view_shake_anim);
        userInfo = getIntent().getParcelableExtra("UserInformationRequest.Tag");
    }

    /**
     * Applies three spans over the same [start, end) range of the resource string: color, absolute
     * pixel size from a dimension, and bold. For example, start 0 and end 3 style characters 0, 1
     * and 2 and leave the rest in the button's default style.
     */
    private void setStyledText(RadioButton button, int resId, int start, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(resId));
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_black)), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.size_14sp)), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        button.setText(builder);
    }

    private void initExpandState() {
        // Posting defers the work until after the layout pass, when spaceView has a measured
        // height; before measurement that height is 0.
        spaceViewGroup.post(new Runnable() {
            @Override
            public void run() {
                expandHelper = new ChildExpandHelper(spaceView.getMeasuredHeight());
                setChildHeight(occupationViewChild);
                setChildHeight(sportViewChild);
                setChildHeight(badViewChild);
                setChildHeight(occupationChildLayout);
                setChildHeight(sportViewChildLayout);
                setChildHeight(badViewChildLayout);
                // Hiding the placeholder group after reading its height removes the space it took
                // up.
                spaceViewGroup.setVisibility(View.GONE);
                // Open the occupation section shortly after the layout is measured.
                Flowable.timer(300L, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // Runs on the main thread because of observeOn. Flowable.timer on its own
                        // emits on RxJava's computation scheduler, where views must not be
                        // touched.
                        toggleChild(occupationViewChild);
                    }
                });
            }
        });
    }

    private void setChildHeight(View child) {
        // Reassigning the params through setLayoutParams requests a new layout, so the new height
        // takes effect.
        ViewGroup.LayoutParams params = child.getLayoutParams();
        params.height = spaceView.getMeasuredHeight();
        child.setLayoutParams(params);
    }

    private void bindListeners() {
        leftImgView.setOnClickListener(this);
        occupationViewGroup.setOnClickListener(this);
        sportViewGroup.setOnClickListener(this);
        badViewGroup.setOnClickListener(this);
        nextBt.setOnClickListener(this);
        occupationRadioGroup.setOnCheckedChangeListener(this);
        sportRadioGroup.setOnCheckedChangeListener(this);
        habitA.setOnCheckedChangeListener(this);
        habitB.setOnCheckedChangeListener(this);
        habitC.setOnCheckedChangeListener(this);
        habitD.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // One switch serves both groups because the option ids are distinct. For example, checking
        // sportC sets the sport label and sportIndex 2 and leaves occupationIndex unchanged. An id
        // that matches no case, such as -1 after a group is cleared, changes nothing.
        switch (checkedId) {
            case R.id.occupationA:
                occupationView.setText(getString(R.string.occupation_a_title));
                occupationIndex = 0;
                break;
            case R.id.occupationB:
                occupationView.setText(getString(R.string.occupation_b_title));
                occupationIndex = 1;
                break;
            case R.id.occupationC:
                occupationView.setText(getString(R.string.occupation_c_title));
                occupationIndex = 2;
                break;

            case R.id.sportA:
                sportView.setText(getString(R.string.sport_a_title));
                sportIndex = 0;
                break;
            case R.id.sportB:
                sportView.setText(getString(R.string.sport_b_title));
                sportIndex = 1;
                break;
            case R.id.sportC:
                sportView.setText(getString(R.string.sport_c_title));
                sportIndex = 2;
                break;
            case R.id.sportD:
                sportView.setText(getString(R.string.sport_d_title));
                sportIndex = 3;
                break;
            case R.id.sportE:
                sportView.setText(getString(R.string.sport_e_title));
                sportIndex = 4;
                break;

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Declared as Integer so that restHabits.remove(index) resolves to remove(Object) and
        // deletes by value. Unticking B in [1, 3] removes the value 1 and leaves [3]; remove(int)
        // would have removed position 1 and left [1].
        Integer index;
        switch (buttonView.getId()) {
            case R.id.instrumentA:
                index = 0;
                break;
            case R.id.instrumentB:
                index = 1;
                break;
            case R.id.instrumentC:
                index = 2;
                break;
            case R.id.instrumentD:
                index = 3;
                break;
            default:
                return;
        }

        if (isChecked) {
            restHabits.add(index);
        } else {
            restHabits.remove(index);
        }

        // Shows a fixed placeholder when nothing is ticked, otherwise the count with a suffix;
        // ticking A and C gives 2.
        badView.setText(restHabits.size() == 0 ? "多选" : restHabits.size() + "项");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextBt:
                goNext();
                break;
            case R.id.occupationViewGroup:
                toggleChild(occupationViewChild);
                break;
            case R.id.sportViewGroup:
                toggleChild(sportViewChild);
                break;
            case R.id.instrument:
                toggleChild(badViewChild);
                break;
            case R.id.leftImgView:
                finish();
                break;
        }
    }

    private void goNext() {
        // Required answers are checked in page order and only the first missing one shakes. With
        // neither chosen, only the occupation header moves.
        if (occupationIndex == null) {
            occupationViewGroup.startAnimation(shakeAnimation);
        } else if (sportIndex == null) {
            sportViewGroup.startAnimation(shakeAnimation);
        } else {
            userInfo.setWork(occupationIndex);
            userInfo.setHistory(sportIndex);
            // Habits are optional, so an empty list is passed when none is ticked.
            userInfo.setRest(restHabits);
            PageFourActivity.start(this, userInfo);
        }
    }

    /**
     * No earlier toggle: expand child. Same panel again: flip it by its current visibility. A
     * different panel: collapse the previous one first. For example, opening sport while
     * occupation is open closes occupation and turns its arrow back to right. Down marks expanded,
     * right marks collapsed.
     */
    private void toggleChild(View child) {
        if (currentExpandedView != null) {
            if (currentExpandedView.getId() == child.getId()) {
                if (child.getVisibility() == View.VISIBLE) {
                    expandHelper.collapse(child);
                    getArrowView(child).setImageResource(R.drawable.right_icon);
                } else {
                    expandHelper.expand(child);
                    getArrowView(child).setImageResource(R.drawable.down_icon);
                }
            } else {
                expandHelper.collapse(currentExpandedView);
                getArrowView(currentExpandedView).setImageResource(R.drawable.right_icon);
                expandHelper.expand(child);
                getArrowView(child).setImageResource(R.drawable.down_icon);
            }
        } else {
            expandHelper.expand(child);
            getArrowView(child).setImageResource(R.drawable.down_icon);
        }
        currentExpandedView = child;
    }

    /**
     * Maps each of the three panels to its header arrow and returns null for any other view, so
     * only those panels can be passed to toggleChild.
     */
    private ImageView getArrowView(View child) {
        switch (child.getId()) {
            case R.id.occupationViewChild:
                return occupationViewArrow;
            case R.id.sportViewChild:
                return sportViewArrow;
            case R.id.instrumentViewChild:
                return badViewArrow;
            default:
                return null;
        }
    }

    /**
     * Stores the request under the same key that setupViews reads on the new page.
     */
    public static void start(Activity activity, UserInformationRequest request) {
        Intent intent = new Intent(activity, PageThirdActivity.class);
        intent.putExtra("UserInformationRequest.Tag", request);
        activity.startActivity(intent);
    }
}
