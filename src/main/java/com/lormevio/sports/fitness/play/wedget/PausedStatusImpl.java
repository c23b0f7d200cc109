/*
 * Pause panel with a finish button and a resume button. Taps on either are debounced and reported
 * to the listener as action codes. IPlayControllerView shows and hides this panel and sets
 * innerListener as its listener.
 */
package com.lormevio.sports.fitness.play.wedget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.play.view.ListenerControlView;
import com.pelrorex.tryfits.common.play.control.ControlListener;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.net.NetworkUtils;

public class PausedStatusImpl extends RelativeLayout implements
        View.OnClickListener, ListenerControlView {
    private ControlListener listener;
    private long lastClickTime = 0l;

    public PausedStatusImpl(Context context) {
        this(context, null);
    }

    public PausedStatusImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PausedStatusImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.play_segment_paused_layout, this, true);
        ButterKnife.findById(rootView, R.id.play_paused_finish).setOnClickListener(this);
        ButterKnife.findById(rootView, R.id.play_paused_resume).setOnClickListener(this);
    }

    @Override
    public void show() {
        this.setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        this.setVisibility(GONE);
    }

    @Override
    public LayoutParams getControlLayoutParams() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int leftAndRightMargin = DensityUtils.dp2px(getContext(), 65f);
        params.setMargins(leftAndRightMargin, (int)(NetworkUtils.getScreenSize(getContext())[1] * 0.36), leftAndRightMargin, 0);
        return params;
    }

    /**
     * A tap counts only if more than 50 ms have passed since the last counted tap and a listener
     * is set. Otherwise lastClickTime stays as it was. Finish sends code 2 and resume sends code
     * 3, each with -1 as the feedback value.
     */
    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > 50l && listener != null) {
            lastClickTime = currentTime;
            if (v.getId() == R.id.play_paused_finish) {
                listener.onControlClick(2, -1);
            } else if (v.getId() == R.id.play_paused_resume) {
                listener.onControlClick(3, -1);
            }
        }
    }

    @Override
    public void setListener(@NonNull ControlListener listener) {
        this.listener = listener;
    }
}
