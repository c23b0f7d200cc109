package com.lormevio.sports.fitness.adapter.loadmore;

/**
 * State of the load-more row.
 */
public enum ErrorState {
    Loading, NetError, ServiceError, NoMore, NotShowNoMore, NoMoreShowLoading
}
