/*
 * Shows picked images followed by a trailing add tile, and the add tile is dropped once the list
 * holds exactly MAX_COUNT images. getItemCount reserves the extra slot, and isAddButton recognises
 * that slot by comparing the row count with the image count. Image rows load each item's path with
 * Glide. Taps on any tile go to the listener with a flag for the add tile and the adapter
 * position.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.utils.CreateImageItemUtils;
import com.pelrorex.tryfits.common.utils.Logger;

import java.util.ArrayList;

/**
 * 用于添加建议，照片适配器
 */
public class SuggestPictureAdapter extends RecyclerView.Adapter {

    private Context context;

    private ArrayList<CreateImageItemUtils.ImageItem> items;

    private LayoutInflater inflater;

    /**
     * The image count at which the trailing add tile disappears.
     */
    private static final int MAX_COUNT = 5;

    private OnPictureActionListener listener;

    private final String tag = getClass().getSimpleName();

    public SuggestPictureAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        items = new ArrayList<>();
    }

    /**
     * The given items are copied into the adapter's own list, so the caller's list is not held. A
     * null argument just clears the list.
     */
    public void setItems(ArrayList<CreateImageItemUtils.ImageItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends and redraws all rows; when this brings the count to five, the add tile goes away on
     * that refresh.
     */
    public void addItem(CreateImageItemUtils.ImageItem item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void setOnPictureActionListener(OnPictureActionListener listener) {
        this.listener = listener;
    }

    /**
     * Both branches yield items.size(), so this is the number of image rows without the add tile.
     */
    private int getDisplayCount() {
        if (items.size() != MAX_COUNT) {
            return items.size();
        } else {
            return MAX_COUNT;
        }
    }

    public PictureViewHolder createPictureViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.suggest_pricture_layout, parent, false);
        return new PictureViewHolder(view);
    }

    public void bindPictureViewHolder(PictureViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPictureViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPictureViewHolder((PictureViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // For example, 3 images give 4 rows with the add tile last, while 5 images give exactly 5
        // rows.
        if (items.size() != MAX_COUNT) {
            return items.size() + 1;
        } else {
            return items.size();
        }
    }

    class PictureViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public PictureViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image_view);
        }

        public void bind(final int position) {

            if (isAddButton(position)) {
                image.setImageResource(R.drawable.icon_addpic_space);
            } else {
                CreateImageItemUtils.ImageItem item = items.get(position);
                Glide.with(context)
                        .load(item.getPath())
                        .into(image);
            }
            // The click reads getAdapterPosition at click time rather than the bound position, so
            // it reports the current slot even after rows shift without a rebind.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        boolean isAddButton = isAddButton(getAdapterPosition());
                        Logger.info(tag, "点击的position = " + getAdapterPosition() + " ,是否是 添加图片按钮：" + isAddButton);
                        listener.onPictureClick(isAddButton, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Returns the live internal list rather than a copy, so changes made through it skip
     * notifyDataSetChanged.
     */
    public ArrayList<CreateImageItemUtils.ImageItem> getItems() {
        return items;
    }

    private boolean isAddButton(int position) {
        // Since getDisplayCount equals the image count, the first test holds only when an add tile
        // exists, and then the last position is that tile. For example, 2 images give 3 rows, and
        // position 2 is the add tile.
        if (getItemCount() > getDisplayCount() && position == getItemCount() - 1) {
            return true;
        } else {
            return false;

        }
    }

    public interface OnPictureActionListener {
        void onPictureClick(boolean isAddButton, int position);
    }


}
