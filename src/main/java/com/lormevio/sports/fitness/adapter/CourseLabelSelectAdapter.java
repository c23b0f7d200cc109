/*
 * Keeps one selected index over a list of course labels and mirrors it in each label's select
 * flag, which the row binder uses to style the selected row differently. Selection moves either
 * from code, through selectPrevious and selectNext, which return the newly selected tag but redraw
 * nothing, or from a tap. A tap first asks LabelSelectListener and moves the flags and refreshes
 * the list only when the listener returns true. setLabels does not reset selectedIndex, so the
 * index refers to a position in whatever list is set.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseLable;

import java.util.List;

public class CourseLabelSelectAdapter extends RecyclerView.Adapter
{
    private Context context;
    private List<CourseLable> labels;
    /**
     * Starts at 0; a tap clears the flag at this index, so it must be a valid position in the list
     * whenever a row is tapped.
     */
    private int selectedIndex = 0;

    private LabelSelectListener listener;

    public CourseLabelSelectAdapter(Context context, LabelSelectListener listener)
    {
        this.listener = listener;
        this.context = context;
    }

    public void setLabels(List<CourseLable> labels)
    {
        this.labels = labels;
        notifyDataSetChanged();
    }

    /**
     * Moves the selection back by one when selectedIndex is at least 1 and returns the new tag;
     * for example, index 2 becomes 1 and label 1's tag is returned. At index 0, or with no labels,
     * it returns null and changes nothing.
     */
    public String selectPrevious()
    {
        String tag = null;

        if (labels != null && labels.size() > selectedIndex - 1 && selectedIndex - 1 >= 0)
        {
            labels.get(selectedIndex - 1).setSelect(true);
            labels.get(selectedIndex).setSelect(false);
            // The pre-decrement followed by the assignment leaves selectedIndex exactly one lower.
            selectedIndex = --selectedIndex;
            tag = labels.get(selectedIndex).getTag();
        }

        return tag;
    }

    /**
     * Moves forward only when a next label exists; for example, with 3 labels, index 1 moves to 2,
     * while at index 2 the method returns null. The old flag is cleared only for a non-negative
     * index.
     */
    public String selectNext()
    {
        String tag = null;

        if (labels != null && labels.size() > selectedIndex + 1)
        {
            CourseLable lable = labels.get(selectedIndex + 1);

            if(selectedIndex >= 0)
            {
                labels.get(selectedIndex).setSelect(false);
            }

            ++selectedIndex;

            lable.setSelect(true);
            tag = lable.getTag();
        }

        return tag;
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createLabelViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindLabelViewHolder((LabelSelectViewHolder) holder, position);
    }

    public LabelSelectViewHolder createLabelViewHolder(final ViewGroup parent, int viewType)
    {
        final View rowView = LayoutInflater.from(context).inflate(R.layout.find_course_label_item, parent, false);
        LabelSelectViewHolder viewHolder = new LabelSelectViewHolder(rowView);

        return viewHolder;
    }

    public void bindLabelViewHolder(LabelSelectViewHolder holder, final int index)
    {
        holder.bind(index);
    }

    @Override
    public int getItemCount()
    {
        return labels == null ? 0 : labels.size();
    }

    public interface LabelSelectListener
    {
        boolean onLabelSelect(int index, String tag);
    }

    class LabelSelectViewHolder extends RecyclerView.ViewHolder
    {
        private View indicatorView;
        private TextView labelNameView;

        public LabelSelectViewHolder(View itemView)
        {
            super(itemView);
            indicatorView = itemView.findViewById(R.id.course_label_indicator);
            labelNameView = (TextView) itemView.findViewById(R.id.course_label_name);
        }

        public void bind(final int index)
        {
            // -1 equals RecyclerView.NO_POSITION; for it, nothing is bound and no listener is set.
            if (index != -1)
            {
                CourseLable label = labels.get(index);

                if (label != null)
                {
                    // The defaults describe an unselected row; a selected label switches to a
                    // visible indicator, 14sp text instead of 12sp, and the selected colours.
                    int visibility = View.GONE;
                    int textColor = context.getResources().getColor(R.color.color_6B6B6B);
                    int backgroundColor = context.getResources().getColor(R.color.f6f5f5_color);
                    float textSize = 12;

                    labelNameView.setText(label.getLableName());

                    if (label.isSelect())
                    {
                        visibility = View.VISIBLE;
                        textColor = context.getResources().getColor(R.color.dark_color);
                        textSize = 14;
                        backgroundColor = context.getResources().getColor(R.color.white_color);
                    }

                    indicatorView.setVisibility(visibility);
                    labelNameView.setTextSize(textSize);
                    labelNameView.setTextColor(textColor);
                    labelNameView.setBackgroundColor(backgroundColor);
                }

                itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Taps on the row that is already selected are ignored, as are all taps
                        // while no listener is set.
                        if (selectedIndex != index && listener != null)
                        {
                            CourseLable label = labels.get(index);

                            // The listener can veto the change by returning false; only true moves
                            // the flags and triggers a full refresh, so both the old and the new
                            // rows restyle.
                            if (listener.onLabelSelect(index, label.getTag()))
                            {
                                labels.get(selectedIndex).setSelect(false);
                                selectedIndex = index;
                                label.setSelect(true);
                                notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        }
    }
}
