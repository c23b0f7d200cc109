/*
 * Lists users as rows of avatar, name and an optional province-and-city line, with paging state
 * held by ListLoadMoreAdapter. Tapping a row starts UserActionActivity for that user.
 * getLastUserId gives the id of the last loaded entry, or an empty string when there is none.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.UserActionActivity;
import com.lormevio.sports.fitness.adapter.loadmore.ListLoadMoreAdapter;
import com.pelrorex.tryfits.common.data.ResponseDatas.SimpleUserInfo;

public class LikedUserAdapter extends ListLoadMoreAdapter<SimpleUserInfo, RecyclerView.ViewHolder> {


    public LikedUserAdapter(Context context, boolean loadMoreEnabled) {
        super(context, loadMoreEnabled);
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return createLikedUserViewHolder(parent,viewType);
    }

    public LikedUserViewHolder createLikedUserViewHolder(ViewGroup parent, int viewType) {
        return new LikedUserViewHolder(inflateLayout(R.layout.liked_item_layout, parent, false));
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        // Only LikedUserViewHolder rows are bound; any other holder is left untouched.
        if (holder instanceof LikedUserViewHolder) {
            ((LikedUserViewHolder) holder).bind(position);
        }
    }

    class LikedUserViewHolder extends RecyclerView.ViewHolder{
        ImageView avatarView;
        TextView nameView;
        TextView addressView;
        public LikedUserViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.liked_user_avatar);
            nameView = (TextView) itemView.findViewById(R.id.liked_user_name);
            addressView = (TextView) itemView.findViewById(R.id.liked_user_address);
        }

        void  bind(int position){
            // Nothing is bound for NO_POSITION or a null items list, so the row keeps its previous
            // content.
            if(position!= RecyclerView.NO_POSITION && items != null &&items.size()>= position){
                // items comes from the base adapter, so the element is cast to SimpleUserInfo.
                final SimpleUserInfo user = (SimpleUserInfo) items.get(position);
                // default_avatar replaces an avatar that fails to load.
                Glide.with(context).load(user.getAvatar()).dontAnimate().error(R.drawable.default_avatar).into(avatarView);
                nameView.setText(user.getUserName());
                // The address shows only when both province and city are non-empty, joined by
                // three spaces. Because rows are recycled, both branches set visibility
                // explicitly.
                if(TextUtils.isEmpty(user.getProvince())||TextUtils.isEmpty(user.getCity())){
                    addressView.setVisibility(View.GONE);
                }else{
                    addressView.setVisibility(View.VISIBLE);
                    addressView.setText(user.getProvince()+"   "+user.getCity());
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the user captured at bind time, using getUserId and the flag
                        // false.
                        UserActionActivity.start(context,user.getUserId(),false);
                    }
                });
            }
        }
    }

    /**
     * Uses getId of the last loaded user, not getUserId. Returns an empty string rather than null
     * when the list is null or empty.
     */
    public String getLastUserId(){
        return items!=null&&items.size()>0?items.get(items.size()-1).getId():"";
    }
}
