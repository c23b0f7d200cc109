/*
 * Adds page-by-page search results on top of the load-more base adapter, keeping one response
 * whose item list grows as pages arrive. setResponse starts a new result set, appendResponse
 * merges a further page into it, and clearResponse resets to a loading state. Each of these sets
 * the base adapter's content or load state from the page fields and then redraws. Pages are
 * counted from zero: the last page has currentPage equal to page minus one, and getNextPage tells
 * the caller which page to request next, or -1 when there is none.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lormevio.sports.fitness.adapter.loadmore.ErrorState;
import com.lormevio.sports.fitness.adapter.loadmore.LoadMoreRecyclerAdapter;
import com.lormevio.sports.fitness.adapter.loadmore.LoadState;
import com.pelrorex.tryfits.common.data.ResponseDatas.ISearchResponse;

public abstract class PagedSearchAdapter<T extends ISearchResponse, V extends PagedSearchAdapter.SearchViewHolder>
        extends LoadMoreRecyclerAdapter {

    /**
     * The accumulated results; appendResponse adds new items into this object's own list instead
     * of replacing it.
     */
    protected T response;

    /**
     * Switches on the base adapter's load-more and empty-state handling and sets a page size of
     * 20.
     */
    public PagedSearchAdapter(Context context) {
        super(context);
        this.loadMoreEnabled = true;
        this.emptyStateEnabled = true;
        this.pageSize = 20;
    }

    /**
     * Base holder for result rows; subclasses override bindItem, and the default does nothing.
     */
    public class SearchViewHolder extends RecyclerView.ViewHolder {
        public SearchViewHolder(View itemView) {
            super(itemView);
        }

        public void bindItem(int position) {

        }

    }

    @Override
    public int getDataCount() {
        return response != null && response.getItems() != null ? response.getItems().size() : 0;
    }

    /**
     * Example: page 3 with currentPage 2 is the last page, so the no-more state is set;
     * currentPage 0 sets Loading and clears loadMoreRequested so a further page can be requested.
     * A missing page field, or a page of 0, marks the content as Empty.
     */
    public void setResponse(@NonNull T response) {
        this.response = response;
        if (response == null || response.getCurrentPage() == null ||
                response.getPage() == null || response.getPage() == 0) {
            //空状态
            this.contentState = LoadState.Empty;
        } else if (response.getCurrentPage() == response.getPage() - 1) {
            //说明已经是最后一项了
            this.loadState = ErrorState.NotShowNoMore;
        } else {
            this.loadState = ErrorState.Loading;
            loadMoreRequested = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Must follow a setResponse, because it updates this.response in place: the stored current
     * page becomes the new one and the new items are appended to the existing list. A page missing
     * its page fields is ignored entirely.
     */
    public void appendResponse(@NonNull T response) {
        if (response == null || response.getCurrentPage() == null || response.getPage() == null) {
            return;
        }
        this.response.setCurrentPage(response.getCurrentPage());
        if (response.getCurrentPage() == response.getPage() - 1) {
            //说明已经是最后一项了
            this.loadState = ErrorState.NotShowNoMore;
        } else {
            this.loadState = ErrorState.Loading;
            loadMoreRequested = false;
        }
        if (response.getItems() != null) {
            this.response.getItems().addAll(response.getItems());
        }
        notifyDataSetChanged();
    }

    /**
     * Drops all results and shows the loading state until the next setResponse.
     */
    public void clearResponse() {
        this.response = null;
        contentState = LoadState.Loading;
        notifyDataSetChanged();
    }

    /**
     * Example: page 3 with currentPage 0 returns 1, while currentPage 2 returns -1; a missing
     * response or missing page fields also give -1.
     */
    public int getNextPage() {
        if (this.response == null || this.response.getCurrentPage() == null
                || this.response.getPage() == null)
            return -1;

        int next = -1;
        if (response.getPage() > response.getCurrentPage() + 1) {
            next = response.getCurrentPage() + 1;
        }
        return next;
    }

    /**
     * Hook left empty here for subclasses to override.
     */
    public void onPageLoaded(int page, boolean append) {

    }
}
