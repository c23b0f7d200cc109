/*
 * Lists article tags as centred, single-line text rows built in code, colouring the row at
 * selectedIndex differently from the others. The tag list and the selected index are set
 * separately, and each setter redraws all rows. A tap only reports the row's adapter position to
 * the listener; the highlight moves only when setSelectedIndex is called.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.listener.OnItemLongClickListener;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticlesTagInfo;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of article tags with the selected one highlighted. A tap hands its position to the
 * listener.
 */
public class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private OnItemLongClickListener listener;
    /**
     * Never null: both the constructor and setData replace a null list with an empty one.
     */
    private List<ArticlesTagInfo> tags;
    /**
     * Defaults to 0, so the first tag is highlighted until setSelectedIndex is called; an index
     * outside the list highlights no row.
     */
    private int selectedIndex;

    public TagAdapter(Context context, OnItemLongClickListener listener, List<ArticlesTagInfo> tags) {
        this.context = context;
        this.listener = listener;
        this.tags = tags != null ? tags : new ArrayList<ArticlesTagInfo>();
    }

    public void setData(List<ArticlesTagInfo> tags) {
        this.tags = tags != null ? tags : new ArrayList<ArticlesTagInfo>();
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Redraws every row because both the previously highlighted row and the new one change.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        int padding = DensityUtils.dp2px(context, 12);
        textView.setPadding(0, padding, 0, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(14);
        textView.setSingleLine();
        textView.setBackgroundColor(Color.WHITE);
        // Fills the cell's width; the height comes from the 12dp top and bottom padding plus one
        // line of 14sp text.
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(textView) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TextView textView = (TextView) holder.itemView;
        textView.setText(tags.get(position).getText());
        // The colour is set on every bind, not only for the selected row, because a recycled view
        // would otherwise keep the highlight colour.
        textView.setTextColor(Color.parseColor(position == selectedIndex ? "#0A9DB3" : "#333333"));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time so it stays correct for rows that moved
                    // since they were bound.
                    listener.onItemLongClick(TagAdapter.this, v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }
}
