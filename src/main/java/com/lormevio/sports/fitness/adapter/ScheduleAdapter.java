/*
 * Flattens a schedule into rows: position 0 is a summary with the total day count, position 1 is
 * the stage-count header, and one row follows for each plan of each stage. setData rebuilds the
 * flat list of stage and day pairs. createStickyHeader and bindStickyHeader let the screen build
 * its own copy of the header with the same look, raised by elevation when it is not in the list.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrorex.tryfits.common.data.ResponseDatas.PlanInfoBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.ScheduleBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.ScheduleStageBean;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The plan as a list: a summary row (DayHeaderHolder), the sticky header row (StickyHeaderHolder,
 * position 1), then one row per training day of each stage. The screen lays a copy of the sticky
 * header over the list while the real one is scrolled away.
 */
public class ScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_SUMMARY = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_DAY = 2;

    private Context context;
    /**
     * Every stage is counted, including those with no plans, so the header can report more stages
     * than appear in the day rows.
     */
    private int stageCount;
    /**
     * Day rows as {stage number, day}.
     */
    private List<int[]> days = new ArrayList<>();

    public ScheduleAdapter(Context context) {
        this.context = context;
    }

    public void setData(ScheduleBean schedule) {
        days.clear();
        stageCount = 0;
        if (schedule != null && schedule.getStages() != null) {
            for (ScheduleStageBean stage : schedule.getStages()) {
                stageCount++;
                if (stage.getPlans() != null) {
                    for (PlanInfoBean plan : stage.getPlans()) {
                        // Stage numbers start at 1, and a plan without a day is stored as day 0.
                        days.add(new int[]{stageCount, plan.getDay() != null ? plan.getDay() : 0});
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    public StickyHeaderHolder createStickyHeader(ViewGroup parent) {
        TextView textView = createText(15, "#333333");
        textView.setBackgroundColor(Color.parseColor("#F6F5F5"));
        return new StickyHeaderHolder(textView);
    }

    /**
     * @param inList false for the copy laid over the list
     */
    public void bindStickyHeader(StickyHeaderHolder holder, int position, boolean inList) {
        ((TextView) holder.itemView).setText("训练安排（共" + stageCount + "个阶段）");
        // The overlay copy gets 2dp of elevation so it sits above the list, while the in-list
        // header stays flat.
        holder.itemView.setElevation(inList ? 0 : DensityUtils.dp2px(context, 2));
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 equal TYPE_SUMMARY and TYPE_HEADER, so the position itself is the view
        // type; every later position is a day row.
        return position < 2 ? position : TYPE_DAY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SUMMARY) {
            return new DayHeaderHolder(createText(18, "#333333"));
        } else if (viewType == TYPE_HEADER) {
            return createStickyHeader(parent);
        }
        return new RecyclerView.ViewHolder(createText(14, "#747474")) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DayHeaderHolder) {
            ((TextView) holder.itemView).setText("我的方案：共" + days.size() + "天");
        } else if (holder instanceof StickyHeaderHolder) {
            bindStickyHeader((StickyHeaderHolder) holder, position, true);
        } else {
            // Subtracting 2 skips the fixed rows: with stages of 3 and 2 plans, days holds 5
            // pairs, the list has 7 rows, and position 4 reads days[2], which is stage 1's third
            // plan.
            int[] day = days.get(position - 2);
            ((TextView) holder.itemView).setText("第" + day[0] + "阶段  第" + day[1] + "天");
        }
    }

    @Override
    public int getItemCount() {
        // The count is always two more than the day rows, so an empty or null schedule still shows
        // the summary and the header.
        return days.size() + 2;
    }

    /**
     * One shared builder serves all three row kinds, giving 15dp padding and full width, with the
     * text size and color chosen per kind.
     */
    private TextView createText(int size, String color) {
        TextView textView = new TextView(context);
        int padding = DensityUtils.dp2px(context, 15);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(size);
        textView.setTextColor(Color.parseColor(color));
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    public static class DayHeaderHolder extends RecyclerView.ViewHolder {
        DayHeaderHolder(TextView itemView) {
            super(itemView);
        }
    }

    public static class StickyHeaderHolder extends RecyclerView.ViewHolder {
        StickyHeaderHolder(TextView itemView) {
            super(itemView);
        }
    }
}
