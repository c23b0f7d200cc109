/*
 * Shows lesson search results as pages that PagedSearchAdapter collects, drawing each
 * FavouriteLesson with the favourite-lesson card layout. The base adapter calls createItemHolder
 * and bindItemHolder for data rows, and each row reads its lesson by position from the shared
 * response items. Tapping a row opens the course detail for that lesson.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.CourseDetailActivity;
import com.pelrorex.tryfits.common.data.ResponseDatas.FavouriteLesson;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonSearchResponse;
import com.pelrorex.tryfits.common.utils.DateUtil;

public class LessonSearchAdapter extends PagedSearchAdapter<LessonSearchResponse, LessonSearchAdapter.SearchLessonViewHolder> {
    public LessonSearchAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new SearchLessonViewHolder(inflateLayout(R.layout.adapter_home_train_collect_item_layout,
                parent, false));
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchLessonViewHolder) {
            ((SearchLessonViewHolder) holder).bindItem(position);
        }
    }

    class SearchLessonViewHolder extends PagedSearchAdapter.SearchViewHolder {
        private ImageView coverView;
        private TextView nameView;
        private TextView durationView;
        private TextView intensityView;
        private TextView equipmentView;
        private View divider;

        public SearchLessonViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.coverImage);
            nameView = (TextView) itemView.findViewById(R.id.nameTv);
            durationView = (TextView) itemView.findViewById(R.id.durationTv);
            intensityView = (TextView) itemView.findViewById(R.id.intensityTv);
            equipmentView = itemView.findViewById(R.id.favoutite_train_equipment);
            divider = itemView.findViewById(R.id.lesson_divide);
        }

        @Override
        public void bindItem(int position) {
            // Returns on a negative or out-of-range position or a missing response or list;
            // example: with 20 items, position 20 binds nothing and the row keeps its old content.
            if (position < 0 || response == null || response.getItems() == null
                    || response.getItems().size() <= position)
                return;
            final FavouriteLesson lesson = response.getItems().get(position);
            // Loads the cover as a bitmap, centre-cropped, with the default icon as a placeholder
            // while it loads.
            com.bumptech.glide.Glide.with(context).load(lesson.getCoverUrl()).asBitmap().centerCrop().placeholder(R.drawable.default_couse_icon).into(coverView);
            nameView.setText(lesson.getName() + "");
            durationView.setText(DateUtil.toMinutes(lesson.getDuration()) + "分钟");
            intensityView.setText("强度" + lesson.getIntensity());
            equipmentView.setText(lesson.getEquipment());
            // The card's divider is always hidden in search results.
            divider.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CourseDetailActivity.start(context, lesson.getId());
                }
            });
        }
    }
}
