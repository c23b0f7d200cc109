/*
 * Lists positions, each row showing a name and one checkbox per option, and records the ticks in
 * selected: one set per position, indexed in parallel with positions. Checkbox changes write
 * straight into those sets. getSelectedPositions turns the non-empty sets into PositionV2 results
 * and leaves out positions with nothing ticked.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrorex.tryfits.common.data.ResponseDatas.PositionDetail;
import com.pelrorex.tryfits.common.data.ResponseDatas.PositionV2;
import com.pelrorex.tryfits.common.data.ResponseDatas.PositionsModel;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Body positions to shape, each with its options to tick. A position counts as selected when one
 * of its options is ticked.
 */
public class PositionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<PositionsModel> positions;
    /**
     * Ticked options per position, by the option's value.
     */
    private List<Set<Integer>> selected = new ArrayList<>();

    public PositionAdapter(Context context, ArrayList<PositionsModel> positions) {
        this.context = context;
        // Null gives an empty list, and the loop then adds no sets; either way selected stays the
        // same length as positions.
        this.positions = positions != null ? positions : new ArrayList<PositionsModel>();
        for (int i = 0; i < this.positions.size(); i++) {
            selected.add(new HashSet<Integer>());
        }
    }

    public List<PositionV2> getSelectedPositions() {
        List<PositionV2> result = new ArrayList<>();
        for (int i = 0; i < positions.size(); i++) {
            if (!selected.get(i).isEmpty()) {
                // The set is copied into a new list, so later ticks don't change the returned
                // result; its order follows the HashSet's iteration, not the order of the options.
                result.add(new PositionV2(positions.get(i).getValue(), new ArrayList<>(selected.get(i))));
            }
        }
        return result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtils.dp2px(context, 15);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LinearLayout row = (LinearLayout) holder.itemView;
        // Rows are recycled, so the old name and checkboxes are removed before the new row is
        // built.
        row.removeAllViews();
        PositionsModel model = positions.get(position);
        TextView nameView = new TextView(context);
        nameView.setText(model.getName());
        nameView.setTextSize(16);
        nameView.setTextColor(Color.parseColor("#333333"));
        row.addView(nameView);
        // This is the same set object stored in selected, so the listeners below update the
        // adapter's state directly.
        final Set<Integer> ticked = selected.get(position);
        if (model.getDetails() != null) {
            for (final PositionDetail detail : model.getDetails()) {
                CheckBox checkBox = new CheckBox(context);
                checkBox.setText(detail.getDescription());
                // The checked state is set before the listener is attached, so restoring a tick
                // doesn't fire the listener.
                checkBox.setChecked(ticked.contains(detail.getValue()));
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // Options that share a value collapse into one entry: ticking either
                            // one adds it, and unticking either one removes it.
                            ticked.add(detail.getValue());
                        } else {
                            ticked.remove(detail.getValue());
                        }
                    }
                });
                row.addView(checkBox);
            }
        }
    }

    @Override
    public int getItemCount() {
        return positions.size();
    }
}
