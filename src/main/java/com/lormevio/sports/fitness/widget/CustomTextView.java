/*
 * Sets the typeface returned by DensityUtils.getTypeface at construction; the one-argument
 * constructor passes null attributes to the two-argument one, so both paths apply it.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.pelrorex.tryfits.common.utils.DensityUtils;

/**
 * TextView in the app's typeface.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(DensityUtils.getTypeface(context));
    }
}
