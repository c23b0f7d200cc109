/*
 * Keeps the adapter's rows in a list of T and sets the base class's footer state from each page it
 * receives. setData replaces the list contents and appendData adds to them. Both compare the
 * incoming page size with pageSize to pick the next load state, then refresh the whole adapter.
 * getDataCount reports the list size to the base class, which places headers, footers and the
 * load-more row around these items; subclasses supply the item holders.
 */
package com.lormevio.sports.fitness.adapter.loadmore;

import android.content.Context;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class ListLoadMoreAdapter<T, V extends ViewHolder> extends LoadMoreRecyclerAdapter {
    protected List<T> items;

    public ListLoadMoreAdapter(Context context, boolean loadMoreEnabled) {
        super(context);
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void setData(List<T> items) {
        // The adapter keeps one ArrayList of its own and clears it on later calls; a null argument
        // empties the rows but leaves the load state as it was.
        if (this.items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items.clear();
        }

        if (items != null) {
            this.items.addAll(items);

            // A short page ends paging. With pageSize 10, a page of 7 gives NoMore (or
            // NotShowNoMore when the text is off). A page of 10 gives Loading and clears
            // loadMoreRequested, so the next bind of the load-more row calls onLoadMore.
            if (items.size() < pageSize) {
                loadMoreRequested = false;
                loadState = showNoMoreText ? ErrorState.NoMore : ErrorState.NotShowNoMore;
            } else {
                loadMoreRequested = false;
                loadState = ErrorState.Loading;
            }

            if (items.size() == 0 && emptyStateEnabled) {
                contentState = LoadState.Empty;
            }
        }

        notifyDataSetChanged();
    }

    public void appendData(List<T> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        if (items != null) {
            this.items.addAll(items);
            if (items.size() < pageSize) {
                loadMoreRequested = false;
                loadState = showNoMoreText ? ErrorState.NoMore : ErrorState.NotShowNoMore;
            } else {
                loadMoreRequested = false;
                loadState = ErrorState.Loading;
            }
        }

        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        if (this.items != null && this.items.contains(item)) {
            this.items.remove(item);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getDataCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public abstract void bindItemHolder(ViewHolder holder, int position);

    @Override
    public abstract V createItemHolder(ViewGroup parent, int viewType);
}
