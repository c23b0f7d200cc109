/*
 * Draws dividers between RecyclerView items: below each visible child in vertical mode, or to the
 * right of each child in horizontal mode. getItemOffsets reserves dividerSize pixels on that side
 * of every item, and onDraw paints into that gap. Only vertical mode supports skipping one child,
 * stopping before the last child, and insets, where the area left of the inset is painted with
 * leftPaint.
 */
package com.lormevio.sports.fitness.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Vertical unless a constructor that takes an orientation is used.
     */
    private int orientation = LinearLayoutManager.VERTICAL;
    private int dividerSize = 1;
    private Paint dividerPaint;
    private int leftOffset = 0;
    private int rightOffset = 0;
    private int excludePosition = -1;
    private boolean skipLast = false;
    /**
     * A new Paint defaults to opaque black. Only the offset constructor and setup turn it white.
     */
    private Paint leftPaint = new Paint();

    /**
     * Vertical dividers of the given size, painted white by initDividerPaint.
     */
    public DividerItemDecoration(int size) {
        dividerSize = size;
        initDividerPaint();
    }

    public DividerItemDecoration(@ColorInt int color, int size) {
        this.dividerSize = size;
        dividerPaint = new Paint();
        dividerPaint.setColor(color);
    }

    public DividerItemDecoration(Paint dividerPaint, int orientation, int size) {
        this.dividerPaint = dividerPaint;
        this.orientation = orientation;
        this.dividerSize = size;
    }

    public DividerItemDecoration(Paint dividerPaint, int orientation, int dividerSize, int
            leftOffset, int rightOffset) {
        this.dividerPaint = dividerPaint;
        this.orientation = orientation;
        this.dividerSize = dividerSize;
        this.leftOffset = leftOffset;
        this.rightOffset = rightOffset;
        leftPaint.setColor(Color.WHITE);
    }

    private void initDividerPaint() {
        dividerPaint = new Paint();
        dividerPaint.setColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * Compared with the child's index among the currently attached children, not with its adapter
     * position. The gap stays reserved for that child but is left unpainted. Applies in vertical
     * mode only.
     */
    public void setExcludePosition(int excludePosition) {
        this.excludePosition = excludePosition;
    }

    /**
     * Vertical mode only; it affects the last attached child, which may not be the adapter's last
     * item.
     */
    public void hideLastDivider() {
        skipLast = true;
    }

    /**
     * Paints the space left of the divider white, as the offset constructor does.
     */
    public void setup() {
        leftPaint.setColor(Color.WHITE);
    }

    /**
     * Sets only the left inset; the right inset can be set only through the five-argument
     * constructor.
     */
    public void setOffset(int offset) {
        leftOffset = offset;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        // The excluded index is checked before the last-child check, so when they are the same
        // child the result is the same.
        for (int i = 0; i < childCount; i++) {
            if (excludePosition != i) {
                if (skipLast && i == childCount - 1) {
                    // Returning ends the loop, which is fine because the last child is the final
                    // iteration anyway.
                    return;
                }
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                // For example, a child bottom of 300 with no bottom margin and size 2 paints the
                // band from 300 to 302.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + dividerSize;
                // The divider spans the padded width minus both insets. The strip runs from the
                // left padding edge to x = leftOffset. For example, with no padding and leftOffset
                // 48 on a 1080 px list, the divider covers 48 to 1080 and the strip covers 0 to
                // 48.
                c.drawRect(left + leftOffset, top, right - rightOffset, bottom, dividerPaint);
                c.drawRect(left, top, leftOffset, bottom, leftPaint);
            }
        }
    }

    /**
     * Horizontal mode ignores the exclude, skip-last and inset settings.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            c.drawRect(left, top, right, bottom, dividerPaint);
        }
    }

    /**
     * Every item gets the gap, including excluded and last items whose divider is not drawn.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
            state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }
}
