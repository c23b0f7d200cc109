package com.lormevio.sports.fitness.adapter.loadmore;

/**
 * State of the list content, shown by the state row when there is no data.
 */
public enum LoadState {
    Loading, NetError, ServiceError, Normal, Empty
}
