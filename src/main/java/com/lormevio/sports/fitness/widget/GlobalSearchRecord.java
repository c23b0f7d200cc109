/*
 * Lays out search-record texts as tappable chips that flow left to right and wrap onto new rows.
 * Each text becomes a single-line, ellipsized TextView of fixed height, carrying its string as its
 * tag so a click hands that string to the TextCallback. onMeasure counts rows to compute its
 * height unless the height is exact, and onLayout places each chip, wrapping on its own width
 * test; when changing spacing rules, keep both in step.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.listener.TextCallback;
import com.pelrorex.tryfits.common.db.entity.SearchRecordData;
import com.pelrorex.tryfits.common.utils.Logger;

import java.util.List;

/**
 * 搜索记录
 */
public class GlobalSearchRecord extends ViewGroup implements View.OnClickListener {
    private static final String TAG = "GlobalSearchRecord";

    //item之间的横向间距
    private int endSpacing = 0;

    //item之间的竖向间距
    private int bottomSpacing = 0;

    //item之间的横向间距
    private int startSpacing = 0;

    //item之间的竖向间距
    private int topSpacing = 0;

    //item右边padding
    private int textPaddingRight = 0;

    //item左边边padding
    private int textPaddingLeft = 0;

    //item的高度
    private int itemHeight = 0;

    private TextCallback listener;

    public GlobalSearchRecord(Context context) {
        this(context, null);
    }

    public GlobalSearchRecord(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlobalSearchRecord(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Chip height comes from a dimension resource, not from the styled attributes.
        itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.search_record_view_height);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GlobalSearchRecord);
        // Styleable indexes: 0 and 1 are text padding left and right, 2 to 5 are end, start, top
        // and bottom spacing.
        endSpacing = typedArray.getDimensionPixelOffset(2, 0);
        bottomSpacing = typedArray.getDimensionPixelOffset(5, 0);
        startSpacing = typedArray.getDimensionPixelOffset(3, 0);
        topSpacing = typedArray.getDimensionPixelOffset(4, 0);

        textPaddingLeft = typedArray.getDimensionPixelOffset(0, 0);
        textPaddingRight = typedArray.getDimensionPixelOffset(1, 0);
        typedArray.recycle();
    }


    public void setListener(TextCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);//测量子view  该方法内部抽离了getChildMeasureSpec方法
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int measureHeight = heightSize;
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            int childCount = getChildCount();
            if (childCount <= 0) {//没有子view
                measureHeight = 0;
            } else {//统计行数和父容器的高度
                int lineCount = 1;
                int remain = measureWidth;//当前行剩余宽度
                for (int i = 0; i < childCount; i++) {
                    int childWidth = getChildAt(i).getMeasuredWidth();
                    // The first child always starts the first row, even if wider than the view.
                    if (i == 0 || remain >= childWidth + startSpacing + endSpacing) {//当前行依然能容得下子view
                        remain -= childWidth;
                    } else {
                        remain = measureWidth - childWidth;
                        lineCount += 1;
                    }
                    //构成一个item:startSpacing+child+endSpacing 去掉最大剩余宽度
                    remain = remain - (startSpacing + endSpacing);
                }
                //测量高度 行数*item高度+(行数-1)*(顶部间距+底部间距)
                measureHeight = (lineCount * getChildAt(getChildCount() - 1).getMeasuredHeight()) + (bottomSpacing + topSpacing) * (lineCount - 1);
                Logger.debug(TAG,"总高度："+measureHeight+ "  行高："+lineCount);
            }
        }
        setMeasuredDimension(measureWidth, measureHeight);
    }

    public void addRecordView(String content) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(14);
        textView.setTextColor(getResources().getColor(R.color.color_6B6B6B));
        textView.setGravity(Gravity.CENTER);
        // Vertical padding is zero; height is fixed by itemHeight.
        textView.setPadding(textPaddingLeft, 0, textPaddingRight, 0);
        textView.setBackground(getResources().getDrawable(R.drawable.find_search_record_tv_bg));
        ViewGroup.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, itemHeight);
        textView.setLayoutParams(params);
        textView.setText(content);
        // The tag carries the text that onClick passes back.
        textView.setTag(content);
        textView.setEllipsize(TextUtils.TruncateAt.END);//末尾省略
        textView.setMaxLines(1);
        textView.setOnClickListener(this);
        addView(textView);
    }

    public void setRecordList(@NonNull List<SearchRecordData> list) {
        // A null list leaves existing chips untouched; otherwise every chip is replaced.
        if (list != null) {
            removeAllViews();
            for (SearchRecordData searchRecordData : list) {
                addRecordView(searchRecordData.getText());
            }
            requestLayout();
        }
    }

    public void setStringList(@NonNull List<String> list) {
        if (list != null) {
            removeAllViews();
            for (String str : list) {
                addRecordView(str);
            }
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // rowRight is the right edge of the current chip; spacing is added after each chip, so the
        // first in a row sits at x 0.
        int rowRight = 0;//当前item右边坐标
        int lineIndex = 0;//当前行号
        int lineWidth = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            int measuredWidth = childView.getMeasuredWidth();
            int measuredHeight = childView.getMeasuredHeight();
            rowRight += measuredWidth;
            // Row bottoms step by top + height + bottom spacing; row 0 starts at y 0 with no top
            // spacing above it.
            int rowBottom = (topSpacing + measuredHeight + bottomSpacing) * lineIndex + measuredHeight;
            // Width 300, spacing 20, chips of 100: edges 100 and 220 fit under 280, the third
            // reaches 340 and wraps to row one at x 0 to 100.
            if (rowRight > (lineWidth - endSpacing - startSpacing)) {//换行
                // A chip alone at a row start, or one ending exactly at the full width, stays put
                // rather than wrapping again.
                if (rowRight != measuredWidth && lineWidth != rowRight) {//容错 当前item不是单独一行时
                    lineIndex++;
                    rowBottom = (bottomSpacing + measuredHeight + topSpacing) * lineIndex + measuredHeight;//重置下一行布局下部坐标
                    rowRight = measuredWidth;
                }
            }
            childView.layout(rowRight - measuredWidth, rowBottom - measuredHeight, rowRight, rowBottom);
            rowRight += (startSpacing + endSpacing);//加上item之间的横向间距
        }
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        // Only String tags, as set by addRecordView, reach the listener.
        if(listener != null && object!= null && object instanceof String){
            listener.onText((String) object);
        }
    }
}
