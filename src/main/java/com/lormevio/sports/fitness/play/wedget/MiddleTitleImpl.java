/*
 * Centre title panel with a main title text and a subtitle that setLoading shows or hides, laid
 * out vertically from an inflated layout and pushed down by a top margin.
 */
package com.lormevio.sports.fitness.play.wedget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.play.view.TipControlView;
import com.lormevio.sports.fitness.widget.CustomTextView;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.net.NetworkUtils;

public class MiddleTitleImpl extends LinearLayout implements TipControlView {
    private TextView subTitleText;
    private CustomTextView titleText;

    public MiddleTitleImpl(Context context) {
        this(context, null);
    }

    public MiddleTitleImpl(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiddleTitleImpl(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated with attachToRoot true, so the layout's views become children of this
        // LinearLayout and are looked up under it.
        View rootView = LayoutInflater.from(context).inflate(R.layout.play_middle_title_layout, this, true);
        subTitleText = ButterKnife.findById(rootView, R.id.state_current_sub_title);
        titleText = ButterKnife.findById(rootView, R.id.state_current_title);
        setOrientation(VERTICAL);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public RelativeLayout.LayoutParams getControlLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, (int) (NetworkUtils.getScreenSize(getContext())[1] * 0.36), 0, 0);
        return layoutParams;
    }

    @Override
    public void setLoading(boolean loading) {
        subTitleText.setVisibility(loading ? VISIBLE : INVISIBLE);
    }

    @Override
    public void setTipText(CharSequence text) {
        titleText.setText(text);
    }
}
