/*
 * Binds a list of AchievementInfo to medal cells in a RecyclerView, each showing a Glide-loaded
 * image and the medal name. setAchievements replaces the list and redraws every cell. Every cell
 * forwards taps to one shared listener. That listener receives no argument, so it cannot tell
 * which medal was tapped.
 */
package com.lormevio.sports.fitness.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.ResponseDatas.AchievementInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Medal row of a user page. A tap on any medal calls the OnAchievementClickListener.
 */
public class AchievementAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnAchievementClickListener {
        void onAchievementClick();
    }

    /**
     * Used to inflate cells and as the Glide lifecycle owner for image loads.
     */
    private Activity activity;
    private List<AchievementInfo> achievements = new ArrayList<>();
    private OnAchievementClickListener listener;

    public AchievementAdapter2(Activity activity) {
        this.activity = activity;
    }

    public void setAchievements(List<AchievementInfo> achievements) {
        // Null becomes an empty list, so getItemCount returns 0. A non-null list is kept by
        // reference, not copied.
        this.achievements = achievements != null ? achievements : new ArrayList<AchievementInfo>();
        notifyDataSetChanged();
    }

    public void setOnAchievementClickListener(OnAchievementClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AchievementViewHolder(LayoutInflater.from(activity).inflate(R.layout.achievement_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AchievementViewHolder) holder).bind(achievements.get(position));
    }

    @Override
    public int getItemCount() {
        return achievements.size();
    }

    class AchievementViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView titleView;

        AchievementViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.achievement_imageview);
            titleView = (TextView) itemView.findViewById(R.id.achievement_title);
        }

        void bind(AchievementInfo achievement) {
            // A failed load shows default_gain_icon, and dontAnimate turns off Glide's transition
            // for this load.
            Glide.with(activity).load(achievement.getImgUrl()).dontAnimate().error(R.drawable.default_gain_icon).into(imageView);
            titleView.setText(achievement.getName());
            // Set on every bind because recycled views carry the previous listener. listener is
            // read at tap time, so it may be set after cells are bound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAchievementClick();
                    }
                }
            });
        }
    }
}
