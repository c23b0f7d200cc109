/*
 * Shows sticker thumbnails as square image views built in code rather than inflated from a layout.
 * The whole list is replaced through setStikers, which redraws every row, and a tap reports the
 * row's adapter position to the listener through its onItemLongClick method.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lormevio.sports.fitness.data.model.StickerResourceData;
import com.lormevio.sports.fitness.listener.OnItemLongClickListener;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;

/**
 * Sticker thumbnails. A tap hands the sticker's position to the listener.
 */
public class StikerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private OnItemLongClickListener listener;
    /**
     * Starts empty so getItemCount returns 0 before setStikers is called; setStikers keeps the
     * given list itself, so that list must not be null.
     */
    private ArrayList<StickerResourceData> stikers = new ArrayList<>();

    public StikerAdapter(Context context, OnItemLongClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setStikers(ArrayList<StickerResourceData> stikers) {
        this.stikers = stikers;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        int size = DensityUtils.dp2px(context, 70);
        // The 8dp padding sits inside the 70dp box, leaving a 54dp area for the thumbnail.
        int padding = DensityUtils.dp2px(context, 8);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(stikers.get(position).getThumbnailRid());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read at tap time rather than the bound position, so it
                    // stays correct if rows moved after binding; it is RecyclerView.NO_POSITION
                    // (-1) while a layout is pending.
                    listener.onItemLongClick(StikerAdapter.this, v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return stikers.size();
    }
}
