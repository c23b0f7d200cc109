/*
 * Builds the home training list from a UserLesson: one plan card first, then a card per favourite
 * lesson or, when there are none, a single placeholder card. setLesson flattens the lesson into an
 * ordered list of data/type pairs, and the RecyclerView callbacks read that list by position to
 * choose and fill each holder. The plan card shows time, day and count totals, plan progress and
 * the current custom lesson, and opens URIs through TraceMapUtils. Both the plan card's collect
 * icon and the placeholder card post the same two EventBus events, while favourite cards open the
 * course detail screen.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.CourseDetailActivity;
import com.lormevio.sports.fitness.device.TraceMapUtils;
import com.pelrorex.tryfits.common.data.ResponseDatas.FavouriteLesson;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserCustomLesson;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserLesson;
import com.pelrorex.tryfits.common.data.eventData.FindIndexData;
import com.pelrorex.tryfits.common.data.eventData.HomeIndexData;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HomeTrainAdapter extends RecyclerView.Adapter {
    /**
     * Index in this list equals adapter position; each entry carries its view type together with
     * the object the matching holder casts its data to.
     */
    private List<AdapterItem> items = new ArrayList<AdapterItem>();
    private Context context;
    private LayoutInflater inflater;

    private static final int TYPE_PLAN = 1;
    private static final int TYPE_COLLECT = 2;
    private static final int TYPE_NONE = 3;

    public HomeTrainAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Rebuilds the list from scratch. Example: a lesson with 3 favourites gives 4 items (plan,
     * then 3 collect items); a null or empty favourites list gives 2 items (plan, then one
     * placeholder). The plan item always comes first.
     */
    public void setLesson(UserLesson lesson) {
        items.clear();
        items.add(new AdapterItem(lesson, TYPE_PLAN));
        List<FavouriteLesson> favoutits = lesson.getFavoutits();
        if (favoutits != null && favoutits.size() > 0) {
            for (FavouriteLesson favouriteLesson : favoutits) {
                items.add(new AdapterItem(favouriteLesson, TYPE_COLLECT));
            }
        } else {
            items.add(new AdapterItem(null, TYPE_NONE));
        }
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null for a view type not listed here; setLesson only produces these three.
        RecyclerView.ViewHolder viewHolder = null;
        View itemView = null;
        if (TYPE_PLAN == viewType) {
            itemView = inflater.inflate(R.layout.adapter_home_train_main_layout, parent, false);
            viewHolder = new PlanViewHolder(itemView);
        } else if (TYPE_COLLECT == viewType) {
            itemView = inflater.inflate(R.layout.adapter_home_train_collect_item_layout, parent, false);
            viewHolder = new CollectViewHolder(itemView);
        } else if (TYPE_NONE == viewType) {
            itemView = inflater.inflate(R.layout.adapter_home_train_none_collect_item_layout, parent, false);
            viewHolder = new NoneCollectViewHolder(itemView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PlanViewHolder) {
            ((PlanViewHolder) holder).bindPlan((UserLesson) items.get(position).data);
        } else if (holder instanceof CollectViewHolder) {
            ((CollectViewHolder) holder).bindLesson((FavouriteLesson) items.get(position).data);
        } else if (holder instanceof NoneCollectViewHolder) {

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    /**
     * Holds both the plan summary views and the embedded current-lesson views of the main card.
     */
    class PlanViewHolder extends RecyclerView.ViewHolder {
        private TextView timeView;
        private TextView dayView;
        private TextView countView;
        private TextView planTitleView;
        private TextView planDescView;
        private ProgressBar progressBar;
        private TextView totalCountView;

        private ImageView coverView;
        private TextView lessonTitleView;
        private TextView lessonDurationView;
        private TextView lessonDescView;
        TextView equipmentView;

        private View collectView;
        private View planView;

        private TextView statusView;

        public PlanViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.timeTv);
            dayView = (TextView) itemView.findViewById(R.id.dayTv);
            countView = (TextView) itemView.findViewById(R.id.countTv);
            planTitleView = (TextView) itemView.findViewById(R.id.planTitleTv);
            progressBar = (ProgressBar) itemView.findViewById(R.id.planProgress);
            planDescView = (TextView) itemView.findViewById(R.id.planDescTv);
            totalCountView = (TextView) itemView.findViewById(R.id.plantotalCountTv);
            coverView = (ImageView) itemView.findViewById(R.id.coverImage);
            lessonTitleView = (TextView) itemView.findViewById(R.id.lessonTitleTv);
            lessonDurationView = (TextView) itemView.findViewById(R.id.lessonDurationTv);
            lessonDescView = (TextView) itemView.findViewById(R.id.lessonDescTv);

            collectView = itemView.findViewById(R.id.collectImg);
            planView = itemView.findViewById(R.id.myPlanView);

            statusView = (TextView) itemView.findViewById(R.id.statusTv);
            equipmentView = itemView.findViewById(R.id.lesson_equipment);
        }

        /**
         * Overwrites every text view on each bind, so recycled holders carry nothing over. The
         * typeface is fetched again for each number view.
         */
        public void bindPlan(UserLesson plan) {
            timeView.setTypeface(DensityUtils.getTypeface(context));
            timeView.setText(DateUtil.toMinutes(plan.getTime()) + "");
            dayView.setTypeface(DensityUtils.getTypeface(context));
            dayView.setText(plan.getDay() + "");
            countView.setTypeface(DensityUtils.getTypeface(context));
            countView.setText(plan.getCount() + "");
            // The custom lesson is dereferenced without a null check, so the plan must carry one.
            final UserCustomLesson clesson = plan.getCustom();
            // Appending an empty string makes a null title render as the text "null" instead of
            // failing.
            planTitleView.setText(Html.fromHtml(clesson.getPlanTitle() + ""));
            int totalCount = clesson.getTotalCount();
            int completeCount = clesson.getCompleteCount();
            // With a total of zero the count label is hidden and the bar is given max 1 and
            // progress 0, so it shows empty. Example: 3 of 10 complete shows "3/10" and a bar at 3
            // out of 10.
            if (totalCount == 0) {
                totalCountView.setVisibility(View.GONE);
                progressBar.setMax(1);
                progressBar.setProgress(0);
            } else {
                totalCountView.setVisibility(View.VISIBLE);
                totalCountView.setTypeface(DensityUtils.getTypeface(context));
                totalCountView.setText(completeCount + "/" + totalCount);
                progressBar.setMax(totalCount);
                progressBar.setProgress(completeCount);
            }
            planDescView.setText(clesson.getPlanDesc() + "");
            com.bumptech.glide.Glide.with(context).load(clesson.getCoverUrl()).error(R.drawable.default_couse_icon).into(coverView);
            lessonTitleView.setText(clesson.getLessonTitle());
            // A null equipment string becomes empty text, which the visibility step below then
            // hides.
            equipmentView.setText(TextUtils.isEmpty(clesson.getEquipment()) ? "" : clesson.getEquipment());
            // Only a non-null, non-zero duration is written. Otherwise the view's text is
            // cleared.
            if (clesson.getLessonDuration() != null && clesson.getLessonDuration() != 0)
                lessonDurationView.setText(DateUtil.toMinutes(clesson.getLessonDuration()) + "分钟");
            else
                lessonDurationView.setText("");

            // Runs after the duration text is written so that status 2 replaces it with a fixed
            // label; moving it earlier would let the duration overwrite the label.
            if (clesson.getStatusVal() != null && clesson.getStatusVal() == 2)
                lessonDurationView.setText("已完成");

            lessonDescView.setText(clesson.getLessonDesc());

            // Visibility is derived from the text just set, so these lines must stay after all
            // setText calls; any empty field collapses its view.
            lessonTitleView.setVisibility(TextUtils.isEmpty(lessonTitleView.getText()) ? View.GONE : View.VISIBLE);
            lessonDescView.setVisibility(TextUtils.isEmpty(lessonDescView.getText()) ? View.GONE : View.VISIBLE);
            equipmentView.setVisibility(TextUtils.isEmpty(equipmentView.getText()) ? View.GONE : View.VISIBLE);
            lessonDurationView.setVisibility(!TextUtils.isEmpty(lessonDurationView.getText()) ? View.VISIBLE : View.GONE);
            // The plan area and the cover open different URIs taken from the custom lesson
            // captured at bind time.
            planView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TraceMapUtils.openUri(context, clesson.getPlanUri());
                }
            });
            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TraceMapUtils.openUri(context, clesson.getTrainUri());
                }
            });
            // Posts HomeIndexData(1) and then FindIndexData(3), the same pair the empty
            // placeholder posts; what happens next depends on the subscribers.
            collectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus eventBus = EventBus.getDefault();
                    eventBus.post(new HomeIndexData(1));
                    eventBus.post(new FindIndexData(3));
                }
            });
        }
    }

    /**
     * Uses the same layout and fields as the lesson rows of the run adapter and the search list.
     */
    class CollectViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private TextView nameView;
        private TextView durationView;
        private TextView intensityView;
        private TextView equipmentView;

        public CollectViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.coverImage);
            nameView = (TextView) itemView.findViewById(R.id.nameTv);
            durationView = (TextView) itemView.findViewById(R.id.durationTv);
            intensityView = (TextView) itemView.findViewById(R.id.intensityTv);
            equipmentView = itemView.findViewById(R.id.favoutite_train_equipment);
        }

        private void bindLesson(final FavouriteLesson lesson) {
            // Loads the cover as a bitmap, centre-cropped, with the default icon shown while the
            // image is loading.
            com.bumptech.glide.Glide.with(context).load(lesson.getCoverUrl()).asBitmap().centerCrop().placeholder(R.drawable.default_couse_icon).into(coverView);
            // Appending an empty string shows a null name as "null".
            nameView.setText(lesson.getName() + "");
            durationView.setText(DateUtil.toMinutes(lesson.getDuration()) + "分钟");
            intensityView.setText("强度" + lesson.getIntensity());
            equipmentView.setText(lesson.getEquipment());
            // The listener is replaced on every bind so it always opens the lesson currently
            // shown.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CourseDetailActivity.start(context, lesson.getId());
                }
            });
        }
    }

    /**
     * Has no data to bind, so its click listener is set once here when the holder is created.
     */
    class NoneCollectViewHolder extends RecyclerView.ViewHolder {
        public NoneCollectViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus eventBus = EventBus.getDefault();
                    eventBus.post(new HomeIndexData(1));
                    eventBus.post(new FindIndexData(3));
                }
            });
        }
    }
}
