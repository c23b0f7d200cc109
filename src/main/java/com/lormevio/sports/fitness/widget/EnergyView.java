/*
 * Draws a run of evenly spaced vertical bars over an optional left-to-right gradient background.
 * Bar color, width and gap come from styled attributes, and setProgress scales the view's layout
 * width to reveal only part of the bars.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lormevio.sports.fitness.R;

public class EnergyView extends View {
    private Paint mPaint;
    private int mColor;
    private float mStrokeWidth;
    private float mGap;

    private GradientDrawable mGradient;

    public EnergyView(Context context) {
        this(context, null);
    }

    public EnergyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnergyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EnergyView, 0, 0);
        // Attribute indexes 0, 1 and 2 hold color, stroke width and gap; unset values fall back to
        // black, 2px and 5px.
        mStrokeWidth = array.getDimension(1, 2);
        mColor = array.getColor(0, Color.BLACK);
        mGap = array.getDimension(2, 5);
        array.recycle();

        mPaint = new Paint();
        mPaint.setColor(mColor);
        mPaint.setStrokeWidth(mStrokeWidth);

    }

    public void setGradientColors(int start, int end) {
        mGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{start, end});
        setBackground(mGradient);
    }

    public void setProgress(float progress) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Scales whatever width the params hold, so they must exist with a pixel width; each call
        // compounds, and two calls with 0.5 leave a quarter.
        params.width = (int) (params.width * progress);
        setLayoutParams(params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Lines are centered on x; with defaults they sit at 6, 13, 20 and on, stepping stroke
        // plus gap.
        float x = mGap + mStrokeWidth / 2;
        // Inclusive bound, so 31 lines are drawn whatever the view width; with defaults the last
        // is at 216.
        for( int i = 0 ; i <= 30 ; i++){
            canvas.drawLine(x, 0, x, getMeasuredHeight(), mPaint);
            x += mStrokeWidth + mGap;
        }
    }
}
