/*
 * Drives a home-screen list whose first row is a running summary with a map of runners and whose
 * remaining rows are favourite lessons, all read from one shared RunModel. The item count and view
 * types both come from that model, so the run row is always position 0 and the lesson at index i
 * sits at position i + 1. Callers replace the model with setRunModel, which redraws everything.
 * setMapReady stores a flag and sends a payload update to position 0, which reaches the run
 * holder's refreshMap. Like taps on the map go out through OnRunnerSelectedListener, and avatar,
 * start and lesson taps open activities directly.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.CourseDetailActivity;
import com.lormevio.sports.fitness.activity.StartRunActivity;
import com.lormevio.sports.fitness.activity.UserActionActivity;
import com.lormevio.sports.fitness.widget.RunnerMap;
import com.pelrorex.tryfits.common.data.ResponseDatas.FavouriteLesson;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserRunModel;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeRunTrainAdapter extends RecyclerView.Adapter {
    private static final String TAG = "HomeRunTrainAdapter";
    /**
     * Read by both holder types at bind time rather than copied into them, so a replaced model
     * takes effect only after the notify in setRunModel.
     */
    private RunModel runModel;
    private static final int TYPE_RUN = 1;
    private static final int TYPE_COLLECT = 2;
    private Context context;


    private Typeface typeface;


    /**
     * The typeface is looked up once here and reused for the run row's number views on every bind.
     */
    public HomeRunTrainAdapter(Context context, RunModel runModel) {
        this.context = context;
        this.runModel = runModel;
        this.typeface = DensityUtils.getTypeface(context);
    }

    public void setRunModel(RunModel runModel) {
        this.runModel = runModel;
        notifyDataSetChanged();
    }

    public void setRunListener(OnRunnerSelectedListener runListener) {
        this.runListener = runListener;
    }

    private OnRunnerSelectedListener runListener;

    /**
     * Stores the flag before notifying, because refreshMap reads mapReady when the payload bind
     * runs; position 0 is hard-coded since the run row is always first.
     */
    public void setMapReady(boolean ready) {
        mapReady = ready;
        notifyItemChanged(0, TAG);
    }

    private boolean mapReady = false;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // A TAG payload only refreshes the map state of the run item
        if (payloads == null || payloads.size() <= 0 || !payloads.get(0).equals(TAG))
            onBindViewHolder(holder, position);
        else if (holder instanceof RunViewHolder)
            ((RunViewHolder) holder).refreshMap();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_RUN) {
            View view = LayoutInflater.from(context).inflate(R.layout.train_run_adapter_item, parent, false);
            return new RunViewHolder(view);
        } else if (viewType == TYPE_COLLECT) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_home_train_collect_item_layout, parent, false);
            return new RunCollectViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_RUN) {
            ((RunViewHolder) holder).bindRunModel();
        } else if (holder.getItemViewType() == TYPE_COLLECT) {
            ((RunCollectViewHolder) holder).bindLesson(position);
        }
    }

    @Override
    public int getItemCount() {
        if (this.runModel != null) {
            return this.runModel.getLessons() != null ? this.runModel.getLessons().size() + 1 : 1;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (this.runModel != null) {
            return position == 0 ? TYPE_RUN : TYPE_COLLECT;
        }
        return super.getItemViewType(position);
    }

    class RunViewHolder extends RecyclerView.ViewHolder {
        private RunnerMap runnerMap;
        private TextView timeView;
        private TextView distanceView;
        private TextView countView;
        private Button startButton;
        private TextView titleView;

        public RunViewHolder(View itemView) {
            super(itemView);
            runnerMap = (RunnerMap) itemView.findViewById(R.id.runnermap);
            timeView = (TextView) itemView.findViewById(R.id.run_time);
            distanceView = (TextView) itemView.findViewById(R.id.run_distance);
            countView = (TextView) itemView.findViewById(R.id.run_count);
            startButton = (Button) itemView.findViewById(R.id.start_running);
            titleView = itemView.findViewById(R.id.running_train_title);
            runnerMap = itemView.findViewById(R.id.runnermap);
        }

        /**
         * Returns without touching the views when there is no model, so a recycled holder keeps
         * its previous content.
         */
        public void bindRunModel() {
            if (runModel == null) return;
            timeView.setTypeface(typeface);
            distanceView.setTypeface(typeface);
            countView.setTypeface(typeface);
            // Concatenating with an empty string turns the numeric minute count into text.
            timeView.setText(DateUtil.toMinutes(runModel.getDuration()) + "");
            // A null distance leaves the view's existing text in place rather than clearing it.
            if (runModel.getDistance() != null) {
                distanceView.setText(DensityUtils.formatDistance(runModel.getDistance()));
            }
            countView.setText(runModel.getCalorie() + "");
            // The section title is shown only when at least one lesson row follows the run row.
            titleView.setVisibility((runModel.getLessons() != null && runModel.getLessons().size() != 0) ? View.VISIBLE : View.GONE);


            // Other runners go first and the current user's run is always added last, after being
            // flagged as self; with no other runners the list holds just that one entry.
            List<UserRunModel> userRunModels = new ArrayList<>();
            UserRunModel self = runModel.getSelfRun();
            self.setSelf(true);
            if (runModel.getRunUsers() != null) {
                userRunModels.addAll(runModel.getRunUsers());
                userRunModels.add(self);
            } else {
                userRunModels.add(self);
            }
            // The map is given the runners, the distance range from the model and a listener, then
            // redrawn with refresh at the end of the chain.
            runnerMap.setRunners(userRunModels).setDistanceRange(runModel.getMinDistance(),runModel.getMaxDistance()).setListener(new RunnerMap.RunnerActionListener() {
                @Override
                public void onLikeClick(String runner, boolean cancelLike) {
                    // Like taps are dropped silently while no listener has been set.
                    if (runListener != null) {
                        runListener.onRunnerSelected(runner, cancelLike);
                    }
                }

                @Override
                public void onAvatarClick(String runner) {
                    // Avatar taps open the user screen for that runner directly, without going
                    // through runListener.
                    UserActionActivity.start(context,runner,false);
                }
            })
                    .refresh();

            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StartRunActivity.start(context);
                }
            });
        }

        /**
         * Called only for the TAG payload, so it pushes the stored flag to the map without
         * rebuilding the runner list.
         */
        public void refreshMap() {
            runnerMap.setLiked(mapReady);
        }
    }

    class RunCollectViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private TextView nameView;
        private TextView durationView;
        private TextView intensityView;
        private TextView equipmentView;

        public RunCollectViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.coverImage);
            nameView = (TextView) itemView.findViewById(R.id.nameTv);
            durationView = (TextView) itemView.findViewById(R.id.durationTv);
            intensityView = (TextView) itemView.findViewById(R.id.intensityTv);
            equipmentView = itemView.findViewById(R.id.favoutite_train_equipment);
        }

        /**
         * Example: position 3 maps to lesson index 2; if the list is null or has fewer than 3
         * entries the method returns and the row keeps whatever it showed before.
         */
        private void bindLesson(int position) {
            List<FavouriteLesson> lessons = runModel.getLessons();
            // position 0 is the run item, lessons start at position 1
            int index = position - 1;
            if (lessons == null || lessons.size() <= index) {
                return;
            }

            final FavouriteLesson lesson = lessons.get(index);
            // Glide shows the default course icon if the cover fails to load.
            com.bumptech.glide.Glide.with(context).load(lesson.getCoverUrl()).centerCrop().error(R.drawable.default_couse_icon).into(coverView);
            nameView.setText(lesson.getName());
            durationView.setText(DateUtil.toMinutes(lesson.getDuration()) + "分钟");
            intensityView.setText("强度" + lesson.getIntensity());
            equipmentView.setText(lesson.getEquipment());

            // The lesson is captured as final so each row's click opens the course detail for the
            // lesson bound at that time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CourseDetailActivity.start(context, lesson.getId());
                }
            });
        }
    }

    /**
     * Called from the map's like action with the runner and whether the tap cancels a like (the
     * moment was liked before the tap), only while a listener is set.
     */
    public interface OnRunnerSelectedListener {
        void onRunnerSelected(String runner, boolean cancelLike);
    }

}
