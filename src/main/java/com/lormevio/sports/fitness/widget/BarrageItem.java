package com.lormevio.sports.fitness.widget;

import android.widget.TextView;

/**
 * One barrage line of BarrageView: its text view, message index, row type, size and timing.
 */
public class BarrageItem {
    public TextView textView;
    public int index;
    public int type;
    public int width;
    public int duration;
    public int topMargin;
}
