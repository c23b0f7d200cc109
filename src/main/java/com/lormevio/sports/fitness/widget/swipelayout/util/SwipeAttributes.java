package com.lormevio.sports.fitness.widget.swipelayout.util;

public class SwipeAttributes {

    /**
     * Single: opening an item closes the others. Multiple: items open independently.
     */
    public enum SwipeMode {
        Single, Multiple
    }
}
