/*
 * Shows one tappable mood face: small with a static image when unselected, large with an animated
 * image when selected. bind stores the MoodFaceData and snaps the face to its selection flag
 * without animation. setMoodSelected later updates that flag and animates between the two sizes
 * with one of two lazily built ValueAnimators while Glide loads the matching image. Clicks on the
 * inner image are passed on with this view as the argument, and detaching drops the data and both
 * animators.
 */
package com.lormevio.sports.fitness.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.commonDatas.MoodFaceData;
import com.pelrorex.tryfits.common.utils.DensityUtils;

public class MoodFaceView extends LinearLayout implements View.OnClickListener{
    /**
     * Shared by every instance. When false the indicator is always GONE; when true it keeps its
     * space and is shown only while the face is selected.
     */
    public static boolean hideIndicator = false;
    private ImageView indicatorImage, moodImage;
    private MoodFaceData moodData;
    private OnClickListener clickListener;
    private ValueAnimator shrinkAnimator, expandAnimator;
    /**
     * Edge lengths in pixels of the face image; the animations interpolate between them.
     */
    private int smallSize = 0, largeSize = 0;

    public MoodFaceView(Context context) {
        this(context, null);
    }

    public MoodFaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoodFaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MoodFaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * data must be non-null because its selection flag is read at once, while a null listener
     * keeps the one already set. A selected mood snaps to largeSize with the GIF, an unselected
     * one to smallSize with the normal image.
     */
    public void bind(MoodFaceData data, OnClickListener listener){
        if (listener != null) {
            clickListener = listener;
        }
        moodData = data;
        applyMoodState(!moodData.ismSelect());
    }

    public void setOnViewClickListener(OnClickListener listener){
        clickListener = listener;
    }

    private void initView(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.feedback_expression_item,this);
        indicatorImage = (ImageView) view.findViewById(R.id.item_mood_indicator);
        moodImage = (ImageView) view.findViewById(R.id.item_moodface);
        indicatorImage.setVisibility(hideIndicator?INVISIBLE:GONE);
        moodImage.setOnClickListener(this);
        // With a density of 2 these become 120 and 88 px, so a full animation changes the edge by
        // 32 px.
        largeSize = DensityUtils.dp2px(context,60);
        smallSize = DensityUtils.dp2px(getContext(),44);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Needs bound data and a listener; the listener gets this whole view rather than the inner
        // image.
        if(id == R.id.item_moodface && moodData != null && clickListener != null){
           clickListener.onClick(this);
        }
    }

    /**
     * Going from unselected to selected loads the GIF and expands, and false loads the normal
     * image and shrinks. Selected to selected only updates the indicator and stops running
     * animations.
     */
    public void setMoodSelected(boolean selected){
        indicatorImage.setVisibility(hideIndicator?(selected?VISIBLE:INVISIBLE):GONE);

        // Cancel before loading the new image. Cancelling the expand animation snaps the face to
        // its current selection state at once, which would otherwise replace the image loaded
        // below.
        if (expandAnimator != null && expandAnimator.isRunning()) {//取消扩大动画
            expandAnimator.cancel();
        }

        if (shrinkAnimator != null && shrinkAnimator.isRunning()) {//取消缩小动画
            shrinkAnimator.cancel();
        }

        if (!moodData.ismSelect() && selected) {//从未选中到选中
            moodData.setmSelect(selected);
            Glide.with(getContext()).load(moodData.getMoodGif()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(moodImage);
            playExpandAnimation();
        } else if (!selected) {//取消选中
            moodData.setmSelect(selected);
            Glide.with(getContext()).load(moodData.getMoodNormal()).into(moodImage);
            playShrinkAnimation();
        }
    }

    private void playExpandAnimation() {
        if (expandAnimator == null) {
            // Built once and reused, so the listeners below are attached only at creation and do
            // not stack; it runs from 0 to 1 in 200 ms.
            expandAnimator = ValueAnimator.ofFloat(0, 1).setDuration(200);
            expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float val = (float) animation.getAnimatedValue();
                    // Linear from small to large: at val 0.5 with 88 and 120 px this gives 88 + 16
                    // = 104.
                    int size = smallSize + (int)(val * (largeSize - smallSize));
                    ViewGroup.LayoutParams layoutParams = moodImage.getLayoutParams();
                    layoutParams.width = size;
                    layoutParams.height = size;
                    moodImage.setLayoutParams(layoutParams);
                }
            });
            expandAnimator.addListener(new Animator.AnimatorListener() {
                @Override public void onAnimationStart(Animator animation) {}
                @Override public void onAnimationRepeat(Animator animation) {}
                @Override public void onAnimationEnd(Animator animation) {}
                // Only a cancel snaps the face via applyMoodState; a normal end leaves the last
                // animated size, which is largeSize.
                @Override public void onAnimationCancel(Animator animation) {
                    if (moodData != null) {
                        applyMoodState(!moodData.ismSelect());
                    }
                }
            });
        }
        expandAnimator.start();
    }

    private void playShrinkAnimation() {
        if (shrinkAnimator == null) {
            shrinkAnimator = ValueAnimator.ofFloat(0, 1).setDuration(200);
            shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float val = (float) animation.getAnimatedValue();
                    // Mirror of the expand: at val 0.25 with 120 and 88 px, 120 - 8 = 112.
                    int size = largeSize - (int)(val * (largeSize - smallSize));
                    ViewGroup.LayoutParams layoutParams = moodImage.getLayoutParams();
                    layoutParams.width = size;
                    layoutParams.height = size;
                    moodImage.setLayoutParams(layoutParams);
                }
            });
        }
        shrinkAnimator.start();
    }

    /**
     * True gives smallSize and the static image; false gives largeSize and the GIF, which Glide
     * caches from source. Reads moodData, so it must be non-null.
     */
    private void applyMoodState(boolean isSmall) {
        ViewGroup.LayoutParams layoutParams = moodImage.getLayoutParams();

        layoutParams.width = isSmall ? smallSize : largeSize;
        layoutParams.height = isSmall ? smallSize : largeSize;
        moodImage.setLayoutParams(layoutParams);
        invalidate();

        if(isSmall) {
            Glide.with(getContext()).load(moodData.getMoodNormal()).into(moodImage);
        }else {
            Glide.with(getContext()).load(moodData.getMoodGif()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(moodImage);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared first so that cancelling the expand below finds null and skips applyMoodState.
        if (moodData != null) {
            moodData = null;
        }
        if (shrinkAnimator != null) {
            if (shrinkAnimator.isRunning()) {
                shrinkAnimator.cancel();
            }
            // Nulled so the play methods rebuild the animators, with their listeners, after
            // reattachment.
            shrinkAnimator = null;
        }
        if (expandAnimator != null) {
            if (expandAnimator.isRunning()) {
                expandAnimator.cancel();
            }
            expandAnimator = null;
        }
        super.onDetachedFromWindow();
    }

}
