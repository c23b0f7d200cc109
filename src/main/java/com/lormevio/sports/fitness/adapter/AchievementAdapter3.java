/*
 * Turns an AchievementResponse into a flat list of rows for a RecyclerView laid out by a
 * StaggeredGridLayoutManager. The list starts with one header row for the current achievement, and
 * then each achievement group gets a title row followed by one row per achievement. setData
 * rebuilds that list and stores the avatar and user name. getItemViewType reports each row's type,
 * so onCreateViewHolder inflates the matching layout and onBindViewHolder fills it through one of
 * three inner holders. Header and title rows span every column, and tapping an achievement row
 * replaces any open AchievementDialog with one for that achievement.
 */
package com.lormevio.sports.fitness.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.AchievementDialog;
import com.pelrorex.tryfits.common.data.ResponseDatas.AchievementInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.AchievementResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.Achievements;

import java.util.ArrayList;
import java.util.List;

public class AchievementAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds reported by getItemViewType; each one maps to one layout and one holder class in
     * onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_ITEM = 2;
    /**
     * Flat row list rebuilt by setData. Each AdapterItem pairs a payload with its row type, and
     * onBindViewHolder casts the payload according to that type: the whole response for the
     * header, the group name String for a title, and an AchievementInfo for an item.
     */
    private List<AdapterItem> items = new ArrayList<>();
    private Activity activity;

    /**
     * Last dialog opened from an item tap, kept so the next tap can dismiss it before creating
     * another.
     */
    private AchievementDialog dialog;

    /**
     * Copied from the response in setData and handed to every dialog built on tap.
     */
    private String userName;

    private String avatarUrl;

    public AchievementAdapter3(Activity context) {
        activity = context;
    }

    /**
     * Rebuilds every row from the response and redraws the whole list. For two groups with 3 and 2
     * achievements, the list holds 8 rows: the header at 0, a title at 1, items at 2–4, a title at
     * 5 and items at 6–7.
     */
    public void setData(AchievementResponse data) {
        items.clear();
        items.add(new AdapterItem(data, TYPE_HEADER));
        avatarUrl = data.getAvatar();
        userName = data.getUserName();
        for (Achievements achievements : data.getAchievementsList()) {
            items.add(new AdapterItem(achievements.getName(), TYPE_TITLE));
            for (AchievementInfo info : achievements.getAchievementInfos()) {
                items.add(new AdapterItem(info, TYPE_ITEM));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for an unknown view type, but setData only ever produces the three constants
        // above.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_gain_head_layout, parent, false);
            holder = new CurrentAchievementViewHolder(view);
        } else if (TYPE_TITLE == viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_gain_title_layout, parent, false);
            holder = new AchievementTitleViewHolder(view);
        } else if (TYPE_ITEM == viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_gain_item_layout, parent, false);
            holder = new GainViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CurrentAchievementViewHolder) {
            // The cast requires the RecyclerView to use a StaggeredGridLayoutManager. Full span
            // makes the header occupy a whole line across all columns.
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            params.setFullSpan(true);
            CurrentAchievementViewHolder headHolder = (CurrentAchievementViewHolder) holder;
            headHolder.bindCurrent((AchievementResponse) items.get(position).data);
        } else if (holder instanceof AchievementTitleViewHolder) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            // Titles also span all columns, so each group starts on its own line.
            params.setFullSpan(true);
            AchievementTitleViewHolder titleViewHolder = (AchievementTitleViewHolder) holder;
            titleViewHolder.bindTitle((String) items.get(position).data);
        } else if (holder instanceof GainViewHolder) {
            // Achievement rows keep their default one-column span and flow into the grid.
            GainViewHolder gainViewHolder = (GainViewHolder) holder;
            gainViewHolder.bindInfo((AchievementInfo) items.get(position).data);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Dismissing first keeps at most one dialog from this adapter on screen.
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    // The achievement is fetched by the position this row was bound with, and it
                    // is paired with the user info stored by setData.
                    dialog = new AchievementDialog.Builder()
                            .addAchievement((AchievementInfo) items.get(position).data)
                            .setUserInfo(avatarUrl,userName)
                            .create(activity);

                    dialog.show();
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class CurrentAchievementViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView currentImage;

        TextView currentNameView;

        TextView progressView;

        TextView nextNameView;

        ProgressBar progressBar;

        public CurrentAchievementViewHolder(View itemView) {
            super(itemView);
            currentImage = (AppCompatImageView) itemView.findViewById(R.id.currentImage);
            currentNameView = (TextView) itemView.findViewById(R.id.currentNameTv);
            progressView = (TextView) itemView.findViewById(R.id.progressTv);
            nextNameView = (TextView) itemView.findViewById(R.id.nextNameTv);
            progressBar = (ProgressBar) itemView.findViewById(R.id.planProgress);
        }

        /**
         * Fills the header from the response's current achievement. The text uses string
         * concatenation, so a null value shows as the word null instead of throwing.
         */
        private void bindCurrent(AchievementResponse achievementResponse) {
            AchievementInfo currentInfo = achievementResponse.getCurrentInfo();
            currentNameView.setText("" + currentInfo.getName());
            progressView.setText(""+achievementResponse.getProgressStr());

            nextNameView.setText(""+achievementResponse.getNextName());
            // The progress value is scaled by 100 and truncated, so 0.456 sets the bar to 45.
            progressBar.setProgress((int) (achievementResponse.getCurrentProgress() * 100));

            Glide.with(activity)
                    .load(currentInfo.getImgUrl())
                    .error(R.drawable.default_gain_icon)
                    .into(currentImage);

            // The name is grey while the current achievement is not yet obtained and turns yellow
            // once isGet is true.
            if (!currentInfo.isGet()) {
                currentNameView.setTextColor(Color.parseColor("#979797"));
            } else {
                currentNameView.setTextColor(Color.parseColor("#ffcd35"));
            }
        }
    }

    class AchievementTitleViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public AchievementTitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.titleTv);
        }

        private void bindTitle(String title) {
            titleView.setText(title);
        }
    }

    class GainViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;

        TextView nameView;

        public GainViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.gainImageView);
            nameView = (TextView) itemView.findViewById(R.id.gainNameTv);
        }

        /**
         * Fills one grid cell. The icon falls back to default_gain_icon when loading fails, and
         * the name is grey until the achievement is obtained, then black.
         */
        private void bindInfo(AchievementInfo info) {
            Glide.with(activity)
                    .load(info.getImgUrl())
                    .error(R.drawable.default_gain_icon)
                    .into(iconView);
            nameView.setText(""+info.getName());

            if (!info.isGet()) {
                nameView.setTextColor(Color.parseColor("#979797"));
            } else {
                nameView.setTextColor(Color.parseColor("#000000"));
            }
        }
    }
}
