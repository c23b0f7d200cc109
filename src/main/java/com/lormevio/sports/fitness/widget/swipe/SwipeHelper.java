package com.lormevio.sports.fitness.widget.swipe;

import android.support.v7.widget.RecyclerView;

/**
 * Reports the flings and scroll state changes of a list, with the edges it has reached, so a
 * caller can react to a fling past the top or the bottom.
 */
public class SwipeHelper {
    private RecyclerViewWrapper item;
    private SwipeListener.OnSwipeFlingListener flingListener;
    private SwipeListener.OnSwipeStateListener stateListener;

    public SwipeHelper(RecyclerViewWrapper item) {
        this.item = item;
        RecyclerView recyclerView = item.getView();
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if (flingListener != null) {
                    flingListener.onSwipeFling(SwipeHelper.this.item, SwipeHelper.this.item.getEdges(), -velocityY);
                }
                return false;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (stateListener != null) {
                    stateListener.onSwipeStateChanged(SwipeHelper.this.item, SwipeHelper.this.item.getEdges(), newState);
                }
            }
        });
    }

    public void setOnSwipeFlingListener(SwipeListener.OnSwipeFlingListener listener) {
        this.flingListener = listener;
    }

    public void setOnSwipeStateListener(SwipeListener.OnSwipeStateListener listener) {
        this.stateListener = listener;
    }
}
