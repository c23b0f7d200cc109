/*
 * Shows course labels as rows, each with a name and a cover image, and reports the tapped label's
 * tag through LabelClickListener. setLabels swaps the backing list and refreshes every row. The
 * RecyclerView overrides delegate creation and binding to public helper methods.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseLable;

import java.util.ArrayList;
import java.util.List;

public class CourseLabelListAdapter extends RecyclerView.Adapter
{
    private List<CourseLable> labels = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private LabelClickListener listener;

    public CourseLabelListAdapter(Context context)
    {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * A non-null list is kept by reference, not copied, so the caller's later changes to it show
     * up on the next refresh. Null empties whichever list is currently held, which may be one a
     * caller passed earlier.
     */
    public void setLabels(List<CourseLable> labels)
    {
        if(labels == null)
        {
            this.labels.clear();
        }
        else
        {
            this.labels = labels;
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createLabelViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindLabelViewHolder((LabelViewHolder) holder, position);
    }

    public LabelViewHolder createLabelViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.adapter_course_lable_list_item, parent, false);
        return new LabelViewHolder(view);
    }

    /**
     * The click reads labels at click time, using the position captured at bind, so it reports the
     * tag of whatever label sits at that index when tapped.
     */
    public void bindLabelViewHolder(LabelViewHolder holder, final int position)
    {
        holder.bind(labels.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(listener != null)
                {
                    listener.onLabelClick(labels.get(position).getTag());
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return labels.size();
    }

    public void setOnLabelClickListener(LabelClickListener l)
    {
        listener = l;
    }

    class LabelViewHolder extends RecyclerView.ViewHolder
    {
        public TextView nameView;
        public ImageView coverView;

        public LabelViewHolder(View itemView)
        {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.lableNameTv);
            coverView = (ImageView) itemView.findViewById(R.id.coverImageView);
        }

        public void bind(CourseLable courseLable)
        {
            nameView.setText(courseLable.getLableName());
            // The cover is center-cropped, and default_couse_icon shows while it loads.
            com.bumptech.glide.Glide.with(context).load(courseLable.getCoverUrl()).asBitmap().centerCrop().placeholder(R.drawable.default_couse_icon)
                    .into(coverView);
        }
    }

    public interface LabelClickListener
    {
        void onLabelClick(String tag);
    }
}
