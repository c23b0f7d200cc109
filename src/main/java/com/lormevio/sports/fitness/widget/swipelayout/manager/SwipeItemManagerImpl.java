/*
 * Tracks which adapter rows are swiped open in two ways: by position, and by the SwipeLayout views
 * now showing them. bindSwipeLayout runs for each row as it is bound. It records the view's
 * position and installs a listener whose onOpen and onClose keep both sets in step. It then snaps
 * a recycled view to the open or closed state its new position should have. In Single mode onOpen
 * closes every other open view first, so only one position is recorded after an open. closeItem,
 * closeAllItems, setSwipeMode and onItemRemoved let the adapter change the state from outside.
 */
package com.lormevio.sports.fitness.widget.swipelayout.manager;

import android.view.View;

import com.lormevio.sports.fitness.widget.swipelayout.SwipeLayout;
import com.lormevio.sports.fitness.widget.swipelayout.interfaces.SwipeAdapterInterface;
import com.lormevio.sports.fitness.widget.swipelayout.interfaces.SwipeItemManagerInterface;
import com.lormevio.sports.fitness.widget.swipelayout.util.SwipeAttributes.SwipeMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the open rows of an adapter by position and puts recycled rows in the right state when
 * they are bound.
 */
public class SwipeItemManagerImpl implements SwipeItemManagerInterface {
    private SwipeAdapterInterface adapter;
    private SwipeMode mode = SwipeMode.Single;
    /**
     * Open state is kept by position, which survives view recycling, while the layouts below are
     * reused for other rows.
     */
    private Set<Integer> openPositions = new HashSet<>();
    /**
     * Views currently shown open; a recycled view is moved into or out of this set each time it is
     * bound.
     */
    private Set<SwipeLayout> openLayouts = new HashSet<>();
    /**
     * Last position each view was bound to; weak keys let views the list drops be collected
     * without being removed here.
     */
    private Map<SwipeLayout, Integer> boundPositions = new WeakHashMap<>();

    public SwipeItemManagerImpl(SwipeAdapterInterface adapter) {
        this.adapter = adapter;
    }

    public void bindSwipeLayout(View itemView, final int position) {
        // The cast needs the view with this id to be a SwipeLayout.
        SwipeLayout layout = (SwipeLayout) itemView.findViewById(adapter.getSwipeLayoutId(position));
        boundPositions.put(layout, position);
        // The listener captures the position given to this bind, so its callbacks use that number
        // until the row is bound again.
        layout.setOnSwipeListener(new SwipeLayout.OnSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                if (mode == SwipeMode.Single) {
                    // Loops over a copy so openLayouts can change during the loop without breaking
                    // iteration.
                    for (SwipeLayout other : new ArrayList<>(openLayouts)) {
                        if (other != layout) {
                            other.close(true);
                        }
                    }
                    // Both sets are emptied so that only the row being opened is recorded
                    // afterwards.
                    openPositions.clear();
                    openLayouts.clear();
                }
                openPositions.add(position);
                addOpenLayout(layout);
            }

            @Override
            public void onClose(SwipeLayout layout) {
                openPositions.remove(position);
                removeOpenLayout(layout);
            }
        });
        // Syncs the view without animation; for example, a view left open at row 3 and now bound
        // to closed row 7 is closed at once.
        boolean open = openPositions.contains(position);
        if (open != layout.isOpened()) {
            if (open) {
                layout.open(false);
            } else {
                layout.close(false);
            }
        }
        // Membership in openLayouts follows the position's recorded state, not what the view
        // showed before.
        if (open) {
            addOpenLayout(layout);
        } else {
            removeOpenLayout(layout);
        }
    }

    public void clearOpenStates() {
        for (SwipeLayout layout : openLayouts) {
            layout.close(false);
        }
        openPositions.clear();
        openLayouts.clear();
    }

    @Override
    public void closeItem(int position) {
        // The position is forgotten even when no view for it is on screen.
        openPositions.remove(position);
        for (SwipeLayout layout : new ArrayList<>(openLayouts)) {
            Integer bound = boundPositions.get(layout);
            // The null check covers views never bound here, since unboxing a null Integer would
            // throw.
            if (bound != null && bound == position) {
                layout.close(true);
            }
        }
    }

    /**
     * Rows after the removed one move up by one.
     */
    @Override
    public void onItemRemoved(int position) {
        // Builds a new set where the removed position is dropped and higher ones move down by one;
        // for example, open {2, 5} with 2 removed gives {4}. openLayouts and boundPositions are
        // left unchanged.
        Set<Integer> shifted = new HashSet<>();
        for (int open : openPositions) {
            if (open != position) {
                shifted.add(open > position ? open - 1 : open);
            }
        }
        openPositions = shifted;
    }

    @Override
    public void addOpenLayout(SwipeLayout layout) {
        openLayouts.add(layout);
    }

    @Override
    public void closeAllItems() {
        for (SwipeLayout layout : new ArrayList<>(openLayouts)) {
            layout.close(true);
        }
        // Only positions are cleared here; unlike setSwipeMode, openLayouts is not emptied
        // directly.
        openPositions.clear();
    }

    @Override
    public List<Integer> getOpenPositions() {
        if (mode == SwipeMode.Single) {
            // Single mode always returns a one-element list; if several positions are recorded,
            // which one comes first depends on HashSet iteration order.
            return Collections.singletonList(openPositions.isEmpty() ? -1 : openPositions.iterator().next());
        }
        // Copies are returned, so callers cannot change the manager's sets through them.
        return new ArrayList<>(openPositions);
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        return new ArrayList<>(openLayouts);
    }

    @Override
    public void removeOpenLayout(SwipeLayout layout) {
        openLayouts.remove(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return openPositions.contains(position);
    }

    @Override
    public SwipeMode getSwipeMode() {
        return mode;
    }

    @Override
    public void setSwipeMode(SwipeMode mode) {
        this.mode = mode;
        // Switching mode resets everything without animation, so no open state from the old mode
        // carries over.
        for (SwipeLayout layout : new ArrayList<>(openLayouts)) {
            layout.close(false);
        }
        openPositions.clear();
        openLayouts.clear();
    }
}
