/*
 * Shows album thumbnails in a RecyclerView, one row per AlbumModel, each image loaded by Glide
 * with a default icon when loading fails. setAlbums swaps in a whole new list and redraws every
 * row. Row taps go to one shared View.OnClickListener set through setClickListener; the row itself
 * is passed to it, not the album or its position.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.ResponseDatas.AlbumModel;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter {

    /**
     * Starts as an empty list so getItemCount returns 0 until setAlbums is called.
     */
    private List<AlbumModel> albums = new ArrayList<>();


    private Context context;
    private View.OnClickListener clickListener;

    public MyActionAdapter.MomentActionListener itemListener;
    private LayoutInflater inflater;

    public AlbumAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list reference rather than a copy, and notifyDataSetChanged rebinds every
     * row.
     */
    public void setAlbums(List<AlbumModel> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_album_main_layout, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only AlbumViewHolder is ever created, so this check always matches here.
        if (holder instanceof AlbumViewHolder) {
            ((AlbumViewHolder) holder).bind(albums.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbView;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById( R.id.thumbImageView);
        }

        /**
         * The click wrapper reads clickListener at tap time, so a listener set after rows are
         * bound still receives taps; a null listener makes taps do nothing.
         */
        public void bind(AlbumModel album) {
            com.bumptech.glide.Glide.with(context).load(album.getThumbUrl()).error(R.drawable.default_thumb_icon).into(thumbView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            });
        }
    }
}
