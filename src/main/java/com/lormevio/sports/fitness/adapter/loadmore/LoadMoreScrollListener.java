/*
 * Asks the adapter to resume paging when a scroll comes to rest with the last row visible. On each
 * idle state it reads the last visible position from the layout manager, taking the largest
 * per-span value for staggered grids, and compares it with the last index. If the adapter is not
 * in a final no-more state, retryLoad decides whether the load-more row goes back to Loading.
 */
package com.lormevio.sports.fitness.adapter.loadmore;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.pelrorex.tryfits.common.utils.Logger;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private LoadMoreRecyclerAdapter adapter;

    public LoadMoreScrollListener(LoadMoreRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            int lastVisibleItemPosition = 0;
            if (layoutManager instanceof LinearLayoutManager) {
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                lastVisibleItemPosition = findMaxPosition(((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null));
            }

            // With no rows both sides are -1, as RecyclerView.NO_POSITION meets 0 - 1; retryLoad
            // then returns early unless shouldShowLoadMore holds.
            if (lastVisibleItemPosition == layoutManager.getItemCount() - 1 && recyclerView.getAdapter() != null) {
                if (!adapter.isNoMore()) {
                    Logger.info("IBaseOnScrollListener", "检查是否可以加载跟多 ");
                    adapter.retryLoad();
                }
            }
        }
    }

    /**
     * Expects at least one entry, since findLastVisibleItemPositions gives one per span.
     */
    private int findMaxPosition(int[] positions) {
        int max = positions[0];

        for (int i : positions) {
            max = i > max ? i : max;
        }

        return max;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

}
