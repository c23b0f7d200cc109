/*
 * A NumberPicker whose input field uses black text at size 20. Each addView overload passes the
 * new child to styleEditText, so the field is styled as soon as the picker adds it.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.lormevio.sports.fitness.R;

public class QNumberPicker extends NumberPicker {
	public QNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public QNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QNumberPicker(Context context) {
		super(context);
	}

	@Override
	public void addView(View child) {
		super.addView(child);
		styleEditText(child);
	}

	@Override
	public void addView(View child, int index,
			android.view.ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		styleEditText(child);
	}

	@Override
	public void addView(View child, android.view.ViewGroup.LayoutParams params) {
		super.addView(child, params);
		styleEditText(child);
	}

	public void styleEditText(View child) {
		// Other children are left as they are; setTextSize(float) takes scaled pixels.
		if (child instanceof EditText) {
			((EditText) child).setTextColor(getResources().getColor(R.color.text_color_black));
			((EditText) child).setTextSize(20.0f);
		}
	}
}
