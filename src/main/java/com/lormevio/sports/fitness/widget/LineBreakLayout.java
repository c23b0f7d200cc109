/*
 * Lays out its children left to right in rows that wrap when the next child would pass the right
 * padding edge, and rebuilds those children from a list of label strings plus a trailing view.
 * refreshViews is the single rebuild path, used by the constructor and setLables, and subclasses
 * change the views through createLableView and createTrailingView. onMeasure and onLayout walk the
 * children with the same wrapping rule, so a change to one must be mirrored in the other or
 * children end up outside the measured height.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Labels laid out in rows that wrap at the right edge, ending with an "add label" hint. A tap on
 * the layout hands the current labels to the LableClickListener.
 */
public class LineBreakLayout extends ViewGroup {

    public interface LableClickListener {
        void onLableClick(List<String> lables);
    }

    /**
     * The same live list is returned by getLables and handed to the click listener; edits made to
     * it directly are shown only after refreshViews runs.
     */
    protected ArrayList<String> lables = new ArrayList<>();
    private LableClickListener lableClickListener;
    private int spacing;

    public LineBreakLayout(Context context) {
        this(context, null);
    }

    public LineBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = DensityUtils.dp2px(context, 8);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lableClickListener != null) {
                    lableClickListener.onLableClick(lables);
                }
            }
        });
        // This runs during construction, so any overrides of createLableView and
        // createTrailingView execute before a subclass constructor body does.
        refreshViews();
    }

    public void setLableClickListener(LableClickListener listener) {
        this.lableClickListener = listener;
    }

    /**
     * @param append false replaces the labels shown, true adds to them
     */
    public void setLables(List<String> lables, boolean append) {
        // A null list with append false leaves no labels, only the trailing view.
        if (!append) {
            this.lables.clear();
        }
        if (lables != null) {
            this.lables.addAll(lables);
        }
        refreshViews();
    }

    public ArrayList<String> getLables() {
        return lables;
    }

    protected void refreshViews() {
        removeAllViews();
        for (String lable : lables) {
            addView(createLableView(lable));
        }
        addView(createTrailingView());
    }

    protected TextView createLableView(String text) {
        TextView view = new TextView(getContext());
        int h = DensityUtils.dp2px(getContext(), 10);
        int v = DensityUtils.dp2px(getContext(), 4);
        view.setPadding(h, v, h, v);
        view.setText(text);
        view.setTextSize(13);
        view.setTextColor(Color.parseColor("#0A9DB3"));
        GradientDrawable background = new GradientDrawable();
        background.setStroke(1, Color.parseColor("#0A9DB3"));
        background.setCornerRadius(DensityUtils.dp2px(getContext(), 12));
        view.setBackground(background);
        return view;
    }

    protected View createTrailingView() {
        TextView hint = createLableView("+ 添加标签");
        hint.setTextColor(Color.parseColor("#B1B1B1"));
        return hint;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > 0 test keeps at least one child on every row, so a child wider than maxWidth
            // gets its own row instead of an empty one. Example with maxWidth 200 and spacing 10:
            // widths 120, 70 and 50 give x = 130, then 130 + 70 = 200 still fits and x becomes
            // 210, then 210 + 50 > 200 starts a new row at y = rowHeight + 10.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            // The spacing is added after every child but left out of the fit test, so a row's last
            // child may end exactly at the edge.
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            if (x > 0 && x + width > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + width, top + child.getMeasuredHeight());
            x += width + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
