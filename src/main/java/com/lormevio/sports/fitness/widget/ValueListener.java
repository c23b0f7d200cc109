package com.lormevio.sports.fitness.widget;

public interface ValueListener {
    /**
     * Reports the newly selected value.
     */
    void onValueChanged(int value);
}
