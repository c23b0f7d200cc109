/*
 * Shows training segments as rows built in code: a 60dp image, the title filling the middle, and a
 * done/target count at the right. setData replaces the list, with null meaning empty, and redraws
 * it. Bind then fills each recycled row from its segment.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Training record: one row per segment with its picture, title and the count done of the target.
 */
public class RecordsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<TimerSegment> segments = new ArrayList<>();

    public RecordsAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<TimerSegment> segments) {
        // The given list is kept by reference, and null becomes an empty list, so getItemCount
        // never dereferences null.
        this.segments = segments != null ? segments : new ArrayList<TimerSegment>();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SegmentViewHolder(new LinearLayout(context));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SegmentViewHolder) holder).bind(segments.get(position));
    }

    @Override
    public int getItemCount() {
        return segments.size();
    }

    class SegmentViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView titleView;
        TextView countView;

        SegmentViewHolder(LinearLayout row) {
            super(row);
            int padding = DensityUtils.dp2px(context, 15);
            // The vertical padding is half the 15dp horizontal padding, which keeps rows closer
            // together.
            row.setPadding(padding, padding / 2, padding, padding / 2);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int size = DensityUtils.dp2px(context, 60);
            row.addView(imageView, new LinearLayout.LayoutParams(size, size));
            titleView = new TextView(context);
            titleView.setTextSize(15);
            titleView.setTextColor(Color.parseColor("#333333"));
            titleView.setPadding(padding, 0, padding, 0);
            // A width of 0 with weight 1 lets the title take the space between image and count,
            // which pushes the count to the right edge.
            row.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            countView = new TextView(context);
            countView.setTextSize(14);
            countView.setTextColor(Color.parseColor("#747474"));
            row.addView(countView);
        }

        /**
         * All three views are reset from the segment, so nothing carries over from the row's
         * previous use.
         */
        void bind(TimerSegment segment) {
            // A failed image load shows default_thumb_icon.
            Glide.with(context).load(segment.getImgUrl()).centerCrop().error(R.drawable.default_thumb_icon).into(imageView);
            titleView.setText(segment.getTitle());
            Integer trained = segment.getTrainedCount();
            Integer target = segment.getTargetCount();
            String unit = segment.getUnitType() != null ? segment.getUnitType() : "";
            // Missing counts read as 0 and a missing unit as empty: trained 8, target 12 and a
            // null unit give "8/12", and two null counts with a null unit give "0/0".
            countView.setText((trained != null ? trained : 0) + "/" + (target != null ? target : 0) + unit);
        }
    }
}
