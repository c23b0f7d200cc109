/*
 * Paints a bar in three layers on each onDraw: a translucent white track over the whole view, a
 * white fill for progress, then black marks. Each setter stores its value and calls invalidate, so
 * the next draw uses it.
 */
package com.pelrorex.tryfits.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向进度条，上面按 mLineProgress（0~1 的位置）画出分段线
 */
public class DivideProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;
    private List<Float> mLineProgress = new ArrayList<>();

    public DivideProgress(Context context) {
        this(context, null);
    }

    public DivideProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setmLineProgress(List<Float> lineProgress) {
        this.mLineProgress = lineProgress == null ? new ArrayList<Float>() : lineProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        paint.setColor(0x33FFFFFF);
        canvas.drawRect(0, 0, width, height, paint);
        paint.setColor(Color.WHITE);
        // Progress above max is capped, and a max of zero or less draws no fill rather than
        // dividing by zero; width 300, progress 40, max 80 gives 12000 / 80, a fill to x 150.
        canvas.drawRect(0, 0, max <= 0 ? 0 : width * Math.min(progress, max) / (float) max, height, paint);
        paint.setColor(Color.BLACK);
        for (Float line : mLineProgress) {
            float x = width * line;
            // Each mark is 2 pixels wide and centred on its fraction: 0.5 on a 300-pixel bar spans
            // 149 to 151.
            canvas.drawRect(x - 1, 0, x + 1, height, paint);
        }
    }
}
