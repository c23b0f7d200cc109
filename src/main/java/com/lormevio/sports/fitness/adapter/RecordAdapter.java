/*
 * Turns search records into text rows plus one trailing clear row. Every row reports taps through
 * OnItemSelectListener with its text and position.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.listener.OnItemSelectListener;
import com.pelrorex.tryfits.common.db.entity.SearchRecordData;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history: one row per record, then a row that clears the history. A tap reports the
 * record text and its position; the clear row reports position records.size().
 */
public class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private OnItemSelectListener listener;
    /**
     * Starts empty, so the list shows nothing until setRecords is called.
     */
    private List<SearchRecordData> records = new ArrayList<>();

    public RecordAdapter(Context context, OnItemSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Null empties the list.
     */
    public void setRecords(List<SearchRecordData> records) {
        this.records = records != null ? records : new ArrayList<SearchRecordData>();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        int padding = DensityUtils.dp2px(context, 15);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(14);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(textView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TextView textView = (TextView) holder.itemView;
        // The clear row is the one just past the records; with 3 records, positions 0 to 2 are
        // records and position 3 is the clear row.
        final boolean clearRow = position == records.size();
        // The clear row reports null text, so a listener can tell it apart by the null text or by
        // a position equal to the record count.
        final String text = clearRow ? null : records.get(position).getText();
        textView.setText(clearRow ? "清除搜索记录" : text);
        // Gravity and color are set on every bind, in both branches, so a recycled clear row
        // doesn't leave a record centered and gray.
        textView.setGravity(clearRow ? Gravity.CENTER : Gravity.START);
        textView.setTextColor(Color.parseColor(clearRow ? "#B1B1B1" : "#333333"));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelect(text, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // No records means no rows at all, not a lone clear row; n records give n + 1 rows.
        return records.isEmpty() ? 0 : records.size() + 1;
    }
}
