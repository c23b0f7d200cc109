/*
 * Shows a list of users with avatar, name, location, signature and a follow-state button, on top
 * of ListLoadMoreAdapter, which supplies the items list. Each row binds from items using its
 * current layout position and reads that position again when clicked, so clicks act on the bean at
 * the row's present index. A follow-button click is passed to the StatusCallback with the
 * position, user id and current status, and setFollowStatus updates the status bits of the bean at
 * a position and redraws that row. Clicking anywhere else on a row opens UserActionActivity for
 * that user.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.UserActionActivity;
import com.lormevio.sports.fitness.adapter.loadmore.ListLoadMoreAdapter;
import com.lormevio.sports.fitness.listener.StatusCallback;
import com.pelrorex.tryfits.common.data.Enum.FollowType;
import com.pelrorex.tryfits.common.data.ResponseDatas.FansAndFollowBean;
import com.pelrorex.tryfits.common.utils.FollowStatusUtils;

public class FansFollowAdapter extends ListLoadMoreAdapter<FansAndFollowBean, RecyclerView.ViewHolder> {

    private Resources resources;
    StatusCallback followListener;
    boolean showFollowButton;

    public FansFollowAdapter(Context context, StatusCallback followListener,boolean showFollowButton) {
        super(context,true);
        this.showFollowButton = showFollowButton;
        this.followListener = followListener;
        this.resources = context.getResources();
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return createFansViewHolder(parent,viewType);
    }

    public FansViewHolder createFansViewHolder(ViewGroup parent, int viewType){
        return new FansViewHolder(inflateLayout(R.layout.item_fans_or_follow_layout,parent,false));
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        // Only FansViewHolder rows are bound; the position argument is not passed on because bind
        // reads the holder's own position.
        if (holder instanceof FansViewHolder)
            ((FansViewHolder) holder).bind();
    }

    /**
     * Returns the id of the last loaded user, or an empty string when there are none.
     */
    public String getLastUserId(){
        if (items != null && items.size() > 0)
            return items.get(items.size() - 1).getId();
        else
            return "";
    }

    public boolean setFollowStatus(int postion, boolean status){
        // Out-of-range positions leave every bean unchanged and trigger no redraw.
        if (items == null || postion < 0 || postion >= items.size())
            return false;

        FansAndFollowBean followBean = items.get(postion);
        // Only the follow bit changes and all other bits are kept: with F the value of
        // FollowType.follow, status s becomes s | F when following and s & ~F when not.
        if (status){
            followBean.setFollowStatus(followBean.getFollowStatus() | FollowType.follow.getValue());
        }else {
            followBean.setFollowStatus(followBean.getFollowStatus() & ~FollowType.follow.getValue());
        }

        notifyItemChanged(postion);
        return false;
    }

    class FansViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView cityView;
        TextView signView;
        TextView followStateView;

        public FansViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.user_avatar);
            nameView = (TextView) itemView.findViewById(R.id.username);
            cityView = (TextView) itemView.findViewById(R.id.usercity);
            signView = (TextView) itemView.findViewById(R.id.usersign);
            followStateView = (TextView) itemView.findViewById(R.id.user_follow_state);
        }

        public void bind() {
            // getLayoutPosition can be NO_POSITION (-1), so the row is skipped when the position
            // is negative or past the end of items.
            int position = getLayoutPosition();
            if (position < 0 || items == null || position >= items.size())
                return;

            FansAndFollowBean followBean = items.get(position);

            com.bumptech.glide.Glide.with(itemView.getContext()).load(followBean.getAvatar())
                    .dontAnimate().error(R.drawable.default_avatar)
                    .into(avatarView);
            nameView.setText(followBean.getUserName());
            // Location is blank unless both province and city are set; province P and city C show
            // as "P C".
            cityView.setText(followBean.getProvince() == null || followBean.getCity() == null?
                    "":followBean.getProvince() + " " + followBean.getCity());
            signView.setText(followBean.getSign());

            Integer stateCode = followBean.getFollowStatus();
            // Without a status code the follow button is not restyled and gets no new click
            // listener.
            if (stateCode != null) {
                // A friend state counts as followed, so both get the grey followed style and its
                // padding.
                boolean isFollowed = FollowStatusUtils.isFriend(stateCode) || FollowStatusUtils.isFollow(stateCode);

                followStateView.setBackground(resources.getDrawable(isFollowed?R.drawable.followed_text_bg:R.drawable.unfollow_text_bg));
                followStateView.setTextColor(resources.getColor(isFollowed?R.color.color_bebebe:R.color.tab_select_color));
                int hPadding = resources.getDimensionPixelOffset(isFollowed?R.dimen.followed_state_padding:R.dimen.unfollow_state_padding);
                followStateView.setPadding(hPadding,0,hPadding,0);
                followStateView.setText(FollowStatusUtils.getFollowText(stateCode));

                followStateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (followListener != null){
                            // Re-read at click time so the callback gets the row's current index
                            // and bean.
                            int pos = getLayoutPosition();
                            if (pos < 0 || items == null || pos >= items.size())
                                return;
                            FansAndFollowBean followBean = items.get(pos);
                            followListener.onStatus(pos,followBean.getUserId(),followBean.getFollowStatus());
                        }
                    }
                });
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getLayoutPosition();
                    if (pos < 0 || items == null || pos >= items.size())
                        return;
                    FansAndFollowBean followBean = items.get(pos);
                    UserActionActivity.start(context, followBean.getUserId(),false);
                }
            });
        }
    }
}
