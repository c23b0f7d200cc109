/*
 * Draws a slider whose value is a percent from MIN to MAX in steps of STEP. toX maps a value to a
 * position on a track inset by the thumb radius, and touches map back through the same line and
 * snap. Only a touch that changes the value reaches the listener; setDefaultProgress sets the
 * value silently.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelrorex.tryfits.common.utils.DensityUtils;

/**
 * Body-fat slider: a track with a thumb for 10 % to 40 % in steps of 5. A new value is reported as
 * a whole percent, e.g. 25.
 */
public class shapeSelectView extends View {
    /**
     * With these bounds and step the track has seven stops: 10, 15, ... 40.
     */
    private static final int MIN = 10;
    private static final int MAX = 40;
    private static final int STEP = 5;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int value = MIN;
    /**
     * Thumb radius; the track ends are inset by it so the thumb at either end stays inside the
     * view.
     */
    private int radius;
    private ValueListener listener;

    public shapeSelectView(Context context) {
        this(context, null);
    }

    public shapeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = DensityUtils.dp2px(context, 10);
        paint.setStrokeWidth(DensityUtils.dp2px(context, 3));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setValueListener(ValueListener listener) {
        this.listener = listener;
    }

    /**
     * @param progress fraction, e.g. 0.2 for 20 %
     */
    public void setDefaultProgress(float progress) {
        // e.g. 0.23 gives 23, which snaps to 25; the listener is not called.
        value = snap(progress * 100);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default height is three radii, enough for the thumb's diameter.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(radius * 3, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(Color.parseColor("#DEDEDE"));
        canvas.drawLine(radius, y, getWidth() - radius, y, paint);
        // A small dot marks each stop.
        for (int v = MIN; v <= MAX; v += STEP) {
            canvas.drawCircle(toX(v), y, radius / 4f, paint);
        }
        paint.setColor(Color.parseColor("#05DBF7"));
        canvas.drawLine(radius, y, toX(value), y, paint);
        canvas.drawCircle(toX(value), y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // e.g. width 320 and radius 20: x 170 gives 150 / 280 ≈ 0.536, so 10 + 16.1 = 26.1,
            // which snaps to 25; a touch beyond either end gives a fraction outside 0..1, and snap
            // clamps it.
            float fraction = (event.getX() - radius) / (getWidth() - 2 * radius);
            int newValue = snap(MIN + fraction * (MAX - MIN));
            if (newValue != value) {
                value = newValue;
                invalidate();
                if (listener != null) {
                    listener.onValueChanged(value);
                }
            }
        }
        // Consuming the down is what makes the later move events arrive.
        return true;
    }

    private int snap(float percent) {
        // Rounds to the nearest multiple of STEP, e.g. 12.5 / 5 = 2.5 rounds up to 3, giving 15,
        // then clamps to MIN..MAX.
        int v = Math.round(percent / STEP) * STEP;
        return Math.max(MIN, Math.min(MAX, v));
    }

    private float toX(int v) {
        // MIN maps to radius and MAX to getWidth() - radius.
        return radius + (getWidth() - 2f * radius) * (v - MIN) / (MAX - MIN);
    }
}
