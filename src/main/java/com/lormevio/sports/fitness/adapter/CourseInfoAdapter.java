/*
 * Lists course introductions for a paged list, with an optional footer row at the end. setCourses
 * puts a new batch in front of the courses already held and addCourses appends one; both first
 * drop the footer, then recompute firstId and lastId from the first and last rows. showFooter and
 * hideFooter add and remove a type-2 row with item-level notifications. View type 1 inflates a
 * course row, which reports clicks by course id.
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
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseIntroduction;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseInfoAdapter extends RecyclerView.Adapter
{
    private Context context;
    private LayoutInflater inflater;
    /**
     * Public and mutable; when footerShown is true, the last entry is the footer, whose data is
     * null.
     */
    public List<AdapterItem<CourseIntroduction>> items = new ArrayList<>();
    private CourseClickListener onItemClickListener;
    /**
     * Tracks whether the footer entry is present, so repeated showFooter or hideFooter calls add
     * or remove it only once.
     */
    public boolean footerShown = false;
    /**
     * Ids of the first and last rows, or null when the list is empty; only setCourses and
     * addCourses update them.
     */
    public String firstId = null;
    public String lastId = null;

    public CourseInfoAdapter(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Prepends: the new courses come first, then every course already held. For example, held [C,
     * D] plus new [A, B] gives [A, B, C, D]. A null list simply rebuilds the current items.
     */
    public void setCourses(List<CourseIntroduction> courses)
    {
        // The footer must go first: its data is null, so it would otherwise be copied into the
        // course list, and calling getId() on it would throw.
        hideFooter();

        List<CourseIntroduction> oldCourses = new ArrayList<>();
        if (courses != null)
        {
            oldCourses.addAll(courses);
        }

        for (AdapterItem<CourseIntroduction> item : items)
        {
            oldCourses.add(item.data);
        }

        items.clear();

        for (CourseIntroduction course : oldCourses)
        {
            items.add(new AdapterItem<CourseIntroduction>(course));
        }

        if (items.size() > 0)
        {
            firstId = items.get(0).data.getId();
            lastId = items.get(items.size() - 1).data.getId();
        }
        else
        {
            firstId = null;
            lastId = null;
        }

        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows; unlike setCourses, a null list throws here.
     */
    public void addCourses(List<CourseIntroduction> courses)
    {
        hideFooter();

        for (CourseIntroduction course : courses)
        {
            items.add(new AdapterItem<CourseIntroduction>(course));
        }

        if (items.size() > 0)
        {
            firstId = items.get(0).data.getId();
            lastId = items.get(items.size() - 1).data.getId();
        }
        else
        {
            firstId = null;
            lastId = null;
        }

        notifyDataSetChanged();
    }

    public void showFooter()
    {
        if (!footerShown)
        {
            footerShown = true;
            items.add(new AdapterItem<CourseIntroduction>(null, 2));
            // After the add, the footer sits at index getItemCount() - 1.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public void hideFooter()
    {
        if (footerShown)
        {
            footerShown = false;
            // After removing the last entry, getItemCount() equals the footer's former index. For
            // example, 11 rows with the footer at 10 leave 10 rows, and removal is notified at 10.
            items.remove(getItemCount() - 1);
            notifyItemRemoved(getItemCount());
        }
    }

    public String getFirstId()
    {
        return firstId;
    }

    public String getLastId()
    {
        return lastId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder = null;
        View view;

        // Only view types 1 and 2 get a holder, so every item added must carry one of them.
        if (viewType == 1)
        {
            view = inflater.inflate(R.layout.adapter_courseinfo_main_layout, parent, false);
            holder = new CourseViewHolder(view);
        }
        else if (viewType == 2)
        {
            view = inflater.inflate(R.layout.adapter_courseinfo_foot_layout, parent, false);
            holder = new FooterViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof CourseViewHolder)
        {
            CourseViewHolder courseViewHolder = (CourseViewHolder) holder;
            final CourseIntroduction introduction = items.get(position).data;
            courseViewHolder.bind(introduction);
            // The click reports the id of the course captured at this bind; the listener is
            // replaced whenever the row is rebound.
            courseViewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (onItemClickListener != null)
                    {
                        onItemClickListener.onCourseClick(introduction.getId());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        return items.get(position).type;
    }

    public void setOnItemClickListener(CourseClickListener l)
    {
        onItemClickListener = l;
    }

    public interface CourseClickListener
    {
        void onCourseClick(String id);
    }

    class FooterViewHolder extends RecyclerView.ViewHolder
    {
        public FooterViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    class CourseViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView coverView;
        public TextView nameView;
        public TextView durationView;
        public TextView intensityView;
        public TextView calorieView;

        public CourseViewHolder(View itemView)
        {
            super(itemView);

            coverView = (ImageView) findView(R.id.coverImageView);
            nameView = (TextView) findView(R.id.courseNameTv);
            durationView = (TextView) findView(R.id.durationTv);
            intensityView = (TextView) findView(R.id.intensityTv);
            calorieView = (TextView) findView(R.id.calorieTv);

            durationView.setTypeface(DensityUtils.getTypeface(context));
            intensityView.setTypeface(DensityUtils.getTypeface(context));
            calorieView.setTypeface(DensityUtils.getTypeface(context));
        }

        public void bind(CourseIntroduction courseIntroduction)
        {
            com.bumptech.glide.Glide.with(context).load(courseIntroduction.getCoverUrl()).asBitmap().centerCrop().placeholder(R.drawable.default_couse_icon)
                    .into(coverView);

            nameView.setText("" + courseIntroduction.getCourseName());
            durationView.setText("" + toMinutes(courseIntroduction.getDuration()));
            intensityView.setText("" + courseIntroduction.getIntensity());
            calorieView.setText("" + courseIntroduction.getCalorie());
        }

        public View findView(int id)
        {
            return itemView.findViewById(id);
        }

        /**
         * Integer division truncates; for example, 150000 ms gives 2 minutes, and 59999 ms gives
         * 0.
         */
        public int toMinutes(int millis)
        {
            return millis / (1000 * 60);
        }
    }
}
