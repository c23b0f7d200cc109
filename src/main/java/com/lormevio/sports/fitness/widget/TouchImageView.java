package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lormevio.sports.fitness.widget.photoview.PhotoView;

/**
 * Full-screen image that can be zoomed and moved with the fingers; a single tap is a click.
 */
public class TouchImageView extends PhotoView {

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
