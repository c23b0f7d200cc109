/*
 * Draws a circular progress indicator from ProgressBar's value: a grey track circle, then a ring
 * arc or a filled pie wedge swept clockwise from twelve o'clock in proportion to getProgress()
 * over getMax(). onSizeChanged derives center and radius from the content width and drops the
 * cached arc rectangle, which onDraw rebuilds on its next pass inside a canvas shifted by the left
 * and top padding.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.pelrorex.tryfits.common.utils.DensityUtils;

/**
 * 圆形进度条控件
 */
public class CircularProgressBar extends ProgressBar {

	/**
	 * 空心圆
	 */
	public static final int STYLE_RING = 0;

	/**
	 * 实心扇形
	 */
	public static final int STYLE_PIE = 1;

	/**
	 * 是否显示百分比文字
	 */
	private boolean showText;

	/**
	 * 画笔
	 */
	private Paint paint;

	private int textColor;

	private int textSize;

	/**
	 * 当前样式
	 */
	private int style;

	/**
	 * 线宽
	 */
	private float strokeWidth;

	private int trackColor;

	private int progressColor;

	/**
	 * Pixel offset used as both x and y of the circle's center within the padded area.
	 */
	private int center;

	/**
	 * Pulled in by half the stroke so the line stays inside the content width; content width 80
	 * with strokeWidth 6 gives center 40, radius 37.
	 */
	int radius;

	/**
	 * padding后的RectF
	 */
	private RectF bounds;

	public CircularProgressBar(Context context) {
		this(context, null);
	}

	public CircularProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	private void initialize(Context context) {
		showText = false;
		style = STYLE_RING;
		trackColor = Color.parseColor("#e5e5e5");
		progressColor = Color.parseColor("#262a32");
		strokeWidth = DensityUtils.dp2px(context,3f);
		textColor = Color.parseColor("#000000");
		textSize = (int) DensityUtils.sp2px(context, 12);
		paint = new Paint();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Saved so restoreToCount undoes the padding translation before anything else draws.
		int level = canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop());

		paint.setColor(trackColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		canvas.drawCircle(center, center, radius, paint);

		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		int percent = getProgress();
		String text = percent + "%";
		float textWidth = paint.measureText(text);
		if (showText && percent != 0 && style == STYLE_RING) {
			canvas.drawText(text, center - textWidth / 2, center + textWidth / 2, paint);
		}

		paint.setStrokeWidth(strokeWidth);
		paint.setColor(progressColor);

		// Built on the first draw after a size change, from the center and radius known at that time.
		if (bounds == null) {
			bounds = new RectF(center - radius, center - radius, center + radius,
					center + radius);
		}

		if (style == STYLE_RING) {
			paint.setStyle(Paint.Style.STROKE);
			// Integer math: progress 25 of max 100 gives 360*25/100 = 90 degrees from -90;
			// useCenter false leaves an open arc.
			canvas.drawArc(bounds, -90, 360 * percent / getMax(), false, paint);
		} else if (style == STYLE_PIE) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// Zero progress draws nothing here; useCenter true closes the arc through the center
			// into a wedge.
			if (percent != 0) {
				canvas.drawArc(bounds, -90, 360 * percent / getMax(), true, paint);
			}
		}

		canvas.restoreToCount(level);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		center = (w - getPaddingLeft() - getPaddingRight()) / 2;
		radius = (int) (center - strokeWidth / 2);
		// Cleared so the next onDraw rebuilds the arc rectangle from the new center and radius.
		bounds = null;
	}
}
