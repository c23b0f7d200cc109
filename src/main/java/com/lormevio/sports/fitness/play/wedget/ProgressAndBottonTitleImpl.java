/*
 * Bottom progress area: up to three segmented progress bars with dividers, a time label, a hint
 * line and two bold title texts. The bars run on a 0 to 1000 scale. setBars picks the layout and
 * loads wattage data into one bar: index -1 gives one bar, and 0 to 2 give all three bars with
 * dividers. updateProgress then fills the bars in sequence and writes the time text.
 * IPlayControllerView anchors this view to its bottom edge and forwards its progress calls here.
 */
package com.lormevio.sports.fitness.play.wedget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.play.view.ProgressControlView;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.widget.DivideProgress;

import java.util.List;

public class ProgressAndBottonTitleImpl extends LinearLayout implements ProgressControlView {
    private TextView  hintText, timeText, indexTypeText;
    private View progressContainer, divider1, divider2;
    private DivideProgress firstProgress, secondProgress, thirdProgress;
    private TextView titleText;

    public ProgressAndBottonTitleImpl(Context context) {
        this(context, null);
    }

    public ProgressAndBottonTitleImpl(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressAndBottonTitleImpl(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.play_progress_and_bottom_title_layout, this, true);
        progressContainer = ButterKnife.findById(rootView, R.id.state_progress_container);
        divider1 = ButterKnife.findById(rootView, R.id.progress_divide_1);
        divider2 = ButterKnife.findById(rootView, R.id.progress_divide_2);
        firstProgress = ButterKnife.findById(rootView, R.id.state_progress);
        secondProgress = ButterKnife.findById(rootView, R.id.state_progress_1);
        thirdProgress = ButterKnife.findById(rootView, R.id.state_progress_2);
        titleText = ButterKnife.findById(rootView, R.id.state_progress_title);
        // Fake bold is set on the paint, so the text stays bold whatever text is set later.
        titleText.getPaint().setFakeBoldText(true);
        indexTypeText = ButterKnife.findById(rootView, R.id.state_progress_index_type);
        indexTypeText.getPaint().setFakeBoldText(true);
        hintText = ButterKnife.findById(rootView, R.id.state_progress_hint);
        timeText = ButterKnife.findById(rootView, R.id.state_progress_time);
        configureViews(context);
        setOrientation(VERTICAL);
    }

    /**
     * All three bars share a maximum of 1000, so progress is in thousandths. For example, 250
     * draws a quarter-filled bar.
     */
    private void configureViews(Context context) {
        Typeface typeFace = DensityUtils.getTypeface(context);
        firstProgress.setMax(1000);
        secondProgress.setMax(1000);
        thirdProgress.setMax(1000);
        hintText.setTypeface(typeFace);
        timeText.setTypeface(typeFace);
    }


    @Override
    public void show() {
        setVisibility(VISIBLE);
        hintText.setVisibility(VISIBLE);
        titleText.setVisibility(VISIBLE);
        indexTypeText.setVisibility(VISIBLE);
        timeText.setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public RelativeLayout.LayoutParams getControlLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        return layoutParams;
    }

    /**
     * Index 0 moves only the first bar. Index 1 forces the first bar full and gives the value to
     * the second, so (1, 400) gives a full first bar, a second bar at 400 of 1000 and a recoloured
     * first divider. Index 2 fills the first two bars and recolours both dividers. Index -1 is the
     * single-bar mode and hides the other bars and dividers. Any other index changes no bar, only
     * the time text. This method never makes the second or third bar visible; setBars does that.
     */
    @Override
    public void updateProgress(int progressIndex, int progress, CharSequence currentIndexTimes) {
        if(progressContainer.getVisibility() != VISIBLE){
            progressContainer.setVisibility(VISIBLE);
        }
        if (timeText.getVisibility() != VISIBLE) {
            timeText.setVisibility(VISIBLE);
        }
        if (progressIndex == 0) {
            firstProgress.setProgress(progress);
        } else if (progressIndex == 1) {
            firstProgress.setProgress(1000);
            secondProgress.setProgress(progress);
            // The after colour marks a divider whose preceding bar is complete.
            divider1.setBackgroundColor(getContext().getResources().getColor(R.color.pcc_progress_divide_after_color));
        } else if (progressIndex == 2) {
            firstProgress.setProgress(1000);
            secondProgress.setProgress(1000);
            divider1.setBackgroundColor(getContext().getResources().getColor(R.color.pcc_progress_divide_after_color));
            divider2.setBackgroundColor(getContext().getResources().getColor(R.color.pcc_progress_divide_after_color));
            thirdProgress.setProgress(progress);
        } else if(progressIndex == -1) {
            if(firstProgress.getVisibility() != VISIBLE){
                firstProgress.setVisibility(VISIBLE);
            }
            firstProgress.setProgress(progress);
            if(secondProgress.getVisibility() != GONE) {
                secondProgress.setVisibility(GONE);
            }
            if(thirdProgress.getVisibility() != GONE) {
                thirdProgress.setVisibility(GONE);
            }
            divider1.setVisibility(GONE);
            divider2.setVisibility(GONE);
        }

        timeText.setText(currentIndexTimes);
    }

    /**
     * Index -1 hides the second and third bars and both dividers and loads the wattages into the
     * first bar. Any other index shows all three bars and both dividers, and 0, 1 or 2 also loads
     * the data into that one bar. Other indexes load nothing.
     */
    @Override
    public void setBars(int progressIndex, List<Float> wattages) {
        if(progressContainer.getVisibility() != VISIBLE){
            progressContainer.setVisibility(VISIBLE);
        }
        if(progressIndex == -1){
            secondProgress.setVisibility(GONE);
            thirdProgress.setVisibility(GONE);
            divider1.setVisibility(GONE);
            divider2.setVisibility(GONE);
            firstProgress.setmLineProgress(wattages);
        }else{
            firstProgress.setVisibility(VISIBLE);
            secondProgress.setVisibility(VISIBLE);
            thirdProgress.setVisibility(VISIBLE);
            divider1.setVisibility(VISIBLE);
            divider2.setVisibility(VISIBLE);
            if(progressIndex == 0){
                firstProgress.setmLineProgress(wattages);
            }
            if(progressIndex == 1){
                secondProgress.setmLineProgress(wattages);
            }
            if(progressIndex == 2){
                thirdProgress.setmLineProgress(wattages);
            }
        }
    }

    @Override
    public void showTimes(CharSequence totalCalorus, CharSequence totalTimesText) {
        if (titleText.getVisibility() != VISIBLE) {
            titleText.setVisibility(VISIBLE);
        }
        titleText.setText(totalCalorus);
        if (indexTypeText.getVisibility() != VISIBLE) {
            indexTypeText.setVisibility(VISIBLE);
        }
        indexTypeText.setText(totalTimesText);
    }

    @Override
    public void setProgressHint(CharSequence hint) {
        if (hintText.getVisibility() != VISIBLE) {
            hintText.setVisibility(VISIBLE);
        }
        hintText.setText(hint);
    }

    @Override
    public void reset() {
        hintText.setVisibility(GONE);
    }
}
