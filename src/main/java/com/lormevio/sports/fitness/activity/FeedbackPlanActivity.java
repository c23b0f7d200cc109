/*
 * Shows a post-workout feedback screen where the user rates a training plan's difficulty with one
 * of five mood faces, submits it, and is then offered to publish a moment about the session. start
 * packs the plan and session figures into an Intent; handleIntent reads them back and adds the
 * session to the stored progress totals; initData then builds the mood data, the views and the
 * view-model subscriptions, in that order. When the training was finished, a delayed tick
 * animation leads into the title animation, which enables submit and shows the totals. A
 * successful submit deletes the plan locally and inflates a panel for text, photo or direct
 * publishing, and a successful publish opens the share screen and closes this one. The chosen face
 * lives in selectedPosition, an index shared by both mood lists, the feedback texts and the
 * submitted feedback value.
 */
package com.lormevio.sports.fitness.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.MoodFaceView;
import com.lormevio.sports.fitness.widget.RollNumberSwitcher;
import com.lormevio.sports.fitness.widget.TickView;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.pelrorex.tryfits.common.data.RequestDatas.PlanTrainingRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.FeedbackPlanResult;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.data.commonDatas.MoodFaceData;
import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.pelrorex.tryfits.common.db.entity.PlanTrains;
import com.pelrorex.tryfits.common.db.entity.ProgressData;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.PlanTrainingViewModel;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.Logger;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 反馈
 */

public class FeedbackPlanActivity extends AbsMVVMBaseActivity implements View.OnClickListener {
    /**
     * Intent key for the Parcelable plan; start writes it and handleIntent reads it, while the
     * other extras use literal keys that must stay identical in both methods.
     */
    public static final String EXTRA_PLAN_DATA = "FEEDBACK_PLAN_DATA";
    private static final String TAG = "FeedbackPlanActivity";
    /**
     * Paces the title animation; SHORT paces the slide-ins and the first delay of the dynamic
     * panel, and LONG the divider, the two covers and the second delay.
     */
    private static final int ANIM_DURATION_MEDIUM = 400;
    private static final int ANIM_DURATION_SHORT = 200;
    private static final int ANIM_DURATION_FAST = 200;
    private static final int ANIM_DURATION_LONG = 500;

    /**
     * One line per mood face, indexed by selectedPosition: 0 says the session was too easy and
     * asks for more difficulty, rising to 4, which says it could not be done at all. The order
     * must match the five faces built in initMoodFaceData.
     */
    private static String[] FEEDBACK_TEXTS = {
            "太轻松，求加大难度",
            "还凑合，可以再稍微狠点儿",
            "正好，差不多是我的极限",
            "较吃力，可以再稍微简单点儿",
            "没法儿玩，实在做不下来"
    };

    @BindView(R.id.feedback_plan_message)
    TextView feedbackMessage;
    @BindView(R.id.feedback_plan_img)
    ImageView feedbackPlanImg;

    /**
     * The five faces are bound in setupMoodFaces with this activity as listener, and onClick maps
     * their ids to indices 0 to 4.
     */
    @BindView(R.id.item_moodface_view_1)
    MoodFaceView mMoodFace1;
    @BindView(R.id.item_moodface_view_2)
    MoodFaceView mMoodFace2;
    @BindView(R.id.item_moodface_view_3)
    MoodFaceView mMoodFace3;
    @BindView(R.id.item_moodface_view_4)
    MoodFaceView mMoodFace4;
    @BindView(R.id.item_moodface_view_5)
    MoodFaceView mMoodFace5;

    @BindView(R.id.feedback_plan_tips)
    TextView mTips;
    @BindView(R.id.feedback_plan_title)
    TextView mTitle;
    @BindView(R.id.feedback_plan_stateview)
    TickView mStateview;
    @BindView(R.id.button_feedback_submit)
    Button mSubmit;
    @BindView(R.id.feedback_plan_user_calorie)
    RollNumberSwitcher mUserCalorieRoll;
    @BindView(R.id.feedback_plan_user_count)
    RollNumberSwitcher mUserCountRoll;
    @BindView(R.id.feedback_plan_user_time)
    RollNumberSwitcher mUserTimeRoll;
    /**
     * Hidden in initViews and shown only by showTrainSummary for a logged-in user.
     */
    @BindView(R.id.feedback_plan_user_train_container)
    View mUserTrainContainer;

