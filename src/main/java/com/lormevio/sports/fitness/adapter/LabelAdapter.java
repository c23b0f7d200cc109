/*
 * Shows a list of label strings as plain text rows and reports a tapped label to one optional
 * listener. setLabels replaces the list and redraws every row, and each bind installs a click
 * handler that looks up the listener only when the row is tapped.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggested labels, one per row. A tap hands the label to the OnLabelClickListener.
 */
public class LabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnLabelClickListener {
        void onLabelClick(String label);
    }

    private Context context;
    /**
     * Starts empty so getItemCount returns 0 before setLabels is ever called.
     */
    private List<String> labels = new ArrayList<>();
    private OnLabelClickListener listener;

    public LabelAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null clears the list.
     */
    public void setLabels(List<String> labels) {
        // The given list is kept, not copied, so later changes the caller makes to it show after
        // the next notify.
        this.labels = labels != null ? labels : new ArrayList<String>();
        notifyDataSetChanged();
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        int padding = DensityUtils.dp2px(context, 15);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(15);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract; the
        // TextView itself is the whole row.
        return new RecyclerView.ViewHolder(textView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final String label = labels.get(position);
        ((TextView) holder.itemView).setText(label);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on each tap, so a listener set or cleared after the row was bound still
                // takes effect.
                if (listener != null) {
                    listener.onLabelClick(label);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }
}
