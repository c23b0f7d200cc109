package com.lormevio.sports.fitness.widget.swipelayout.interfaces;

import com.lormevio.sports.fitness.widget.swipelayout.SwipeLayout;
import com.lormevio.sports.fitness.widget.swipelayout.util.SwipeAttributes;

import java.util.List;

/**
 * Keeps which rows of a list are swiped open.
 */
public interface SwipeItemManagerInterface {

    void closeItem(int position);

    void onItemRemoved(int position);

    void addOpenLayout(SwipeLayout layout);

    void closeAllItems();

    /**
     * In Single mode one entry, -1 when nothing is open.
     */
    List<Integer> getOpenPositions();

    List<SwipeLayout> getOpenLayouts();

    void removeOpenLayout(SwipeLayout layout);

    boolean isOpen(int position);

    SwipeAttributes.SwipeMode getSwipeMode();

    void setSwipeMode(SwipeAttributes.SwipeMode mode);
}
