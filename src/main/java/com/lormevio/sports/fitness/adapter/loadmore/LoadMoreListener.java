package com.lormevio.sports.fitness.adapter.loadmore;

/**
 * Callbacks of the load-more row.
 */
public interface LoadMoreListener {
    /**
     * The state row's reload was tapped.
     */
    void onRetry();

    /**
     * The load-more row came into view in the Loading state.
     */
    void onLoadMore();

    /**
     * The load-more row came into view in the NoMoreShowLoading state.
     */
    void onLoadMoreAfterNoMore();
}
