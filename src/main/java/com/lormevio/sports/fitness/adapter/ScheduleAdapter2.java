package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrorex.tryfits.common.data.ResponseDatas.LessonModifyInfo;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The lessons of the plan to be changed, one row each. getData returns the list shown, which
 * is sent back as the change.
 */
public class ScheduleAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<LessonModifyInfo> data = new ArrayList<>();

    public ScheduleAdapter2(Context context) {
        this.context = context;
    }

    public void setData(List<LessonModifyInfo> data) {
        this.data = data != null ? data : new ArrayList<LessonModifyInfo>();
        notifyDataSetChanged();
    }

    public List<LessonModifyInfo> getData() {
        return data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        int padding = DensityUtils.dp2px(context, 15);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(15);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(textView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText("第" + (position + 1) + "节课");
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