    /**
     * Visible only when the training was not finished; in that case the tick and the title are
     * hidden instead.
     */
    @BindView(R.id.feedback_plan_unfinish_container) View unfinishView;

    /**
     * Parallel to moodFaceDataList: index i in both means the same face, and selectMood updates
     * both so view state and data stay in step.
     */
    ArrayList<MoodFaceView> moodFaceViews;
    ArrayList<MoodFaceData> moodFaceDataList;

    /**
     * Filled by the type 0 data event after a successful submit; the panel clicks read only its
     * first element, which is why they check the size first.
     */
    private List<FeedbackPlanResult> feedbackResults;
    private PlanTrains planTrains;
    private String title;
    private String feedbackHint;
    private String planCover;
    /**
     * Measured once by a global layout listener; it stays 0 if the title was not laid out before
     * the title animation starts, and then the title fades in without sliding.
     */
    private int titleHeight;
    private boolean isBorder; // 训练是否完成
    /**
     * Stored totals loaded in handleIntent with this session already added; showTrainSummary
     * displays them.
     */
    private ProgressData progress;
    /**
     * Each animation is kept in a field so onDestroy can cancel it if it is still running.
     */
    private AnimatorSet titleAnimator;
    private ObjectAnimator tipsAnimator;
    private AnimatorSet slideAlphaAnimator;
    private AnimatorSet fadeAlphaAnimator;
    private ObjectAnimator scaleAnimator;
    private ScaleAnimation leftScaleAnimation;
    private ScaleAnimation rightScaleAnimation;

    @Override
    protected BasePresenter createViewModel() {
        // Returns a new view model; subscribeEvents later assigns another instance from
        // createPresenter to viewModel, and all subscriptions and requests use that one.
        return createPresenter();
    }

    protected PlanTrainingViewModel createPresenter() {
        return new PlanTrainingViewModel(this);
    }

    @Override
    protected int getLayoutId() {
        // Static flag, so setting it here affects every MoodFaceView, not only the five on this
        // screen.
        MoodFaceView.hideIndicator = true;
        return R.layout.activity_feedback_plan;
    }

    @Override
    protected void initData() {
        // Order matters: setupMoodFaces, reached from initViews, iterates moodFaceDataList, so the
        // data must be built first; the subscriptions come last and also start the 300 ms tick
        // timer.
        initMoodFaceData();
        initViews();
        subscribeEvents();
    }

    @Override
    protected boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    protected int getStatusBarColor() {
        // ARGB colour with alpha 0x1A, about 10 percent black over the status bar.
        return Color.parseColor("#1A000000");
    }

    /**
     * 解析上个页面传递过来的数据
     */
    @Override
    protected void handleIntent(Intent intent) {
        // With a null intent nothing is read, progress stays null and showTrainSummary then shows
        // nothing.
        if (intent != null) {
            planTrains = intent.getParcelableExtra(EXTRA_PLAN_DATA);
            feedbackHint = intent.getStringExtra("FEEDBACK_HINT");
            title = intent.getStringExtra("title");
            planCover = intent.getStringExtra("planCover");
            int trainTime = intent.getIntExtra("trainTime", 0);
            int intensity = intent.getIntExtra("intensity", 0);
            // Calorie estimate for this session from intensity and duration; missing extras
            // default to 0.
            int calorie = DensityUtils.calculateCalorie(intensity, trainTime);
            isBorder = intent.getBooleanExtra("isBorder", false);
            // Loads the stored totals and adds this session in memory: duration and calories are
            // summed and the count rises by one, with a null stored value taken as 0. For example,
            // a null duration and trainTime 90000 give 90000.
            progress = FitnessDbManager.getInstance(this).loadProgress();
            Integer dur = progress.getDuration();
            progress.setDuration((dur == null ? 0 : dur) + trainTime);
            Integer count = progress.getCount();
            progress.setCount((count == null ? 0 : count) + 1);
            Integer cal = progress.getCalorie();
            progress.setCalorie((cal == null ? 0 : cal) + calorie);
        }
    }

