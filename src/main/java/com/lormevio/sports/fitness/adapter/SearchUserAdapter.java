/*
 * Shows user search results as rows with avatar, name, location, signature and a follow button,
 * reading row data from the inherited response's item list. bindItemHolder hands each row to
 * SearchUserViewHolder.bindItem, which draws it and wires two taps: the follow button reports the
 * row's item position, user id and current follow status to the StatusCallback, and the whole row
 * opens that user's page. Once the follow request finishes, the caller passes the same position to
 * onPageLoaded, which flips the follow bit in the bean and redraws that one row.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.UserActionActivity;
import com.lormevio.sports.fitness.listener.StatusCallback;
import com.pelrorex.tryfits.common.data.Enum.FollowType;
import com.pelrorex.tryfits.common.data.ResponseDatas.FansAndFollowBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.UsersSearchResponse;
import com.pelrorex.tryfits.common.utils.FollowStatusUtils;

/**
 * User search results with a follow button. The button hands the row, user id and follow status
 * to the StatusCallback; onPageLoaded(row, followed) then shows the new status.
 */
public class SearchUserAdapter extends PagedSearchAdapter<UsersSearchResponse, SearchUserAdapter.SearchUserViewHolder> {
    /**
     * Receives follow-button taps; when it is null, the taps do nothing.
     */
    private StatusCallback followListener;

    public SearchUserAdapter(Context context, StatusCallback followListener) {
        super(context);
        this.followListener = followListener;
    }

    /**
     * Sets or clears the follow bit of the user in a row after a follow or unfollow went through.
     */
    @Override
    public void onPageLoaded(int position, boolean followed) {
        // Positions outside the current item list are ignored, for example a result for row 5
        // arriving after a new search left only 3 items.
        if (response == null || response.getItems() == null || position < 0 || position >= response.getItems().size()) {
            return;
        }
        FansAndFollowBean user = response.getItems().get(position);
        // A null status counts as 0, meaning no bits set.
        int status = user.getFollowStatus() != null ? user.getFollowStatus() : 0;
        // Only the follow bit changes and the other bits survive; for example, if the follow bit
        // were 2, status 3 stays 3 on follow and becomes 1 on unfollow.
        user.setFollowStatus(followed ? status | FollowType.follow.getValue() : status & ~FollowType.follow.getValue());
        // position indexes the item list, so toAdapterPosition turns it into the adapter's row
        // index before the row is redrawn.
        notifyItemChanged(toAdapterPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new SearchUserViewHolder(inflateLayout(R.layout.item_fans_or_follow_layout, parent, false));
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchUserViewHolder) {
            ((SearchUserViewHolder) holder).bindItem(position);
        }
    }

    class SearchUserViewHolder extends PagedSearchAdapter.SearchViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView cityView;
        TextView signView;
        TextView followStateView;

        public SearchUserViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.user_avatar);
            nameView = (TextView) itemView.findViewById(R.id.username);
            cityView = (TextView) itemView.findViewById(R.id.usercity);
            signView = (TextView) itemView.findViewById(R.id.usersign);
            followStateView = (TextView) itemView.findViewById(R.id.user_follow_state);
        }

        @Override
        public void bindItem(final int position) {
            // position is an index into the response items, the same index the follow callback
            // later hands back.
            final FansAndFollowBean user = response.getItems().get(position);
            Glide.with(context).load(user.getAvatar()).dontAnimate().error(R.drawable.default_avatar).into(avatarView);
            nameView.setText(user.getUserName());
            // A location shows only when both province and city are present, joined by a space;
            // otherwise the field is blanked, so a recycled row keeps no old text.
            cityView.setText(user.getProvince() == null || user.getCity() == null ? "" : user.getProvince() + " " + user.getCity());
            signView.setText(user.getSign());
            // Friend and follow status both count as followed for the button's background and
            // colour.
            boolean followed = FollowStatusUtils.isFriend(user.getFollowStatus()) || FollowStatusUtils.isFollow(user.getFollowStatus());
            followStateView.setBackgroundResource(followed ? R.drawable.followed_text_bg : R.drawable.unfollow_text_bg);
            followStateView.setTextColor(context.getResources().getColor(followed ? R.color.color_bebebe : R.color.tab_select_color));
            followStateView.setText(FollowStatusUtils.getFollowText(user.getFollowStatus()));
            followStateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (followListener != null) {
                        // The status is read from the bean at tap time, so after onPageLoaded has
                        // updated it a second tap reports the new value.
                        followListener.onStatus(position, user.getUserId(), user.getFollowStatus());
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserActionActivity.start(context, user.getUserId(), false);
                }
            });
        }
    }
}
