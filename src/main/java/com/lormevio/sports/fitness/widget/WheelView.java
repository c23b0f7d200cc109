/*
 * Draws a vertical text wheel whose position is scrollY, in pixels: item i is centred when scrollY
 * equals i * itemHeight. A drag moves scrollY within the list's range, and a release projects the
 * fling from its velocity, rounds to an item and animates there in scrollTo. When that animation
 * ends uncancelled on a new index, selectedIndex is updated and the listener is told.
 * setSelectedIndex jumps there silently and cancels any running animation.
 */
package com.lormevio.sports.fitness.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items. The item in the middle is the selected one; offset items show
 * above and below it. A drag or fling turns the wheel and it stops on an item.
 */
public class WheelView extends View {

    /**
     * In the shown code only a finished user scroll calls this, and it passes true.
     */
    public interface OnWheelListener {
        /**
         * @param isUser true when the user turned the wheel
         */
        void onWheelChanged(boolean isUser, int index, String item);
    }

    private List<String> items = new ArrayList<>();
    /**
     * Number of items shown on each side of the centre; the measured height is itemHeight * (2 *
     * offset + 1), e.g. 3 rows when offset is 1.
     */
    private int offset = 1;
    private int normalColor = Color.GRAY;
    private int selectedColor = Color.BLACK;
    private int itemHeight;
    /**
     * 0 centres item 0; a drag keeps it between 0 and (items.size() - 1) * itemHeight.
     */
    private float scrollY;
    private int selectedIndex;
    private float lastY;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Obtained on the first touch event and recycled on up or cancel, so each gesture starts with
     * a fresh tracker.
     */
    private VelocityTracker velocityTracker;
    /**
     * The running snap animation; it is cancelled on a new touch or on setSelectedIndex so it
     * cannot overwrite scrollY afterwards.
     */
    private ValueAnimator scroller;
    private OnWheelListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = DensityUtils.dp2px(context, 40);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DensityUtils.sp2px(context, 16));
    }

    public void setItems(List<String> items) {
        // The list is copied, so later changes to the caller's list do not reach the wheel; null
        // becomes an empty list.
        this.items = items != null ? new ArrayList<>(items) : new ArrayList<String>();
        // Keeps the current selection in range; e.g. index 7 with 5 new items becomes 4, and an
        // empty list gives min(7, -1) = -1, then 0.
        setSelectedIndex(Math.max(0, Math.min(selectedIndex, this.items.size() - 1)));
    }

    public void setOffset(int offset) {
        this.offset = offset;
        // Height depends on offset, so a new measure is needed.
        requestLayout();
    }

    public void setColors(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        invalidate();
    }

    public void setTextTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    public void setOnWheelListener(OnWheelListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the wheel to an item without telling the listener.
     */
    protected void setSelectedIndex(int index) {
        if (scroller != null) {
            scroller.cancel();
        }
        selectedIndex = index;
        // Jumps straight to the item with no animation, so a later drag starts from here.
        scrollY = index * itemHeight;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = itemHeight * (offset * 2 + 1);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        // ascent is negative, so this is minus half the text height; subtracting it from y centres
        // the glyphs on y.
        float textOffset = (paint.descent() + paint.ascent()) / 2;
        // The highlight follows the item nearest the centre while moving, e.g. scrollY 50 with
        // itemHeight 40 rounds 1.25 to item 1.
        int nearest = Math.round(scrollY / itemHeight);
        for (int i = 0; i < items.size(); i++) {
            float y = centerY + i * itemHeight - scrollY;
            // Items more than one row outside the view are skipped.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            paint.setColor(i == nearest ? selectedColor : normalColor);
            canvas.drawText(items.get(i), getWidth() / 2f, y - textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            // An empty wheel does not consume touches, so they pass to views behind it.
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (scroller != null) {
                    scroller.cancel();
                }
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving down lowers scrollY and brings earlier items to the centre.
                scrollY = Math.max(0, Math.min(scrollY - (event.getY() - lastY), (items.size() - 1) * itemHeight));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is measured in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                // A fling carries the wheel on for a fifth of a second at its speed.
                float target = scrollY - velocityTracker.getYVelocity() * 0.2f;
                // e.g. scrollY 200, itemHeight 100 and an upward fling of -1000 px/s give target
                // 400, so index 4, clamped to the list.
                int index = Math.max(0, Math.min(Math.round(target / itemHeight), items.size() - 1));
                velocityTracker.recycle();
                velocityTracker = null;
                scrollTo(index);
                break;
        }
        return true;
    }

    private void scrollTo(final int index) {
        // Animates from wherever the wheel is to the exact item position in 250 ms.
        scroller = ValueAnimator.ofFloat(scrollY, index * itemHeight);
        scroller.setDuration(250);
        scroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollY = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        scroller.addListener(new AnimatorListenerAdapter() {
            // A cancelled ValueAnimator also calls onAnimationEnd, so this flag tells a cancelled
            // animation apart from a finished one.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled or unchanged stop neither changes selectedIndex nor calls the
                // listener.
                if (!canceled && index != selectedIndex) {
                    selectedIndex = index;
                    if (listener != null) {
                        listener.onWheelChanged(true, index, items.get(index));
                    }
                }
            }
        });
        scroller.start();
    }
}
