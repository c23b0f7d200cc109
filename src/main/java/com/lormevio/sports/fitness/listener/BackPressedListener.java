package com.lormevio.sports.fitness.listener;

public interface BackPressedListener {
    /**
     * Called when the back icon is tapped.
     */
    void onBackPressed();
}
