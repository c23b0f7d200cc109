package com.lormevio.sports.fitness.widget.swipe;

import android.view.View;

/**
 * A scrollable view watched by SwipeHelper.
 */
public abstract class SwipeItem {
    public static final int EDGE_TOP = 1;
    public static final int EDGE_BOTTOM = 2;

    public abstract View getView();

    /**
     * The edges reached: EDGE_TOP, EDGE_BOTTOM, both (3, the content fits) or 0.
     */
    public abstract int getEdges();
}
