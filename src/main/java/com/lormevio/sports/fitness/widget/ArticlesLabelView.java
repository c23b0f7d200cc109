/*
 * Draws one row of text labels separated by dots, taken either from plain strings given to setData
 * or from tag objects given to setTags, and cuts the row off at the view's width. onMeasure caches
 * the view size, onDraw computes a centred text baseline once, and drawLabel places each item left
 * to right, returning the x where the next one starts. The overflow mode read from attributes
 * decides whether the item that runs past the edge is ellipsized or left out.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticlesMomentsTagInfo;

import java.util.List;

/**
 * 标签显示
 */
public class ArticlesLabelView extends View {
	/**
	 * With MODE_CLIP a label that does not fit is not drawn and every later label is skipped;
	 * MODE_ELLIPSIZE, the default, truncates it with an ellipsis.
	 */
	public static final int MODE_CLIP = 0;
	public static final int MODE_ELLIPSIZE = 1;
	private int itemGap;
	private int paddingH;
	private int dotSize;
	private int textSize;
	private int overflowMode;
	private int dotColor;
	private int textColor;
	private Paint textPaint;
	private Paint dotPaint;
	private int viewHeight;
	private int viewWidth;
	private List<String> labels;
	private boolean hasTags = false;
	private List<ArticlesMomentsTagInfo> tagInfos;

	private int baselineY;

	public ArticlesLabelView(Context context) {
		this(context, null);
	}

	public ArticlesLabelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ArticlesLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ArticlesLabelView);

		// Values are read by position, so these indices must match the attribute order in
		// R.styleable.ArticlesLabelView; absent dimensions default to 0.
		itemGap = ta.getDimensionPixelOffset(3, 0);
		paddingH = ta.getDimensionPixelOffset(4, 0);
		dotSize = ta.getDimensionPixelOffset(2, 0);
		textSize = ta.getDimensionPixelOffset(5, 0);
		overflowMode = ta.getInt(6, MODE_ELLIPSIZE);
		dotColor = ta.getColor(1, Color.BLACK);
		textColor = ta.getColor(0, Color.BLACK);

		ta.recycle();

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);

		dotPaint = new Paint();
		dotPaint.setColor(dotColor);
	}

	public void setData(List<String> labels) {
		this.labels = labels;
		invalidate();
	}
	
	public void setTags(List<ArticlesMomentsTagInfo> tags,boolean setLable){
		// Nothing sets hasTags back to false, so once tags are set onDraw shows tags instead of
		// labels from then on.
		hasTags = true;
		this.tagInfos = tags;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Computed on the first draw and kept while it is nonzero: half of height minus the font's
		// top and bottom centres the text, e.g. height 40, top −30, bottom 8 gives (40 + 30 − 8)/2
		// = 31. A later size change does not update it.
		if (baselineY == 0) {
			final Rect rect = new Rect(0, 0, viewWidth, viewHeight);
			final Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
			baselineY = (rect.bottom + rect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
		}
		int startDrawX = 0;
		if(hasTags){
			if(tagInfos != null)
				drawTags(canvas, startDrawX);
		}else{
			if (labels != null)
				for (int idx = 0; idx < labels.size(); idx++) {
					drawLabels(canvas, startDrawX);
				}
		}
	}
	
	private void drawTags(Canvas canvas, int startDrawX){
		int tagsSize = tagInfos.size();
		for (int idx = 0; idx < tagsSize; idx++) {
			startDrawX = drawLabel(canvas, tagInfos.get(idx).getTag(), baselineY, startDrawX, idx, tagsSize);
		}
	}

	private void drawLabels(Canvas canvas, int startDrawX) {
		int labelSize = labels.size();
		for (int idx = 0; idx < labelSize; idx++) {
			startDrawX = drawLabel(canvas, labels.get(idx), baselineY, startDrawX, idx, labelSize);
		}
	}

	/**
	 * Returns the x at which the next item starts; once that reaches viewWidth, every later call
	 * draws nothing.
	 */
	private int drawLabel(Canvas canvas, String label, int baseLine, int startX, int index, int size) {
		if (startX < viewWidth) {
			// draw label view
			float labelWidth = textPaint.measureText(label);
			if (startX + labelWidth < viewWidth) {
				canvas.drawText(label, startX, baseLine, textPaint);
			} else if (overflowMode == MODE_ELLIPSIZE) {
				// The label is cut to the width left on the row, an empty result is replaced by a
				// literal "...", and returning viewWidth ends the row.
				String newLabel = TextUtils.ellipsize(label, new TextPaint(textPaint), viewWidth - startX, TextUtils
						.TruncateAt.END).toString();
				if (TextUtils.isEmpty(newLabel)) {
					canvas.drawText("...", (float) startX, (float) baseLine, textPaint);
				} else {
					canvas.drawText(newLabel, (float) startX, (float) baseLine, textPaint);
				}
				return viewWidth;
			}

			// draw dot view if need
			startX += labelWidth + paddingH;
			// After the label and its padding, a dot follows every label except the last. With
			// viewWidth 300, start 0, label width 100, paddingH 8, dotSize 4 and itemGap 8: x
			// becomes 108, the dot fits with 188 px to spare, and the next label starts at 120.
			if (index != size - 1) {
				if (startX + dotSize < viewWidth) {
					int restWidth = viewWidth - startX - dotSize;
					// When the dot fits but less than a full gap would remain, an ellipsis is
					// drawn in place of the dot and the row ends.
					if (restWidth < itemGap) {
						String newlabel = TextUtils.ellipsize(".........", new TextPaint(textPaint), viewWidth -
								startX, TextUtils.TruncateAt.END).toString();
						if (TextUtils.isEmpty(newlabel)) {
							canvas.drawText("...", (float) startX, (float) baseLine, textPaint);
						} else {
							canvas.drawText(newlabel, (float) startX, (float) baseLine, textPaint);
						}
						startX = viewWidth;
					} else {
						int circleCenterY = viewHeight / 2;
						// The dot's centre sits at startX, so half of it overlaps the padding
						// after the label; dotSize / 2 is integer division.
						canvas.drawCircle(startX, circleCenterY, dotSize / 2, dotPaint);
						startX += dotSize + itemGap;
					}
				} else if (overflowMode == MODE_ELLIPSIZE) {
					// If even the dot does not fit, only ellipsize mode marks the cut; clip mode
					// returns the overflowing x, which stops the row.
					String newlabel = TextUtils.ellipsize(".........", new TextPaint(textPaint), viewWidth -
							startX, TextUtils.TruncateAt.END).toString();
					if (TextUtils.isEmpty(newlabel)) {
						canvas.drawText("...", (float) startX, (float) baseLine, textPaint);
					} else {
						canvas.drawText(newlabel, (float) startX, (float) baseLine, textPaint);
					}
					startX = viewWidth;
				}
			}
		}
		return startX;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Cached for onDraw and drawLabel, which measure against these values rather than asking
		// the view again.
		viewHeight = getMeasuredHeight();
		viewWidth = getMeasuredWidth();
	}

}
