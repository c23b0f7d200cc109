/*
 * Shows a percentage as a ring: a full outer disc, a pie wedge from the top sized to the percent,
 * and a smaller inner disc painted over the centre so the wedge shows only in a band strokeWidth
 * wide, with the number and a percent sign in the middle. onMeasure fixes the centre, radius and
 * view size that onDraw relies on; setPercent stores the value and requests a redraw.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.utils.DensityUtils;

/**
 * Circular percent view
 */
public class CirclePercentView extends View {

    private float centerX;
    private float centerY;
    /**
     * From attributes, default 100 dp; replaced by half the width when both dimensions are exact.
     */
    private float radius;
    private int sweepAngle;
    private float strokeWidth;
    private int percent;

    private int progressColor;
    private int outerColor;
    private int innerColor;

    private int sizeFlag;

    private int viewWidth;
    private int viewHeight;
    private float textSize;

    public CirclePercentView(Context context) {
        this(context, null);
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePercentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.CirclePercentView, defStyle, 0);
        // Indices must match the attribute order of R.styleable.CirclePercentView; defaults are a
        // 30 dp ring, 20 sp text and a 100 dp radius.
        strokeWidth = a.getDimension(1,
                DensityUtils.dp2px(context, 30));
        percent = a.getInteger(2, 0);
        progressColor = a.getColor(3, 0xffafb4db);
        outerColor = a.getColor(4, 0xff6950a1);
        innerColor = a.getColor(5, 0xff6950a1);
        textSize = a.getDimensionPixelSize(6,
                DensityUtils.sp2px(context, 20));
        radius = a.getDimensionPixelSize(0,
                DensityUtils.dp2px(context, 100));
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Exact size: the radius is half the width by integer division and the centre is the
        // middle of each side, so a non-square size sizes the circles by width while the wedge
        // stretches over the full bounds.
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            radius = widthSize / 2;
            centerX = widthSize / 2 ;
            centerY = heightSize / 2;
            viewWidth = widthSize;
            viewHeight = heightSize;
        }

        // Wrap-content size: the view takes its diameter from radius, without checking it against
        // the given limits.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            viewWidth = (int) (radius * 2);
            viewHeight = (int) (radius * 2);
            centerX = radius;
            centerY = radius;
        }

        // Any other mode pair keeps the previous width and height, which are 0 before the first
        // matching pass.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Maps 0–100 onto degrees, truncated: 50 gives 180, 33 gives 118.
        sweepAngle = (int)(percent * 3.6);

        // 外部区域
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(outerColor);
        canvas.drawCircle(centerX, centerY, radius, paint);

        // 弧形区域
        Paint paint1 = new Paint();
        paint1.setColor(progressColor);
        paint1.setAntiAlias(true);
        RectF rectF = new RectF(0, 0, viewWidth, viewHeight);
        // Starts at 270 degrees, the top, and sweeps clockwise; useCenter true makes a pie slice
        // that the inner disc then covers down to the ring.
        canvas.drawArc(rectF, 270, sweepAngle, true, paint1);

        // 内部圆形
        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setColor(innerColor);
        // Radius minus strokeWidth leaves an outer band strokeWidth wide where the wedge shows.
        canvas.drawCircle(centerX, centerY, radius - strokeWidth, paint2);

        Paint mText = new Paint();

        String text = new String(percent + "%");
        mText.setTextSize(textSize);
        float textWidth = mText.measureText(text);
        mText.setColor(Color.BLACK);
        // Centred horizontally by measured width; adding half the text size only approximates
        // vertical centring.
        canvas.drawText(text, centerX - textWidth / 2, centerY + textSize / 2, mText);
    }

    public void setPercent(int percent) {
        // Values above 100 are ignored and the old percent stays; lower values, negatives
        // included, are accepted.
        if (percent <= 100) {
            setCurPercent(percent);
        }
    }

    private void setCurPercent(int percent) {
        this.percent = percent;
        // postInvalidate lets setPercent be called off the UI thread.
        postInvalidate();
    }


}
