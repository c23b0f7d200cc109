/*
 * Large centred text label that appears on show() and hides itself 500 ms later through a posted
 * runnable. restart() repeats that only while the label has not been hidden.
 */
package com.lormevio.sports.fitness.play.wedget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.play.view.ReplayControlView;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.net.NetworkUtils;

public class StartTitleImpl extends AppCompatTextView implements ReplayControlView {

    private Runnable hideRunnable;
    /**
     * False until hide() runs, including the automatic hide; show() clears it again.
     */
    private boolean hidden;

    public StartTitleImpl(Context context) {
        this(context, null);
    }

    public StartTitleImpl(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StartTitleImpl(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                hide();
            }
        };
        setTextColor(context.getResources().getColor(R.color.color_F1F1F1));
        // setTextSize with a float uses scaled pixels, so the size 60 follows the user's font
        // scale.
        setTextSize(60f);
        setGravity(Gravity.CENTER);
        setText("开 始");
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
        hidden = false;
        // Posted on this view. The runnable calls hide(), which sets hidden, so a later restart()
        // does nothing.
        postDelayed(hideRunnable, 500l);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
        hidden = true;
    }

    @Override
    public RelativeLayout.LayoutParams getControlLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is 39% of the second value from getScreenSize, truncated to an int. For
        // example, 2000 gives 780.
        layoutParams.setMargins(0, (int) (NetworkUtils.getScreenSize(getContext())[1] * 0.39), 0, 0);
        return layoutParams;
    }

    @Override
    public void restart() {
        if (!hidden) {
            show();
        }
    }
}
