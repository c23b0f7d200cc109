/*
 * Animates an integer display with a ValueAnimator that writes each intermediate value into the
 * TextSwitcher through setCurrentText, so the digits change in place without the switcher's view
 * animations.
 */
package com.lormevio.sports.fitness.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.pelrorex.tryfits.common.utils.DensityUtils;

/**
 * Shows a number that rolls up from the one shown before to the new one.
 */
public class RollNumberSwitcher extends TextSwitcher {
    /**
     * Length of each roll in milliseconds.
     */
    private static final long ROLL_DURATION = 800;

    /**
     * Target of the latest setText call, not the value on screen while a roll is running.
     */
    private int number = 0;
    private ValueAnimator animator;

    public RollNumberSwitcher(Context context) {
        this(context, null);
    }

    public RollNumberSwitcher(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(context);
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setTextSize(24);
                textView.setGravity(Gravity.CENTER);
                textView.setTypeface(DensityUtils.getNumberTypeface(context));
                return textView;
            }
        });
        // Starts at 0, matching number's initial value.
        setCurrentText("0");
    }

    public void setText(int number) {
        // Cancelling first and reading the last animated value makes a new roll start from what is
        // shown: if a roll from 0 to 100 is interrupted at 40 by setText(50), the next roll runs
        // from 40 to 50.
        if (animator != null) {
            animator.cancel();
            Object shown = animator.getAnimatedValue();
            if (shown instanceof Integer) {
                this.number = (Integer) shown;
            }
        }
        animator = ValueAnimator.ofInt(this.number, number);
        animator.setDuration(ROLL_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setCurrentText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        this.number = number;
        animator.start();
    }
}
