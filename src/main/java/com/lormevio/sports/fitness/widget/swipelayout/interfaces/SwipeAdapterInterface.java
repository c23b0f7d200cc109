package com.lormevio.sports.fitness.widget.swipelayout.interfaces;

/**
 * An adapter whose rows hold a SwipeLayout.
 */
public interface SwipeAdapterInterface {

    /**
     * Id of the SwipeLayout in the row at a position.
     */
    int getSwipeLayoutId(int position);

    void notifyDataChanged();
}
