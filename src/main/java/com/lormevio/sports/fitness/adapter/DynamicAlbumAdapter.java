/*
 * Lists album thumbnails in a load-more list and opens ImagePreviewActivity at the tapped image.
 * The items, context and item count come from ListLoadMoreAdapter. This class creates and binds
 * AlbumViewHolder rows and exposes the last item's id.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.ImagePreviewActivity;
import com.lormevio.sports.fitness.adapter.loadmore.BaseItemViewHolder;
import com.lormevio.sports.fitness.adapter.loadmore.ListLoadMoreAdapter;
import com.pelrorex.tryfits.common.data.ResponseDatas.AlbumModel;

import java.util.ArrayList;

public class DynamicAlbumAdapter extends ListLoadMoreAdapter<AlbumModel, RecyclerView.ViewHolder>
{

    public DynamicAlbumAdapter(Context context)
    {
        super(context, true);
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType)
    {
        return createAlbumViewHolder(parent, viewType);
    }

    public BaseItemViewHolder createAlbumViewHolder(ViewGroup parent, int viewType)
    {
        return new AlbumViewHolder(inflateLayout(R.layout.dynamic_album_item_layout, parent, false));
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Holders of any other type are not bound here.
        if(holder instanceof AlbumViewHolder){
            ((AlbumViewHolder) holder).bindAlbum();
        }
    }

    class AlbumViewHolder extends BaseItemViewHolder
    {

        @BindView(R.id.image_view)
        ImageView mImageView;

        public AlbumViewHolder(View itemView)
        {
            super(itemView);
        }

        public void bindAlbum()
        {
            // The row uses its own layout position rather than the bind position argument. It
            // binds only while that position is below the adapter's item count.
            if(items != null && getItemCount()>getLayoutPosition()) {
                // Thumbnails are decoded as bitmaps and center-cropped, with default_thumb_icon
                // shown until the image arrives.
                Glide.with(context).load(((AlbumModel)items.get(getLayoutPosition())).getThumbUrl()).asBitmap().centerCrop().placeholder(R.drawable.default_thumb_icon).into(mImageView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read again at click time, so a row that has moved since
                        // binding opens the image now at its place. The preview gets a new
                        // ArrayList copy of the items.
                        int position = getLayoutPosition();
                        if(position<getItemCount()){
                            ImagePreviewActivity.startAlbumPreview(context,position,new ArrayList<AlbumModel>(items),true);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns the id of the last loaded album, or null when the list is null or empty.
     */
    public String getLastId(){
        return items!=null&&items.size()>0?items.get(items.size()-1).getId():null;
    }
}
