/*
 * Builds an on/off toggle from an inflated track layout plus a thumb image added in code, where
 * the thumb's left margin inside the container shows the state. Taps flip the state, and scrolls
 * choose it by which half of the view the finger is on. Both go through a GestureDetector and
 * start a 300 ms animator that slides the margin between 0 and moveDistance. The animators' final
 * frame commits isOn, swaps the track background and notifies the listener, while setButtonOn
 * jumps straight to a state without animating or notifying.
 */
package com.lormevio.sports.fitness.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.Logger;

/**
 * SwitchButton
 * Toggle button
 */

public class SwitchButton extends FrameLayout {
    private final String TAG = this.getClass().getSimpleName();
    private View trackWhite;
    private View trackDark;
    private View thumb;

    private RelativeLayout container;

    /**
     * Thumb left margin in the on position: 90dp track minus the 52dp thumb plus 1dp, e.g. 270 -
     * 156 + 3 = 117 px at density 3.
     */
    private int moveDistance;

    private boolean isOn = true;
    private boolean trackDarkOn = true;
    /**
     * Set from the first intermediate animation frame until the final one; the gesture callbacks
     * ignore input while it is true.
     */
    private boolean animating = false;

    private ViewGroup.LayoutParams trackLayoutParams;
    private RelativeLayout.LayoutParams thumbLayoutParams;

    private ValueAnimator closeAnimator;
    private ValueAnimator openAnimator;

    private static final int ANIMATION_DURATION = 300;

    private GestureDetector gestureDetector;
    private OnStateChangeListener stateListener;

    public SwitchButton(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SwitchButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwitchButton(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The thumb is not part of the inflated layout; updateTrack(true) creates it, so the switch
     * starts in the on position.
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        View view = inflater.inflate(R.layout.switch_button_layout, this);
        container = (RelativeLayout) view.findViewById(R.id.switch_container);
        trackWhite = view.findViewById(R.id.switch_track_white);
        trackDark = view.findViewById(R.id.switch_track_dark);
        trackLayoutParams = trackDark.getLayoutParams();

        updateTrack(context, true);
    }

    /**
     * Applies a state without animation. The first call creates the 52dp thumb, computes
     * moveDistance and adds the thumb to the container. Later calls only reset the thumb margin,
     * relying on the moveDistance computed earlier.
     */
    private void updateTrack(Context context, boolean isTrueDark) {
        trackDarkOn = isTrueDark;
        isOn = trackDarkOn;
        trackDark.setBackgroundResource(trackDarkOn?R.drawable.switch_track_dark_bg:R.drawable.switch_track_white_bg);

        if(thumb != null) {
            if(isTrueDark) {
                thumbLayoutParams.setMargins(moveDistance, 1, -1, 0);
            } else {
                thumbLayoutParams.setMargins(-1, 1, -1, 0);
            }
            thumb.requestLayout();
        } else {
            thumb = new ImageView(context);
            int thumbSize = DensityUtils.dp2px(context, 52);
            ViewGroup.LayoutParams thumbLp = new ViewGroup.LayoutParams(thumbSize, thumbSize);

            thumbLayoutParams = new RelativeLayout.LayoutParams(thumbLp);
            trackDarkOn = isTrueDark;
            moveDistance = DensityUtils.dp2px(context, 90.0F) - thumbSize + DensityUtils.dp2px(getContext(), 1.0F);
            thumbLayoutParams.setMargins(trackDarkOn?moveDistance:-1, 1, -1, 0);

            container.addView(thumb, thumbLayoutParams);
            thumb.setBackgroundResource(R.drawable.icon_music_thumb);
        }
    }

    public void setOnSwitchStateChangeListener(OnStateChangeListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Does nothing when the state is unchanged, and never calls the listener, so changes made in
     * code are not reported.
     */
    public void setButtonOn(boolean isOn) {
        if(this.isOn != isOn) {
            this.isOn = isOn;
            updateTrack(getContext(), this.isOn);
        }
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning false when disabled makes the detector drop the rest of the gesture.
            return isEnabled();
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if(!animating) {
                if(!isOn) {
                    animateOpen();
                } else {
                    animateClose();
                }
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if(!animating) {
                if(e2.getX() > getWidth() / 2) {
                    if(!isOn) {
                        animateOpen();
                    }
                } else {
                    if(isOn) {
                        animateClose();
                    }
                }
            }
            return true;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!isEnabled()) {
            return false;
        }

        return gestureDetector.onTouchEvent(event);
    }

    private void animateClose() {
        // Created once and reused; the listener's lastMoveDistance persists between runs and is
        // reset on the end frame.
        if(closeAnimator == null) {
            closeAnimator = ValueAnimator.ofFloat(1.0F,0.0F);
            closeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                int lastMoveDistance = 0;
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    float thumbValueClose = (Float) animation.getAnimatedValue();
                    // At the end value the off state is committed with the white track and the
                    // listener callback. The margin ends at 1 here, while updateTrack uses -1 for
                    // off.
                    if(thumbValueClose == 0) {
                        lastMoveDistance =0;
                        animating = false;
                        isOn = false;
                        trackDark.setBackgroundResource(R.drawable.switch_track_white_bg);
                        thumbLayoutParams.setMargins(1, 1, -1, 0);
                        thumb.requestLayout();

                        if(stateListener != null) {
                            stateListener.onStateChanged(isOn);
                        }
                    } else {
                        animating = true;
                        // The margin follows the animated fraction, e.g. 0.5 of 117 px gives 58.
                        // Layout is requested only when that whole-pixel margin changes.
                        int dis = (int) (thumbValueClose * moveDistance);
                        if(lastMoveDistance != dis) {
                            lastMoveDistance = dis;
                            Logger.info(TAG, "thumbValueClose = " + dis + ", moveDistance = " + lastMoveDistance);
                            thumbLayoutParams.setMargins(lastMoveDistance, 1, -1 , 0);
                            container.requestLayout();
                        }
                    }
                }
            });

            closeAnimator.setDuration(ANIMATION_DURATION);
        }
        closeAnimator.start();
    }

    private void animateOpen() {
        if(openAnimator == null) {
            openAnimator = ValueAnimator.ofFloat(0, 1.0F);
            openAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                int lastMoveDistance = 0;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float thumbValueOpen = (Float) animation.getAnimatedValue();
                    // At the end value the on state is committed with the dark track, the full
                    // moveDistance margin and the listener callback.
                    if(thumbValueOpen == 1.0F) {
                        lastMoveDistance = 0;
                        animating = false;
                        isOn = true;
                        trackDark.setBackgroundResource(R.drawable.switch_track_dark_bg);
                        thumbLayoutParams.setMargins(moveDistance, 1, -1, 0);
                        thumb.requestLayout();

                        if(stateListener != null) {
                            stateListener.onStateChanged(isOn);
                        }
                    } else {
                        animating = true;
                        int dis = (int) (thumbValueOpen * moveDistance);
                        if(lastMoveDistance != dis) {
                            lastMoveDistance  = dis;
                            Logger.info(TAG, "thumbValueOpen = " + dis + ", moveDistance = " + lastMoveDistance);
                            thumbLayoutParams.setMargins(lastMoveDistance, 1, -1, 0);
                            thumb.requestLayout();
                        }
                    }

                }
            });
            openAnimator.setDuration(ANIMATION_DURATION);

        }
        openAnimator.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public interface OnStateChangeListener {
        void onStateChanged(boolean isTurnOn);
    }
}
