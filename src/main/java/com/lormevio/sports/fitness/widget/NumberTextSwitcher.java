/*
 * Shows a white number in a TextSwitcher and can roll up to it through a short run of preceding
 * numbers. setShowNum stores the target and shows it without animation. showSequence then builds
 * the run ending at that target, and the handler sets one number per step, each sliding in over
 * the step's duration.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.utils.WeakHandler;
import com.pelrorex.tryfits.common.utils.DensityUtils;

public class NumberTextSwitcher extends TextSwitcher{

    private int[] numbers;
    private int showNum = 0;
    private int stepDuration = 100;
    private int stepCount = 5;

    private int stepIndex = 0;
    private static final int MSG_UPDATE = 100;

    /**
     * The first message arrives at once; each step shows numbers[stepIndex] and schedules the next
     * after stepDuration, stopping after stepCount values so the last shown is the target.
     */
    WeakHandler updateHandler = new WeakHandler(this){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(stepIndex < stepCount){
                setText(""+numbers[stepIndex]);
                stepIndex++;
                sendEmptyMessageDelayed(MSG_UPDATE,stepDuration);
            }
        }
    };

    public NumberTextSwitcher(Context context) {
        this(context,null);
    }

    public NumberTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSwitcher();
    }

    private void initSwitcher() {
        setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return getTextView();
            }
        });

        setInAnimation(getContext(), R.anim.translate_up_in);
        setOutAnimation(getContext(), R.anim.translate_up_out);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);
    }

    private TextView getTextView() {
        TextView t = new TextView(getContext());
        t.setTextColor(Color.parseColor("#FFFFFFFF"));
        t.setTypeface(DensityUtils.getTypeface(getContext()));
        t.setTextSize(20);
        return t;
    }

    /**
     * 设置实际的数字
     * @param num
     */
    public void setShowNum(int num){
        // Call before showSequence, which builds its run from this value.
        this.showNum = num;
        setCurrentText(""+showNum);
    }

    /**
     * 展示动画
     * @param duration 动画总时长 ms
     * @param number 滚动的步数，依次展示到实际数字为止的前几个数字
     */
    public void showSequence(int duration,int number){
        // number must be positive, since 0 throws ArithmeticException here; integer division gives
        // 500 ms over 3 steps as 166 ms each.
        stepDuration = duration/number;
        stepCount = number;
        stepIndex = 0;
        // Per-step durations keep each slide as long as the gap between steps.
        updateAnimations();
        numbers = new int[number];
        //数字小于步数时，负数加10
        if(showNum < number){
            for (int i = 0; i < number; i++) {
                int finalNum = showNum - (number-i-1);
                if(finalNum >= 0){
                    numbers[i] = finalNum;
                }else {
                    numbers[i] = 10+finalNum;
                }
            }
        }else {
            // Otherwise a plain count up: showNum 12 with 5 steps gives 8 to 12.
            for (int i = 0; i < number; i++) {
                int finalNum = showNum - (number-i-1);
                numbers[i] = finalNum;
            }
        }


        updateHandler.sendEmptyMessage(MSG_UPDATE);
    }

    private void updateAnimations(){
        Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.translate_up_in);
        Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.translate_up_out);
        in.setDuration(stepDuration);
        out.setDuration(stepDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }
}
