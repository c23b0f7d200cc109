/*
 * Shows a list of AchievementInfo entries as rows of an image and a name, and opens an
 * AchievementDialog for the tapped row. RecyclerView calls onCreateViewHolder and
 * onBindViewHolder, which pass on to createAchievementViewHolder and bindAchievementViewHolder.
 * The holder then reads the list and activity that the constructor stored; the list is held by
 * reference, not copied.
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
import com.lormevio.sports.fitness.widget.AchievementDialog;
import com.pelrorex.tryfits.common.data.ResponseDatas.AchievementInfo;

import java.util.List;

/**
 * 勋章列表
 */

public class AchievementAdapter extends RecyclerView.Adapter {
    List<AchievementInfo> achievements;
    Activity activity;

    /**
     * Both arguments are kept as given. A null list gives an empty view through getItemCount, and
     * the activity is used for inflating, image loading and the dialog.
     */
    public AchievementAdapter(List<AchievementInfo> achievements,Activity activity){
        this.achievements = achievements;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns AchievementViewHolder.
        bindAchievementViewHolder((AchievementViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAchievementViewHolder(parent,viewType);
    }

    public AchievementViewHolder createAchievementViewHolder(ViewGroup parent, int viewType){
        // attachToRoot is false because RecyclerView adds the row to the parent itself; passing
        // the parent still keeps the root's layout params.
        View view = LayoutInflater.from(activity).inflate(R.layout.achievement_item_layout,parent,false);
        return new AchievementViewHolder(view);
    }

    public void bindAchievementViewHolder(AchievementViewHolder holder, int position){
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return achievements!=null?achievements.size():0;
    }

    class AchievementViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        TextView  titleView;
        public AchievementViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.achievement_imageview);
            titleView = (TextView) itemView.findViewById(R.id.achievement_title);
        }

        void bind(int position){
            // Nothing is bound for NO_POSITION or a null list, so the row keeps its previous
            // content.
            if(position!= RecyclerView.NO_POSITION && achievements !=null&&achievements.size()>= position){
                final AchievementInfo achievement = achievements.get(position);
                // On a failed load Glide shows default_gain_icon, and dontAnimate turns off the
                // load animation.
                Glide.with(activity).load(achievement.getImgUrl()).dontAnimate().error(R.drawable.default_gain_icon).into(imageView);
                titleView.setText(achievement.getName());
                // The listener captures this row's achievement, so each rebind replaces it with
                // the achievement for the new position.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap builds a new dialog holding only this achievement, with forced
                        // mode 3.
                        new AchievementDialog.Builder().addAchievement(achievement).setForcedMode(3).create(activity).show();
                    }
                });
            }
        }
    }
}
