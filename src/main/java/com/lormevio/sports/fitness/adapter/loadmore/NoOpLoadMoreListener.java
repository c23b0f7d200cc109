/*
 * Implements LoadMoreListener with empty callbacks, for adapters that need a listener but ignore
 * events.
 */
package com.lormevio.sports.fitness.adapter.loadmore;

public class NoOpLoadMoreListener implements LoadMoreListener{

    @Override
    public void onRetry() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onLoadMoreAfterNoMore() {

    }
}
