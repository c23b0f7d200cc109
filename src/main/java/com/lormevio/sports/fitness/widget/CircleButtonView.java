/*
 * A round button that grows while pressed and shrinks back on release, firing its click listener
 * only when the shrink finishes. dispatchTouchEvent records the press state and a pending click,
 * and onDraw moves the size one fixed step and redraws after 50 ms until the target size is
 * reached. Sizes, colours and the label come from styled attributes.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.utils.DummyLog;

/**
 * Circle button view
 */
public class CircleButtonView extends View {
    private int fillColor;
    private int minSize;
    private int maxSize;
    private int strokeWidth;
    private int ringOffset;
    private int strokeColor;
    private int textSize;
    private int textColor;
    private String text;

    private boolean pressed = false;
    private Paint textPaint;
    private Paint fillPaint;
    private Paint strokePaint;
    /**
     * Diameter of the fill circle, between minSize and the smaller of maxSize and the view width.
     */
    private int currentSize;
    /**
     * Pixels added or removed per 50 ms frame.
     */
    private int animationStep = 10;
    /**
     * Set on ACTION_UP and cleared right after the listener runs, so one release fires at most one
     * click.
     */
    private boolean clickPending = false;
    public View.OnClickListener clickListener;

    public CircleButtonView(Context context) {
        this(context, null);
    }

    public CircleButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CircleButtonView, defStyleAttr, 0);
        // Attributes are read by position, so these indices must follow the order of
        // R.styleable.CircleButtonView.
        fillColor = a.getColor(0, Color.parseColor("#FFFFFF"));
        minSize = a.getDimensionPixelOffset(1, 0);
        maxSize = a.getDimensionPixelOffset(2, 0);
        strokeWidth = a.getDimensionPixelOffset(3, 0);
        ringOffset = a.getDimensionPixelOffset(4, 0);
        strokeColor = a.getColor(5, Color.parseColor("#FFFFFF"));
        currentSize = minSize;
        textSize = a.getDimensionPixelSize(6, 0);
        textColor = a.getColor(7, Color.parseColor("#FFFFFF"));
        text = a.getString(8);
        if (text == null) {
            text = "";
        }
        a.recycle();

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        DummyLog.log("CircleButtonView : " + minSize + " : " + maxSize + " : "
                + strokeWidth + " : " + ringOffset);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result = true;
        // Down and up are consumed here and never reach super, so a listener set through
        // View.setOnClickListener does not fire; only clickListener does, on any up event wherever
        // the finger is.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressed = true;
            postInvalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            pressed = false;
            clickPending = true;
            postInvalidate();
        } else {
            // Cancel drops the press without a click; cancel and other actions such as moves go to
            // the default dispatch.
            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                pressed = false;
                postInvalidate();
            }
            result = super.dispatchTouchEvent(event);
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int cx = getWidth() / 2;
        if (pressed) {
            // Growth with minSize 100, maxSize 140 and a wider view: frames give 110, 120, 130,
            // then the next step would reach 140, so the size snaps to 140 and the loop stops.
            if (currentSize + animationStep < maxSize && currentSize + animationStep < getWidth()) {
                currentSize += animationStep;
                postInvalidateDelayed(50);
            } else {
                currentSize = maxSize < getWidth() ? maxSize : getWidth();
            }
        } else {
            // Shrinking mirrors it: 130, 120, 110, then a snap to 100, and only then is the
            // pending click delivered.
            if (currentSize - animationStep > minSize) {
                currentSize -= animationStep;
                postInvalidateDelayed(50);
            } else {
                currentSize = minSize;
                if (clickListener != null && clickPending) {
                    clickListener.onClick(this);
                    clickPending = false;
                }
            }
        }
        // Both circles are centred at (cx, cx), which assumes a square view; the ring stays at
        // minSize while the fill grows.
        canvas.drawCircle(cx, cx, currentSize / 2, fillPaint);
        canvas.drawCircle(cx, cx, minSize / 2 - ringOffset / 2, strokePaint);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Subtracting half of top plus bottom from cx centres the glyphs vertically: top −40 and
        // bottom 10 give a baseline 15 px below centre.
        int baseline = (int) ((cx - fm.top / 2) - (fm.bottom / 2));
        canvas.drawText(text, cx, baseline, textPaint);
    }

    /**
     * Sets the listener that onDraw calls after the release animation.
     */
    public void setBtClickListener(OnClickListener listener) {
        clickListener = listener;
    }
}
