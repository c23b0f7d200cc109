/*
 * Adds no behaviour to SwitchCompat: both constructors pass straight through, so its look comes
 * from XML attributes and the theme.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * On/off switch of the music list.
 */
public class NewSwitchButton extends SwitchCompat {

    public NewSwitchButton(Context context) {
        super(context);
    }

    public NewSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
