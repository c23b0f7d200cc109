/*
 * Draws grid lines for a RecyclerView: getItemOffsets reserves a gap of the given size to the
 * right of and below each cell, and onDraw paints the divider into those same gaps. Both use
 * isLastColumn, so the last cell of each row gets no right gap and no right line. With a layout
 * manager that is not a GridLayoutManager, every item counts as a last column, so only bottom
 * lines appear.
 */
package com.lormevio.sports.fitness.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid lines between the cells of a GridLayoutManager list: a line of the given thickness right
 * of every cell but the last in its row, and below every cell.
 */
public class TagDividerDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    private int size;

    public TagDividerDecoration(Drawable divider, int size) {
        this.divider = divider;
        this.size = size;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Order is left, top, right, bottom: no gap on the left or top, a right gap except in the
        // last column, and always a bottom gap.
        outRect.set(0, 0, isLastColumn(view, parent) ? 0 : size, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bottom line runs size pixels past the cell's right edge, so it also fills the
            // corner where the right and bottom gaps meet.
            divider.setBounds(child.getLeft(), child.getBottom(), child.getRight() + size, child.getBottom() + size);
            divider.draw(c);
            if (!isLastColumn(child, parent)) {
                divider.setBounds(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom());
                divider.draw(c);
            }
        }
    }

    private boolean isLastColumn(View view, RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (!(manager instanceof GridLayoutManager)) {
            return true;
        }
        int spanCount = ((GridLayoutManager) manager).getSpanCount();
        // The column comes from the adapter position alone; e.g. with 3 spans, position 2 gives (2
        // + 1) % 3 == 0, so it is the last column, while position 4 gives 5 % 3 == 2, so it is
        // not.
        return (parent.getChildAdapterPosition(view) + 1) % spanCount == 0;
    }
}
