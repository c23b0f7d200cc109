/*
 * Fills the top segment of a circle larger than the view, placed so its chord spans the view's
 * full width, starting marginTop below the top edge. onLayout must run before onDraw because it
 * derives the circle radius from the laid-out width; the color and top margin come from resources
 * at construction.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lormevio.sports.fitness.R;

/**
 * 弧形背景
 */

public class ArcView extends View {

	@ColorInt
	private int color;
	private float radius;
	private int marginTop;
	RectF arcBounds;
	Paint arcPaint;
	private int width;

	public ArcView(Context context) {
		this(context, null);
	}

	public ArcView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ArcView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint(context);
	}

	private void initPaint(Context context) {
		final Resources resources = context.getResources();
		color = resources.getColor(R.color.arc_view_color);
		marginTop = resources.getDimensionPixelOffset(R.dimen.arc_view_margin_top);

		arcBounds = new RectF();
		arcPaint = new Paint();
		arcPaint.setColor(color);
		arcPaint.setAntiAlias(true);
		arcPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		width = right - left;
		radius = width * 1.25f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The cast binds to radius before the doubling, so the diameter is the truncated radius
		// times two.
		int arcSize = (int) radius * 2;
		int leftOffset = (arcSize - width) / 2;
		final int startAngle = -90;
		// Law of cosines for a chord as long as the width: for width 400 and radius 500, cos θ =
		// (500000 − 160000)/500000 = 0.68, about 47.2 degrees.
		final double sweepAngle = Math.acos((double) (2 * radius * radius - width * width) / (2 * radius * radius)) * 180d / Math.PI;

		// The bounding square is centred horizontally on the view, so the chord ends fall at x = 0
		// and x = width; starting at −90 minus half the sweep centres the arc on the circle's top,
		// and filling without the centre closes it along the chord.
		arcBounds.set(-leftOffset, marginTop, leftOffset + width, marginTop + arcSize);
		canvas.drawArc(arcBounds, (float) (startAngle - sweepAngle / 2), (float) sweepAngle, false, arcPaint);
	}
}
