/*
 * Long-click callback given the adapter, item view and position; returns a boolean.
 */
package com.lormevio.sports.fitness.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface OnItemLongClickListener {
    boolean onItemLongClick(RecyclerView.Adapter adapter, View itemView, int adapterPosition);
}
