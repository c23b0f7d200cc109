/*
 * Declares what an adapter delegates to for item count, stable ids, holder creation, and binding
 * with a selected flag.
 */
package com.lormevio.sports.fitness.listener;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface ItemAdapterCallback<VH  extends  RecyclerView.ViewHolder> {
    int getItemCount();
    long getItemId(int position);
    VH createViewHolder(ViewGroup parent);
    void bindViewHolder(VH holder, int position, boolean isSelected);
}
