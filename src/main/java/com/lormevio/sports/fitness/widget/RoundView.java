/*
 * Draws a circular hold-to-confirm button. While a touch is held, it draws a progress arc around a
 * filled inner circle, growing the arc by 6 degrees per frame. Once the arc passes 360 degrees it
 * calls the OnCompleteListener once. Releasing or cancelling resets the arc and shows an idle
 * circle of the configured diameter instead. onTouchEvent only sets pressed, completed and
 * sweepAngle; onDraw both renders and advances the animation, rescheduling itself every 10 ms.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lormevio.sports.fitness.R;

public class RoundView extends View {
    private boolean pressed = false;
    private float textSize;
    private int textColor;
    private String text;
    private int fillColor;
    private int strokeColor;
    private int progressColor;
    private int circlePadding;
    private int strokeWidth;
    private int sweepAngle;
    private Paint progressPaint;
    private Paint textPaint;

    /**
     * May be null. It is set either directly or through setListener.
     */
    public OnCompleteListener listener;
    private Paint idleBorderPaint;
    private int idleDiameter;
    private int idleColor;
    /**
     * Makes the listener fire at most once per press. It is reset on ACTION_DOWN.
     */
    private boolean completed = false;

    public interface OnCompleteListener {
        void onComplete();
    }

    public RoundView(Context context) {
        this(context, null);
    }

    public RoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults are 20 px text, 10 px for the padding, stroke and idle diameter, and black for
        // every colour.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundView, defStyleAttr, 0);
        textSize = typedArray.getDimensionPixelSize(R.styleable.RoundView_round_text_size, 20);
        textColor = typedArray.getColor(R.styleable.RoundView_round_text_color, Color.parseColor("#000000"));
        text = typedArray.getString(R.styleable.RoundView_round_text);
        if (text == null) {
            text = "";
        }
        fillColor = typedArray.getColor(R.styleable.RoundView_round_fill_color, Color.parseColor("#000000"));
        strokeColor = typedArray.getColor(R.styleable.RoundView_round_stroke_color, Color.parseColor("#000000"));
        progressColor = typedArray.getColor(R.styleable.RoundView_round_progress_color, Color.parseColor("#000000"));
        circlePadding = typedArray.getDimensionPixelOffset(R.styleable.RoundView_round_circle_padding, 10);
        strokeWidth = typedArray.getDimensionPixelOffset(R.styleable.RoundView_round_border_size, 10);
        idleDiameter = typedArray.getDimensionPixelOffset(R.styleable.RoundView_round_diameter, 10);
        idleColor = typedArray.getColor(R.styleable.RoundView_round_idle_color, Color.parseColor("#000000"));
        typedArray.recycle();
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(this.textColor);
        textPaint.setTextSize(textSize);
        sweepAngle = 0;
        idleBorderPaint = new Paint();
        idleBorderPaint.setAntiAlias(true);
        idleBorderPaint.setColor(idleColor);
        idleBorderPaint.setStyle(Paint.Style.FILL);
        idleBorderPaint.setStrokeWidth(1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for down, up and cancel claims the gesture so the later events keep
        // arriving. Other actions, such as moves, go to View's default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressed = true;
            completed = false;
            sweepAngle = 0;
            postInvalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            pressed = false;
            sweepAngle = 0;
            postInvalidate();
        } else {
            return super.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the width is consulted, so all shapes are centred at (width/2, width/2).
        int width = getWidth();
        int center = width / 2;
        int radius;
        int circleRadius;
        if (pressed) {
            // For example, width 200, stroke 10 and padding 10 give center 100, an arc of radius
            // 90 whose stroke spans 85 to 95, and an inner circle of radius 80.
            radius  = center - strokeWidth;
            circleRadius = center - strokeWidth - circlePadding;
            progressPaint.setColor(strokeColor);
            progressPaint.setAntiAlias(true);
            progressPaint.setStyle(Paint.Style.STROKE);
            progressPaint.setStrokeWidth(strokeWidth);
            RectF oval = new RectF(center - radius, center - radius, center + radius, center + radius);
            progressPaint.setColor(progressColor);
            // Starts at the top (-90 degrees) and sweeps clockwise by the current angle.
            canvas.drawArc(oval, -90, sweepAngle, false, progressPaint);
            progressPaint.setColor(fillColor);
            progressPaint.setStrokeWidth(1);
            progressPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(center, center, circleRadius, progressPaint);
            // Frames draw sweeps of 0, 6 and so on up to 360, which is 61 frames, before the angle
            // reaches 366 and the press completes.
            sweepAngle += 6;
        } else {
            // The idle radius uses integer division, so an odd diameter loses half a pixel.
            canvas.drawCircle(center, center, idleDiameter / 2, idleBorderPaint);
        }

        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Moves the baseline by half of top plus bottom from the centre, so the glyphs sit
        // vertically centred. For example, top -20 and bottom 5 put the baseline 7.5 px below the
        // centre, truncated to an int.
        int baseLineY = (int) (center - fontMetrics.top / 2 - fontMetrics.bottom / 2);
        canvas.drawText(text, center, baseLineY, textPaint);
        if (pressed) {
            // Keeps animating until the full circle has been drawn. After that, redrawing stops
            // with the arc closed, and the listener is called only the first time.
            if (sweepAngle <= 360) {
                postInvalidateDelayed(10);
            } else if (!completed) {
                completed = true;
                if (listener != null) {
                    listener.onComplete();
                }
            }
        }
    }

    public void setListener(OnCompleteListener listener) {
        this.listener = listener;
    }
}
