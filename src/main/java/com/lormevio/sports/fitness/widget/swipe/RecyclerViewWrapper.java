/*
 * Adapts a RecyclerView to SwipeItem, reporting which vertical ends it has reached from its
 * canScrollVertically checks.
 */
package com.lormevio.sports.fitness.widget.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A RecyclerView as a SwipeItem.
 */
public class RecyclerViewWrapper extends SwipeItem {
    private RecyclerView recyclerView;

    public RecyclerViewWrapper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView getView() {
        return recyclerView;
    }

    @Override
    public int getEdges() {
        // No upward scroll left means the top is reached; if neither direction can scroll, both
        // bits are set, giving 3.
        int edges = 0;
        if (!recyclerView.canScrollVertically(-1)) {
            edges |= EDGE_TOP;
        }
        if (!recyclerView.canScrollVertically(1)) {
            edges |= EDGE_BOTTOM;
        }
        return edges;
    }
}
