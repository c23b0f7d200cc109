/*
 * Binds a list of CourseIntroduction objects to RecyclerView rows, one inflated
 * find_course_intro_item layout per course. setData keeps the caller's list reference, addData
 * appends later courses into that same list, and getLastId reads the id of its final entry. Each
 * row loads a cover image with Glide, fills the name, equipment, duration, intensity and calorie
 * texts, and opens CourseDetailActivity with the course id when tapped.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.CourseDetailActivity;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseIntroduction;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.List;

public class CourseIntroAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<CourseIntroduction> courses;
    /**
     * Loaded once from DensityUtils in the constructor and applied to the duration and calorie
     * texts on every bind.
     */
    private final Typeface typeface;

    public CourseIntroAdapter(Context context) {
        this.context = context;
        typeface = DensityUtils.getTypeface(context);
    }

    /**
     * Returns the id of the last course held, or an empty string when no list was set or it is
     * empty.
     */
    public String getLastId() {
        return courses != null && courses.size() > 0 ? courses.get(courses.size() - 1).getId() : "";
    }

    /**
     * Keeps the given list itself rather than a copy, so later addData calls append into it;
     * passing null makes the item count zero.
     */
    public void setData(List<CourseIntroduction> courses) {
        this.courses = courses;
        notifyDataSetChanged();
    }

    /**
     * Needs an earlier setData with a non-null list, since the new courses are added into that
     * list; a null or empty batch changes nothing and triggers no refresh.
     */
    public void addData(List<CourseIntroduction> courses) {
        if (courses != null && courses.size() > 0) {
            this.courses.addAll(courses);
            notifyDataSetChanged();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.find_course_intro_item, parent, false);
        return new CourseIntroViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only CourseIntroViewHolder is ever created by this adapter, so the check just guards the
        // cast.
        if (holder instanceof CourseIntroViewHolder) {
            CourseIntroViewHolder introViewHolder = (CourseIntroViewHolder) holder;
            introViewHolder.bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return courses != null ? courses.size() : 0;
    }


    class CourseIntroViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView equipmentView;
        private TextView durationView;
        private TextView intensityView;
        private TextView calorieView;

        public CourseIntroViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.course_intro_avatar);
            nameView = (TextView) itemView.findViewById(R.id.course_intro_name);
            equipmentView = (TextView) itemView.findViewById(R.id.course_intro_equipment);
            durationView = (TextView) itemView.findViewById(R.id.course_intro_duration);
            intensityView = (TextView) itemView.findViewById(R.id.course_intro_intensity);
            calorieView = (TextView) itemView.findViewById(R.id.course_intro_calorie);
        }

        public void bind(final int position) {
            if (position != RecyclerView.NO_POSITION) {
                CourseIntroduction course = courses.get(position);
                durationView.setTypeface(typeface);
                calorieView.setTypeface(typeface);
                Glide.with(context).load(course.getCoverUrl()).centerCrop().error(R.drawable.default_couse_icon).dontAnimate().into(avatarView);
                nameView.setText(course.getCourseName());
                equipmentView.setText(course.getEquipment());
                // Duration is in milliseconds, shown in minutes.
                durationView.setText(course.getDuration() == null ? "" : (course.getDuration().intValue() / 60000) + "");
                intensityView.setText(course.getIntensity());
                calorieView.setText(course.getCalorie() + "");
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is fixed when the row is bound, and the course is looked up
                        // again from the list at the moment of the click.
                        CourseDetailActivity.start(context, courses.get(position).getId());
                    }
                });

            }
        }
    }
}
