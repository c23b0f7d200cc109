/*
 * Holds a home tab index set by its constructor; the three constants name the values 0, 1 and 2.
 */
package com.pelrorex.tryfits.common.data.eventData;

public class HomeIndexData {
    public static final int HOME_TRAIN_INDEX = 0;
    public static final int HOME_Find_INDEX = 1;
    public static final int HOME_ME_INDEX = 2;

    public int index = HOME_TRAIN_INDEX;

    public HomeIndexData(int index) {
        this.index = index;
    }
}