    private void initViews() {
        setStatusBarColor(Color.parseColor("#1A000000"));//透明样式
        setToolbarNavigationIcon(R.drawable.score_close_icon);

        // Finished: keep tick and title for the animation chain. Not finished: hide them, show the
        // unfinished notice and enable submit at once, since the tick animation whose chain
        // otherwise enables it is never played.
        if (isBorder) {
            unfinishView.setVisibility(View.GONE);
        } else {
            mStateview.setVisibility(View.GONE);
            mTitle.setVisibility(View.GONE);
            unfinishView.setVisibility(View.VISIBLE);
            mSubmit.setEnabled(true);
        }

        // The cover is loaded as a centre-cropped bitmap, with a placeholder shown until the image
        // arrives.
        Glide.with(this)
                .load(planCover)
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.place_share_feedback_holder)
                .into(feedbackPlanImg);
        // The toolbar's middle text shows today's date in white at size 19 with the helper's
        // typeface.
        setMidText(DensityUtils.getTypeface(this), Color.WHITE, 19, DateUtil.getTodayDateString());
        // The height is only known after layout; the listener removes itself after the first pass
        // so titleHeight is read once.
        mTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                titleHeight = mTitle.getHeight();
                mTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        feedbackMessage.setText(getString(R.string.feedback_text_default_points));
        // An empty or null hint hides the tips line completely instead of leaving an empty gap.
        boolean isNull = TextUtils.isEmpty(feedbackHint);
        mTips.setText(isNull ? "" : feedbackHint);
        mTips.setVisibility(isNull ? View.GONE : View.VISIBLE);
        // The end of the tick animation starts the title animation, which in turn enables submit
        // and shows the summary.
        mStateview.setOnAnimationCompleteListner(new TickView.AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                startTitleAnimation();
            }
        });

        // Hidden until the title animation ends; see showTrainSummary.
        mUserTrainContainer.setVisibility(View.GONE);
        setupMoodFaces();
    }

    /**
     * Reuses the list if it exists, so a repeated call does not append duplicates; the loop binds
     * by index, so the data list must hold no more than five entries.
     */
    private void setupMoodFaces() {
        if (moodFaceViews == null) {
            moodFaceViews = new ArrayList<>();
        } else {
            moodFaceViews.clear();
        }
        moodFaceViews.add(mMoodFace1);
        moodFaceViews.add(mMoodFace2);
        moodFaceViews.add(mMoodFace3);
        moodFaceViews.add(mMoodFace4);
        moodFaceViews.add(mMoodFace5);
        for (int i = 0; i < moodFaceDataList.size(); i++) {
            moodFaceViews.get(i).bind(moodFaceDataList.get(i), this);
        }
    }

    private void initMoodFaceData() {
        // The first argument is the face's index; each face gets its normal, selected and animated
        // drawables and starts unselected. Indices 0 to 4 follow the order of FEEDBACK_TEXTS.
        MoodFaceData moodFaceData1 = new MoodFaceData(0, R.drawable.moodface2_normal, R.drawable.moodface2_select, R.drawable.moodface2_gif, false);
        MoodFaceData moodFaceData2 = new MoodFaceData(1, R.drawable.moodface3_normal, R.drawable.moodface3_select, R.drawable.moodface3_gif, false);
        MoodFaceData moodFaceData3 = new MoodFaceData(2, R.drawable.moodface4_normal, R.drawable.moodface4_select, R.drawable.moodface4_gif, false);
        MoodFaceData moodFaceData4 = new MoodFaceData(3, R.drawable.moodface5_normal, R.drawable.moodface5_select, R.drawable.moodface5_gif, false);
        MoodFaceData moodFaceData5 = new MoodFaceData(4, R.drawable.moodface7_normal, R.drawable.moodface7_select, R.drawable.moodface7_gif, false);

        moodFaceDataList = new ArrayList<>();
        moodFaceDataList.add(moodFaceData1);
        moodFaceDataList.add(moodFaceData2);
        moodFaceDataList.add(moodFaceData3);
        moodFaceDataList.add(moodFaceData4);
        moodFaceDataList.add(moodFaceData5);
    }

    private void subscribeEvents() {
        // All three subscriptions and every later request go through this instance, so it must be
        // assigned before them.
        viewModel = createPresenter();

        //订阅 presenter层loading事件
        addDisposable(((PlanTrainingViewModel) viewModel).loadingObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent2>() {
            @Override
            public void accept(BasePresenter.LoadingEvent2 b_) {
                // Type 0 is the feedback submit: while it loads, the button shows a submitting
                // label and ignores clicks, becoming clickable again only on an error. Type 3, the
                // moment publish, shows the general loading state.
                if (b_.type == 0) {
                    if (b_.loading) {
                        mSubmit.setText("提交中...");
                        mSubmit.setClickable(false);
                    }
                } else if (b_.type == 3) {
                    setLoading(b_.loading);
                }
            }
        }));

        //订阅 presenter层获取数据事件
        addDisposable(((PlanTrainingViewModel) viewModel).dataObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent2>() {
            @Override
            public void accept(BasePresenter.DataEvent2 c_) {
                // Copies the results into the kept list instead of holding the event's list, then
                // deletes the plan locally, relabels the button as publish and opens the dynamic
                // panel. The cast assumes type 0 data is a list of FeedbackPlanResult.
                if (c_.type == 0) { // 提交反馈结果
                    if (feedbackResults == null) {
                        feedbackResults = new ArrayList<>();
                    }
                    feedbackResults.clear();
                    feedbackResults.addAll((List<FeedbackPlanResult>) c_.data);
                    Logger.info(TAG, "反馈成功，收到数据：" + feedbackResults.toString());
                    // 移除当前计划
                    FitnessDbManager.getInstance(FeedbackPlanActivity.this).deletePlanTrain(planTrains);
                    mSubmit.setText("发布");
                    showDynamicView();
                } else if (c_.type == 3) {
                    ToastUtil.showToast(FeedbackPlanActivity.this, "动态发布成功");
                    if (c_.data instanceof MomentModel) {
                        ActionAndRunShareActivity.start(FeedbackPlanActivity.this, (MomentModel) c_.data);
                    }
                    finish();
                }
            }
        }));

        //订阅error
        addDisposable(((PlanTrainingViewModel) viewModel).errorObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent2>() {
            @Override
            public void accept(BasePresenter.ErrorEvent2 a_) {
                Logger.info(TAG, "反馈失败！");
                // A failed submit while logged in restores the button and shows the error; when
                // not logged in the screen just closes. A failed publish only shows the error.
                if (a_.arg == 0) {
                    if (DensityUtils.isLoggedIn(FeedbackPlanActivity.this)) {
                        mSubmit.setText("提交");
                        mSubmit.setClickable(true);
                        ToastUtil.showToast(FeedbackPlanActivity.this, a_.data + "");
                    } else {
                        finish();
                    }
                } else if (3 == a_.arg) {
                    ToastUtil.showToast(FeedbackPlanActivity.this, a_.data.toString() + "");
                }
            }
        }));

        // 延迟300毫秒后播放Tick动画
        addDisposable(Flowable.timer(300L, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                playTickAnimation();
            }
        }));
    }

    /**
     * ButterKnife routes submit clicks here; the faces and panel buttons use onClick instead.
     */
    @OnClick(R.id.button_feedback_submit)
    public void knifeOnClick(View view) {
        switch (view.getId()) {
            case R.id.button_feedback_submit:
                // -1 means no face has been chosen yet, so nothing is sent until the user picks
                // one.
                if (selectedPosition != -1) {
                    submitFeedback();
                } else {
                    ToastUtil.showToast(FeedbackPlanActivity.this, "请选择反馈的信息");
                }
                break;
        }
    }

    /**
     * Index 0 to 4 of the chosen face, shared by both mood lists, FEEDBACK_TEXTS and the feedback
     * value sent with the plan; -1 until a choice is made.
     */
    int selectedPosition = -1;

    @Override
    public void onClick(View v) {
        // Stays -1 for the panel buttons, so only face clicks reach selectMood.
        int pos = -1;
        switch (v.getId()) {
            case R.id.item_moodface_view_1:
                pos = 0;
                break;
            case R.id.item_moodface_view_2:
                pos = 1;
                break;
            case R.id.item_moodface_view_3:
                pos = 2;
                break;
            case R.id.item_moodface_view_4:
                pos = 3;
                break;
            case R.id.item_moodface_view_5:
                pos = 4;
                break;
            // These three ids exist only after showDynamicView inflated the panel, which happens
            // after feedbackResults was filled, so the list is not null here. The text entry and
            // the photo entry open PublishActionActivity with the flag false and true.
            case R.id.feedback_plan_show_dynamic_tips_container:
                if (feedbackResults.size() > 0) {
                    PublishActionActivity.start(this, feedbackResults.get(0), false);
                }
                break;
            case R.id.feedback_plan_show_dynamic_photograph:
                if (feedbackResults.size() > 0) {
                    PublishActionActivity.start(this, feedbackResults.get(0), true);
                }
                break;
            // Publishes directly with only the train id of the first result; the outcome arrives
            // as type 3 events.
            case R.id.feedback_plan_show_dynamic_submit: // 发布动态
                if (feedbackResults.size() > 0) {
                    ((PlanTrainingViewModel) viewModel).publishMoment(null, feedbackResults.get(0).getTrainId(), null);
                }
                break;
            default:
                break;
        }
        if (pos != -1) {
            selectMood(pos);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Clicking the already selected face changes nothing, and a choice can be moved but never
     * cleared. On a move the new face is selected before the old one is cleared, in both views and
     * data: with 1 selected, a click on index 3 turns face 3 on and face 1 off, sets
     * selectedPosition to 3 and shows the fourth text.
     */
    private void selectMood(int position) {
        synchronized (this) {
            Logger.info(TAG, "item click pos = " + position + "， currentpos = " + selectedPosition);
            if (position != -1 && position < moodFaceViews.size()) {   //选中状态变化
                if (selectedPosition == -1) {   //直接选中
                    moodFaceViews.get(position).setMoodSelected(true);
                    moodFaceDataList.get(position).setmSelect(true);
                    selectedPosition = position;
                    showFeedbackText();
                } else if (selectedPosition != position) {  //改变其他的表情状态
                    moodFaceViews.get(position).setMoodSelected(true);
                    moodFaceViews.get(selectedPosition).setMoodSelected(false);
                    moodFaceDataList.get(position).setmSelect(true);
                    moodFaceDataList.get(selectedPosition).setmSelect(false);
                    selectedPosition = position;
                    showFeedbackText();
                }
            }
        }

    }

    /**
     * 显示提示文字
     */
    private void showFeedbackText() {
        // Guards the array index; selectMood sets selectedPosition to 0 to 4 before calling this.
        if (selectedPosition < FEEDBACK_TEXTS.length) {
            String text = FEEDBACK_TEXTS[selectedPosition];
            feedbackMessage.setText(text);
        }
    }

    /**
     * 提交反馈信息
     */
    private void submitFeedback() {
        if (planTrains != null) {
            // The chosen index is stored on the plan before the request is built from it; a
            // missing plan or a null request sends nothing and leaves the button as it was.
            planTrains.setFeedback(selectedPosition);
            PlanTrainingRequest request = ((PlanTrainingViewModel) viewModel).buildPlanTrainingRequest(planTrains);
            if (request != null) {
                ((PlanTrainingViewModel) viewModel).submitPlanTraining(request);
            }
        }
    }

    /**
     * 播放Tick动画
     */
    private void playTickAnimation() {
        // Only a finished training plays the tick, so otherwise the title chain never runs. The
        // just(0) hop posts the start to the main thread once more.
        if (mStateview != null && isBorder) {
            addDisposable(Flowable.just(0).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) {
                    mStateview.startTickAnimation();
                }
            }));
        }
    }

    /**
     * 开始标题动画
     */
    private void startTitleAnimation() {
        titleAnimator = new AnimatorSet();
        // The child animators start with no target; setTarget below applies mTitle to them. The
        // title rises from 0.6 of its height, 30 px for a 50 px title, while fading in.
        titleAnimator.playTogether(ObjectAnimator.ofFloat(null, "translationY", 0.6f * titleHeight, 0f),
                ObjectAnimator.ofFloat(null, "alpha", 0, 1));
        titleAnimator.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {
                // The text is set only when the animation starts, so the title is empty until
                // then.
                mTitle.setText("# " + title + " #");
            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                Logger.info(TAG, "title onAnimationEnd ");
                // For a finished training this is the only place that enables submit.
                if (mSubmit != null) {
                    mSubmit.setEnabled(true);
                }
                showTrainSummary();
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {

            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {

            }
        });
        titleAnimator.setTarget(mTitle);
        titleAnimator.setDuration(ANIM_DURATION_MEDIUM);
        titleAnimator.start();
    }

    /**
     * 展示训练完成统计信息
     */
    private void showTrainSummary() {
        // Only logged-in users see the totals. Duration is divided by 60000, so it is treated as
        // milliseconds and shown as whole minutes: 150000 gives 2.
        if (DensityUtils.isLoggedIn(this) && progress != null) {
            mUserTrainContainer.setVisibility(View.VISIBLE);
            mUserTimeRoll.setText(progress.getDuration() / 60000);
            mUserCalorieRoll.setText(progress.getCalorie());
            mUserCountRoll.setText(progress.getCount());
        }
    }

    private void showDynamicView() {
        // 修改界面元素显示逻辑
        mTips.setVisibility(View.GONE);
        feedbackMessage.setVisibility(View.GONE);

        // A ViewStub can be inflated only once; after that it leaves the hierarchy and this lookup
        // returns null, so this method must run at most once per screen.
        View inflateView = ((ViewStub) findViewById(R.id.viewstub)).inflate();
        inflateView.setOnTouchListener(null);

        View dynamicContainer = ButterKnife.findById(inflateView, R.id.feedback_plan_show_dynamic_container);
        final ImageView dynamicMood = (ImageView) ButterKnife.findById(inflateView, R.id.feedback_plan_show_dynamic_mood);
        // The panel shows the selected image of the chosen face, so selectedPosition must still be
        // a valid index.
        dynamicMood.setImageResource(moodFaceDataList.get(selectedPosition).getMoodSelect());
        View tipsContainer = ButterKnife.findById(inflateView, R.id.feedback_plan_show_dynamic_tips_container);
        final View tipsText = ButterKnife.findById(inflateView, R.id.feedback_plan_show_dynamic_tips_text);
        final View tipsDivide = ButterKnife.findById(inflateView, R.id.feedback_plan_show_dynamic_tips_divide);
        final View photographView = ButterKnife.findById(inflateView, R.id.feedback_plan_show_dynamic_photograph);
        final Button submitButton = (Button) ButterKnife.findById(inflateView, R.id.feedback_plan_show_dynamic_submit);
        final View leftView = ButterKnife.findById(inflateView, R.id.left_view);
        final View rightView = ButterKnife.findById(inflateView, R.id.right_view);

        // These clicks go to onClick, which reads feedbackResults.
        tipsContainer.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        photographView.setOnClickListener(this);

        animateSlideUp(dynamicContainer);
        // 将"发布动态"按钮重置为不可点击状态
        submitButton.setClickable(false);

        // After 200 ms, when the slide-up is done and the panel is laid out, the mood icon's
        // height sets how far the icons rise.
        addDisposable(Flowable.timer(ANIM_DURATION_SHORT, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                float height = dynamicMood.getHeight();// 图标高度
                // 依次渐入单元图标
                animateViewInDelayed(dynamicMood, height);
                animateViewIn(photographView, height);
                // 分界线水平延伸
                animateScaleX(tipsDivide);
                // 将左右盖子水平收缩
                animateScaleOutLeft(leftView);
                animateScaleOutRight(rightView);

                // 更改各动态单元的可见性为展示
                dynamicMood.setVisibility(View.VISIBLE);
                photographView.setVisibility(View.VISIBLE);
                tipsDivide.setVisibility(View.VISIBLE);

                // 延迟之后接着下一步动作
                addDisposable(Flowable.timer(ANIM_DURATION_LONG, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // 显示提示文字，同时恢复按钮的可点击性
                        submitButton.setClickable(true);
                        tipsText.setVisibility(View.VISIBLE);
                    }
                }));
            }
        }));
    }

    private void animateSlideUp(View mTipsContainer) {
        // The container rises 60 px into place over 200 ms.
        tipsAnimator = ObjectAnimator.ofFloat(mTipsContainer, "translationY", 60, 0f);
        tipsAnimator.setDuration(ANIM_DURATION_SHORT);
        tipsAnimator.start();
    }

    /**
     * The set is built once with the height from the first call and only retargeted afterwards, so
     * a later call with another height still uses the first one.
     */
    private void animateViewIn(View targetView, float height) {
        // 动画：从下至上渐入
        if (slideAlphaAnimator == null) {
            slideAlphaAnimator = new AnimatorSet();
            slideAlphaAnimator.playTogether(ObjectAnimator.ofFloat(null, "translationY", height, 0f),
                    ObjectAnimator.ofFloat(null, "alpha", 0, 1));
        }
        slideAlphaAnimator.setDuration(ANIM_DURATION_SHORT);
        slideAlphaAnimator.setTarget(targetView);
        slideAlphaAnimator.start();
    }

    /**
     * Same slide-and-fade as animateViewIn but with its own set and its own first-call height, so
     * both icons can animate at the same time on different targets.
     */
    private void animateViewInDelayed(View targetView, float height) {
        // 动画：从下至上渐入
        if (fadeAlphaAnimator == null) {
            fadeAlphaAnimator = new AnimatorSet();
            fadeAlphaAnimator.playTogether(ObjectAnimator.ofFloat(null, "translationY", height, 0f),
                    ObjectAnimator.ofFloat(null, "alpha", 0, 1));
        }
        fadeAlphaAnimator.setDuration(ANIM_DURATION_SHORT);
        fadeAlphaAnimator.setTarget(targetView);
        fadeAlphaAnimator.start();
    }

    private void animateScaleX(View targetView) {
        // Grows from zero to 1.1 times its width over 500 ms and stays at 1.1.
        scaleAnimator = ObjectAnimator.ofFloat(targetView, "scaleX", new float[]{0f, 1.1f});
        scaleAnimator.setDuration(ANIM_DURATION_LONG);
        scaleAnimator.start();
    }

    private void animateScaleOutLeft(View targetView) {
        // 左侧盖子动画：水平收缩后，隐藏
        leftScaleAnimation = new ScaleAnimation(1, 0, 1, 1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);
        leftScaleAnimation.setDuration(ANIM_DURATION_LONG);
        leftScaleAnimation.setFillAfter(true);
        targetView.startAnimation(leftScaleAnimation);
        leftScaleAnimation.startNow();
    }

    private void animateScaleOutRight(View targetView) {
        // 右侧盖子动画：水平收缩后，隐藏
        rightScaleAnimation = new ScaleAnimation(1, 0, 1, 1,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0.5f);
        rightScaleAnimation.setDuration(ANIM_DURATION_LONG);
        rightScaleAnimation.setFillAfter(true);
        targetView.startAnimation(rightScaleAnimation);
        rightScaleAnimation.startNow();
    }

    @Override
    protected String getPageName() {
        return "训练反馈页";
    }
    /**
     * 释放数据、监听与动画
     */
    @Override
    protected void onDestroy() {
        // Clears the lists and the tick listener so the tick can no longer start the title chain
        // after destruction.
        if (moodFaceDataList != null) {
            moodFaceDataList.clear();
            moodFaceDataList = null;
        }
        if (mStateview != null) {
            mStateview.setOnAnimationCompleteListner(null);
        }
        if (moodFaceViews != null) {
            moodFaceViews.clear();
            moodFaceViews = null;
        }
        if (planTrains != null) {
            planTrains = null;
        }
        if (title != null) {
            title = null;
        }
        if (planCover != null) {
            planCover = null;
        }
        if (feedbackHint != null) {
            feedbackHint = null;
        }
        // Listeners are removed before cancel because cancelling an animator also reports its end,
        // which for the title would enable submit and show the summary on a closing screen.
        // Animators that are not running are just dropped.
        if (titleAnimator != null) {
            if (titleAnimator.isRunning()) {
                titleAnimator.removeAllListeners();
                titleAnimator.cancel();
            }
            titleAnimator = null;
        }
        if (tipsAnimator != null) {
            if (tipsAnimator.isRunning()) {
                tipsAnimator.removeAllListeners();
                tipsAnimator.cancel();
            }
            tipsAnimator = null;
        }
        if (slideAlphaAnimator != null) {
            if (slideAlphaAnimator.isRunning()) {
                slideAlphaAnimator.removeAllListeners();
                slideAlphaAnimator.cancel();
            }
            slideAlphaAnimator = null;
        }
        if (fadeAlphaAnimator != null) {
            if (fadeAlphaAnimator.isRunning()) {
                fadeAlphaAnimator.removeAllListeners();
                fadeAlphaAnimator.cancel();
            }
            fadeAlphaAnimator = null;
        }
        if (scaleAnimator != null) {
            if (scaleAnimator.isRunning()) {
                scaleAnimator.removeAllListeners();
                scaleAnimator.cancel();
            }
            scaleAnimator = null;
        }
        // View animations are cancelled only while between their start and end.
        if (leftScaleAnimation != null) {
            if (leftScaleAnimation.hasStarted() && !leftScaleAnimation.hasEnded()) {
                leftScaleAnimation.cancel();
            }
            leftScaleAnimation = null;
        }
        if (rightScaleAnimation != null) {
            if (rightScaleAnimation.hasStarted() && !rightScaleAnimation.hasEnded()) {
                rightScaleAnimation.cancel();
            }
            rightScaleAnimation = null;
        }
        // The base class cleanup runs last, after the local state is released.
        super.onDestroy();
    }

    /**
     * 跳转到反馈页面
     *
     * @param context      Activity
     * @param data         反馈数据
     * @param title        标题
     * @param feedbackHint 反馈提示信息
     * @param planCover    计划封面
     * @param intensity    训练强度
     * @param trainTime    训练时长
     * @param isUp         完成情况
     */
    public static void start(Context context, PlanTrains data, String title, String feedbackHint, String planCover, int intensity, int trainTime, boolean isUp) {
        // The extras use the keys handleIntent reads; isUp is stored under "isBorder", the
        // finished flag.
        Intent intent = new Intent(context, FeedbackPlanActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("FEEDBACK_HINT", feedbackHint);
        intent.putExtra("planCover", planCover);
        intent.putExtra("trainTime", trainTime);
        intent.putExtra("intensity", intensity);
        intent.putExtra("isBorder", isUp);
        intent.putExtra(EXTRA_PLAN_DATA, data);
        context.startActivity(intent);
    }
}
