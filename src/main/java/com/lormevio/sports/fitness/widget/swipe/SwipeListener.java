package com.lormevio.sports.fitness.widget.swipe;

/**
 * Listeners of SwipeHelper.
 */
public interface SwipeListener {

    interface OnSwipeFlingListener {
        /**
         * @param edges    the edges reached when the fling started, see SwipeItem.getEdges
         * @param velocity px/s, positive when the finger moves down
         */
        void onSwipeFling(SwipeItem item, int edges, float velocity);
    }

    interface OnSwipeStateListener {
        /**
         * @param newState RecyclerView's scroll state: 0 idle, 1 dragging, 2 settling
         */
        void onSwipeStateChanged(SwipeItem item, int edges, int newState);
    }
}
