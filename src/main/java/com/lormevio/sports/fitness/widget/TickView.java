/*
 * Animates a done mark: startTickAnimation runs a ValueAnimator from 0 to 1 over DURATION, and
 * each frame stores the value in progress and invalidates. onDraw reads progress, spending the
 * first 0.6 sweeping a ring clockwise from the top and the remaining 0.4 drawing a tick inside it.
 * When the animator ends, the listener set beforehand is handed the animator.
 */
package com.lormevio.sports.fitness.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pelrorex.tryfits.common.utils.DensityUtils;

/**
 * Done mark: a ring is drawn round, then a tick inside it. The listener hears when it is complete.
 */
public class TickView extends View {
    /**
     * Length of the whole ring-plus-tick animation, in milliseconds.
     */
    private static final long DURATION = 1000;

    public interface AnimationEndListener {
        void onAnimationEnd(Animator animator);
    }

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF ringRect = new RectF();
    private Path tickPath = new Path();
    private Path drawPath = new Path();
    /**
     * Runs from 0 to 1; it stays 0 until an animation starts, so nothing visible is drawn before
     * then.
     */
    private float progress = 0;
    private AnimationEndListener listener;

    public TickView(Context context) {
        this(context, null);
    }

    public TickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(DensityUtils.dp2px(context, 3));
        paint.setColor(Color.parseColor("#05DBF7"));
    }

    public void setOnAnimationCompleteListner(AnimationEndListener listener) {
        this.listener = listener;
    }

    public void startTickAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animator was built with ofFloat, so the animated value is a Float.
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = paint.getStrokeWidth();
        // The stroke width is subtracted so that half the stroke on each side stays inside the
        // view; e.g. a 100×80 view with a 9px stroke gives size 71, left 14.5 and top 4.5.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        ringRect.set(left, top, left + size, top + size);
        // The first 60 % draws the ring, the rest the tick.
        canvas.drawArc(ringRect, -90, 360 * Math.min(progress / 0.6f, 1), false, paint);
        // Past 0.6 the ring is full and the tick grows; e.g. progress 0.8 gives (0.8 - 0.6) / 0.4
        // = 0.5, so half the tick's length is drawn.
        if (progress > 0.6f) {
            tickPath.reset();
            // The tick's three points are fractions of the ring's square, so the tick scales with
            // the view.
            tickPath.moveTo(left + size * 0.27f, top + size * 0.52f);
            tickPath.lineTo(left + size * 0.44f, top + size * 0.68f);
            tickPath.lineTo(left + size * 0.74f, top + size * 0.36f);
            PathMeasure measure = new PathMeasure(tickPath, false);
            drawPath.reset();
            // getSegment copies only the first part of the tick's length into drawPath, which is
            // reset first so earlier frames do not pile up.
            measure.getSegment(0, measure.getLength() * (progress - 0.6f) / 0.4f, drawPath, true);
            canvas.drawPath(drawPath, paint);
        }
    }
}
