/*
 * Draws a filled circle that grows from radius 0 to the view height, or shrinks to 0 from
 * NetworkUtils.getScreenSize(...)[1], as the expanding attribute selects. startAnimation starts
 * the loop: each onDraw paints the current radius, then steps it and redraws after 10 ms, adding 2
 * to the step every frame so the motion speeds up. Only expansion calls the end listener.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.net.NetworkUtils;

/**
 * Full screen circle filling animation view
 */
public class CircleColorView extends View {
    public AnimEndListener animEndListener;

    public interface AnimEndListener {
        void onAnimationEnd();
    }
    /**
     * Step in pixels; grows by 2 per frame and is never reset, so a repeated animation starts at
     * the accumulated speed.
     */
    private int speed = 10;
    public int color;
    public boolean animating = false;
    public Paint paint;
    public boolean expanding = true;
    /**
     * Circle centre in view coordinates; set it with setCenter before starting.
     */
    public float centerX = 0;
    public float centerY = 0;
    public int radius = 5;

    public CircleColorView(Context context) {
        this(context, null);
    }

    public CircleColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CircleColorView, defStyleAttr, 0);

        color = a.getColor(0, Color.BLACK);
        expanding = a.getBoolean(1, true);
        a.recycle();

        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);

        if (expanding) {
            radius = 0;
        } else {
            radius = NetworkUtils.getScreenSize(context)[1];
        }
        
        animating = false;
    }

    public void startAnimation() {
        animating = true;
        postInvalidate();
    }

    public void setCenter(float x, float y) {
        centerX = x;
        centerY = y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn before the radius changes, so each frame shows the previous step: expanding from
        // 0, the radii drawn run 0, 10, 22, 36, 52 and on.
        canvas.drawCircle(centerX, centerY, radius, paint);
        if (animating) {
            if (expanding) {
                if (radius < getHeight()) {
                    radius += speed;
                    speed += 2;
                    postInvalidateDelayed(10);
                } else if (animEndListener != null) {
                    // Because animating stays true, this runs on every draw after the radius
                    // reaches the height.
                    animEndListener.onAnimationEnd();
                }
            } else {
                if (radius > 0) {
                    radius -= speed;
                    speed += 2;
                    // Clamped so the last shrink step does not leave a negative radius; at 0 the
                    // loop stops without notifying.
                    if (radius < 0) {
                        radius = 0;
                    }
                    postInvalidateDelayed(10);
                }
            }
        }
    }

    public void setOnAnimEndListener(AnimEndListener listener) {
        animEndListener = listener;
    }
}
