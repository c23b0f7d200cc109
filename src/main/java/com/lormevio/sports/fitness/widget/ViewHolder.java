/*
 * Plain holder of six public fields with no behavior; the ints start at zero and textView at null.
 */
package com.lormevio.sports.fitness.widget;

import android.widget.TextView;

public class ViewHolder{
        public int offset;
        public TextView textView;
        public int itemPosition;
        public int selectedIndex;
        public int lastIndex;
        public int itemCount;
    }
