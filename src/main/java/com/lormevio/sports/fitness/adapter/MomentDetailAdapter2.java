/*
 * Shows one repost-style moment in detail: a header row for the moment, then its comments, then a
 * status row (no comments yet, or all loaded), and a loading footer while a page is being fetched.
 * Every row lives in the flat items list as an AdapterItem whose type picks the layout and holder,
 * while moment and comments mirror the header and comment data so rows can be rebuilt locally.
 * setMoment has to run first, because each mutator reads row 0 as the moment; appendComments adds
 * later pages, with showLoadingFooter and hideLoadingFooter around each fetch. Taps are reported
 * through MomentActionListener, and the follow, like and comment methods change the shared models
 * in place and refresh the affected rows.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.ActionDetailActivity;
import com.lormevio.sports.fitness.activity.ArticleDetailActivity;
import com.lormevio.sports.fitness.activity.RunDetailActivity;
import com.lormevio.sports.fitness.activity.UserActionActivity;
import com.pelrorex.tryfits.common.data.Enum.FollowType;
import com.pelrorex.tryfits.common.data.RequestDatas.ActionDetailRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommentInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RepostMomentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserSimpleInfo;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.FollowStatusUtils;

import java.util.ArrayList;
import java.util.List;

public class MomentDetailAdapter2 extends RecyclerView.Adapter {

    /**
     * These values are both the RecyclerView view types and the AdapterItem types; after setMoment
     * the order is HEAD at 0, then COMMENT rows, then COMPLETE or EMPTY, then LOADING last while
     * shown.
     */
    public static final int TYPE_HEAD = 1;
    public static final int TYPE_COMMENT = 2;
    public static final int TYPE_LOADING = 3;
    public static final int TYPE_COMPLETE = 4;
    public static final int TYPE_EMPTY = 5;

    /**
     * An index in this list equals the adapter position of the row.
     */
    private List<AdapterItem> items = new ArrayList<>();
    private MomentModel moment = null;
    /**
     * Comments in display order; the source for the first and last ids and for the row rebuilds in
     * addComment and removeComment.
     */
    private List<CommentModel> comments = new ArrayList<>();

    /**
     * Turns true once a batch shorter than ActionDetailRequest.commentCount arrives;
     * appendComments then drops any later batch.
     */
    private boolean reachedEnd = false;
    /**
     * Tracks whether the LOADING row is present, so it is never added twice and hideLoadingFooter
     * removes a row only when one exists.
     */
    private boolean loadingFooter = false;

    private Context context;
    /**
     * Public and nullable; when null, the follow, like, comment and liker taps are ignored.
     */
    public MomentActionListener listener;

    public MomentDetailAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the AdapterItem at that position, so onCreateViewHolder picks the
        // layout that matches the stored data.
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // For a type outside the five constants no layout is inflated and null is returned.
        RecyclerView.ViewHolder holder = null;
        if (TYPE_HEAD == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_action_share_try_detail_head_layout, parent, false);
            holder = new MomentViewHolder(view);
        } else if (TYPE_COMMENT == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_actiondetail_comment_layout, parent, false);
            holder = new CommentViewHolder(view);
        } else if (TYPE_LOADING == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_courseinfo_foot_layout, parent, false);
            holder = new LoadingViewHolder(view);
        } else if (TYPE_COMPLETE == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_myaction_complete_layout, parent, false);
            holder = new LoadCompleteViewHolder(view);
        }else if (TYPE_EMPTY == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_myaction_empty_main_layout, parent, false);
            holder = new EmptyViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // LoadingViewHolder has nothing to bind, so it matches none of these branches.
        if (holder instanceof MomentViewHolder) {
            MomentViewHolder momentViewHolder = (MomentViewHolder) holder;
            // The casts depend on each AdapterItem being created with data that matches its type:
            // a MomentModel for HEAD, a CommentModel for COMMENT.
            MomentModel moment = (MomentModel) items.get(position).data;
            momentViewHolder.bind(moment, position);
        } else if (holder instanceof CommentViewHolder) {
            CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
            CommentModel comment = (CommentModel) items.get(position).data;
            commentViewHolder.bind(comment, position);
        } else if (holder instanceof LoadCompleteViewHolder) {
            LoadCompleteViewHolder completeViewHolder = (LoadCompleteViewHolder) holder;
            completeViewHolder.bind();
        }else if(holder instanceof EmptyViewHolder){
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
            emptyViewHolder.bind();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Rebuilds every row from this moment; a null argument returns early and leaves the current
     * rows. With a constant of 10, a moment carrying 4 comments gives HEAD, 4 COMMENT rows and
     * COMPLETE (6 rows, reachedEnd true), while exactly 10 comments gives 11 rows with reachedEnd
     * false so later pages can be appended.
     */
    public void setMoment(MomentModel moment) {
        if (moment == null) {
            return;
        }
        reachedEnd = false;
        items.clear();
        // The flag is reset without a removal notice because items has just been cleared and
        // notifyDataSetChanged below redraws everything.
        loadingFooter = false;
        comments.clear();
        this.moment = moment;
        items.add(new AdapterItem(moment, TYPE_HEAD));
        List<CommentModel> comments = moment.getComments();
        // With no comments, the field list stays empty after the clear above, so both comment-id
        // getters return null.
        if (comments == null || comments.size() == 0) {
            items.add(new AdapterItem(null, TYPE_EMPTY));
        } else {
            this.comments = comments;
            for (CommentModel comment : comments) {
                items.add(new AdapterItem(comment, TYPE_COMMENT));
            }
            if (comments.size() < ActionDetailRequest.commentCount) {
                reachedEnd = true;
                items.add(new AdapterItem(null, TYPE_COMPLETE));
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Same full rebuild as setMoment, including resetting the end and footer flags.
     */
    public void refreshMoment(MomentModel moment){
        setMoment(moment);
    }

    /**
     * Adds one page of comments below the loaded ones.
     */
    public void appendComments(MomentModel momentModel) {
        // Removing the footer first makes the new rows go right after the last comment and not
        // after the spinner; it also runs before the early return, so a null result or a page
        // arriving after the end still clears the spinner.
        hideLoadingFooter();
        if (momentModel == null || reachedEnd) {
            return;
        }
        List<CommentModel> comments = momentModel.getComments();
        if (comments != null && comments.size() != 0) {
            this.comments.addAll(comments);
            for (CommentModel comment : comments) {
                items.add(new AdapterItem(comment, TYPE_COMMENT));
            }
        }
        // A null list leaves reachedEnd unchanged, while an empty list counts as short and ends
        // paging. With a constant of 10, a batch of 10 adds 10 rows and keeps paging open; a batch
        // of 3 adds 3 rows plus COMPLETE.
        if (comments != null && comments.size() < ActionDetailRequest.commentCount) {
            reachedEnd = true;
            items.add(new AdapterItem(null, TYPE_COMPLETE));
        }
        notifyDataSetChanged();
    }

    /**
     * Requires row 0 to hold a non-null MomentModel, as setMoment leaves it. The status moves fan
     * to friend and clean to follow, and any other status is left as it is; only row 0 is rebound.
     */
    public void toggleFollow() {
        MomentModel moment = (MomentModel) items.get(0).data;
        if (moment == null) {
            return;
        }
        int followStatus = moment.getFollowStatus();
        if (FollowStatusUtils.isFan(followStatus)) {
            moment.setFollowStatus(FollowType.friend.getValue());
        } else if (FollowStatusUtils.isClean(followStatus)) {
            moment.setFollowStatus(FollowType.follow.getValue());
        }
        this.moment = moment;
        items.get(0).setData(moment);
        notifyItemChanged(0);
    }

    /**
     * Reverses toggleFollow: friend becomes fan and follow becomes clean, and other statuses are
     * left as they are.
     */
    public void toggleFan() {
        MomentModel moment = (MomentModel) items.get(0).data;
        if (moment == null) {
            return;
        }
        int followStatus = moment.getFollowStatus();
        if (FollowStatusUtils.isFriend(followStatus)) {
            moment.setFollowStatus(FollowType.fan.getValue());
        } else if (FollowStatusUtils.isFollow(followStatus)) {
            moment.setFollowStatus(FollowType.clean.getValue());
        }
        this.moment = moment;
        items.get(0).setData(moment);
        notifyItemChanged(0);
    }

    /**
     * Changes the header model in place (sets liked and adds one to the like count), then rebinds
     * only row 0.
     */
    public void like() {
        MomentModel moment = (MomentModel) items.get(0).data;
        if (moment == null) {
            return;
        }
        moment.setLiked(true);
        moment.setLikeCount(moment.getLikeCount() + 1);
        items.get(0).setData(moment);
        this.moment = moment;
        notifyItemChanged(0);
    }

    /**
     * Mirror of like: clears liked and subtracts one from the like count on the header model.
     */
    public void unlike() {
        MomentModel moment = (MomentModel) items.get(0).data;
        if (moment == null) {
            return;
        }
        moment.setLiked(false);
        moment.setLikeCount(moment.getLikeCount() - 1);
        items.get(0).setData(moment);
        this.moment = moment;
        notifyItemChanged(0);
    }

    /**
     * Inserts a newly posted comment at the top and rebuilds the rows from the moment and comments
     * fields rather than from server data; a null comment only removes the loading footer.
     */
    public void addComment(CommentModel commentModel) {
        hideLoadingFooter();
        if (commentModel == null){
            return;
        }
        items.clear();
        reachedEnd = false;
        items.add(new AdapterItem(moment, TYPE_HEAD));

        List<CommentModel> newComments = new ArrayList<>();
        newComments.add(commentModel);
        newComments.addAll(comments);
        comments = newComments;
        // The end of paging is worked out again from the new total, so whether the COMPLETE row
        // appears depends on the combined count compared with ActionDetailRequest.commentCount.
        if (newComments == null || newComments.size() == 0) {
            items.add(new AdapterItem(null, TYPE_EMPTY));
        } else {
            for (CommentModel comment : newComments) {
                items.add(new AdapterItem(comment, TYPE_COMMENT));
            }
            if (newComments.size() < ActionDetailRequest.commentCount) {
                reachedEnd = true;
                items.add(new AdapterItem(null, TYPE_COMPLETE));
            }
        }

        // The header's comment count goes up by one on the same model the header row binds.
        MomentModel momentModel = (MomentModel) items.get(0).data;
        if (momentModel == null) {
            return;
        }
        momentModel.setCommentCount(momentModel.getCommentCount() + 1);
        moment = momentModel;
        // Every row is rebound, not only the new one, because the row count has grown and comment
        // rows capture their position at bind time and all of those positions have shifted by one.
        notifyDataSetChanged();
    }

    /**
     * position comes from the CommentInfo built when the row was bound, so the row there may by
     * now hold another comment; comparing ids makes a stale position do nothing. The row at
     * position has to be a comment row, because its data is cast to CommentModel.
     */
    public void likeComment(int position, String commentId) {
        AdapterItem item = items.get(position);
        if (item == null) {
            return;
        }
        CommentModel comment = (CommentModel) item.getData();
        String id = comment.getId();
        if (id == null || !id.equals(commentId)) {
            return;
        }
        comment.setLiked(true);
        comment.setLikeCount(comment.getLikeCount() + 1);
        items.get(position).setData(comment);
        notifyItemChanged(position);
    }

    /**
     * Mirror of likeComment: clears liked and subtracts one from the like count, with the same id
     * check against stale positions.
     */
    public void unlikeComment(int position, String commentId) {
        AdapterItem item = items.get(position);
        if (item == null) {
            return;
        }
        CommentModel comment = (CommentModel) item.getData();
        String id = comment.getId();
        if (id == null || !id.equals(commentId)) {
            return;
        }
        comment.setLiked(false);
        comment.setLikeCount(comment.getLikeCount() - 1);
        items.get(position).setData(comment);
        notifyItemChanged(position);
    }

    /**
     * Uses the same id check as likeComment, then drops every mirrored comment with that id,
     * removes the row, and subtracts one from the header's comment count.
     */
    public void removeComment(int position, String commentId) {
        AdapterItem item = items.get(position);
        if (item == null) {
            return;
        }
        CommentModel comment = (CommentModel) item.getData();
        String id = comment.getId();
        if (id == null || !id.equals(commentId)) {
            return;
        }
        List<CommentModel> newComments = new ArrayList<>();
        for (CommentModel commentModel : comments) {
            if (!commentModel.getId().equals(commentId)) {
                newComments.add(commentModel);
            }
        }
        comments = newComments;

        items.remove(position);

        MomentModel momentModel = (MomentModel) items.get(0).data;
        if (momentModel == null) {
            return;
        }
        momentModel.setCommentCount(momentModel.getCommentCount() - 1);
        moment = momentModel;
        notifyItemRemoved(position);
        // After the removal every row is rebound, so each comment row below the removed one
        // records its new position for later like or remove calls.
        notifyItemRangeChanged(0,items.size());
    }

    /**
     * Returns null when no comments are loaded.
     */
    public String getFirstCommentId() {
        return comments == null || comments.size() == 0 ? null : comments.get(0).getId();
    }

    /**
     * Returns the id of the last loaded comment, or null when none are loaded.
     */
    public String getLastCommentId() {
        return comments == null || comments.size() == 0 ? null : comments.get(comments.size() - 1).getId();
    }

    /**
     * The row goes at the current end, after any COMPLETE or EMPTY row; the flag makes a second
     * call a no-op.
     */
    public void showLoadingFooter() {
        if (!loadingFooter) {
            int position = items.size();
            items.add(new AdapterItem(null, TYPE_LOADING));
            notifyItemInserted(position);
            loadingFooter = true;
        }
    }

    /**
     * Removes the last row on the assumption that it is the LOADING row; this holds because rows
     * are only appended after the footer has first been removed, as appendComments and addComment
     * both do.
     */
    public void hideLoadingFooter() {
        if (loadingFooter) {
            int position = items.size() - 1;
            items.remove(position);
            notifyItemRemoved(position);
            loadingFooter = false;
        }
    }

    /**
     * Lets callers stop asking for more pages once the last short batch has arrived.
     */
    public boolean isReachedEnd() {
        return reachedEnd;
    }

    public void setListener(MomentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the header row: author, follow button, repost preview, post text, like and comment
     * counts, and liker avatars.
     */
    class MomentViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private TextView followStatusView;
        private View likeAvatarGroup;
        private View emptyLikeView;
        private ImageView avatarView01;
        private ImageView avatarView02;
        private ImageView avatarView03;
        private ImageView avatarView04;
        private ImageView avatarView05;
        private ImageView avatarView06;
        /**
         * Entries 0 to 5 are avatarList01 to avatarList06 in order; bind loads images only into
         * the first five and only shows or hides the sixth.
         */
        private List<ImageView> avatarViews = new ArrayList<>();
        private ImageView likeIconView;
        private TextView likeCountView;
        private TextView commentCountView;
        private View repostView;
        private ImageView imageView;
        private TextView titleView;
        private TextView bynameView;
        private TextView contentView;
        private View repostDeletedView;


        public MomentViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.avatarImageView);
            nameView = (TextView) itemView.findViewById(R.id.nameTv);
            timeView = (TextView) itemView.findViewById(R.id.timeTv);
            followStatusView = (TextView) itemView.findViewById(R.id.followStatusTv);
            likeCountView = (TextView) itemView.findViewById(R.id.likeTv);
            likeIconView = (ImageView) itemView.findViewById(R.id.likeImageView);
            commentCountView = (TextView) itemView.findViewById(R.id.commentTv);
            avatarView01 = (ImageView) itemView.findViewById(R.id.avatarList01);
            avatarView02 = (ImageView) itemView.findViewById(R.id.avatarList02);
            avatarView03 = (ImageView) itemView.findViewById(R.id.avatarList03);
            avatarView04 = (ImageView) itemView.findViewById(R.id.avatarList04);
            avatarView05 = (ImageView) itemView.findViewById(R.id.avatarList05);
            avatarView06 = (ImageView) itemView.findViewById(R.id.avatarList06);
            emptyLikeView = itemView.findViewById(R.id.emptyLikeTv);
            likeAvatarGroup = itemView.findViewById(R.id.likeavatarViewGroup);
            contentView = (TextView) itemView.findViewById(R.id.contentTv);
            imageView = (ImageView) itemView.findViewById(R.id.mImgView);
            titleView = (TextView) itemView.findViewById(R.id.titleTv);
            bynameView = (TextView) itemView.findViewById(R.id.bynameTv);
            repostView = itemView.findViewById(R.id.repostView);
            repostDeletedView = itemView.findViewById(R.id.repostdeletedView);

            avatarViews.clear();
            avatarViews.add(avatarView01);
            avatarViews.add(avatarView02);
            avatarViews.add(avatarView03);
            avatarViews.add(avatarView04);
            avatarViews.add(avatarView05);
            avatarViews.add(avatarView06);
        }

        public void bind(final MomentModel moment, final int position) {
            // getRepostMoment must return non-null, because it is read at once for the type, the
            // deleted flag and the preview.
            final RepostMomentModel repostMoment = moment.getRepostMoment();
            // Type 1 gets one label prefix and every other type the other; both are followed by
            // the moment's relative creation time.
            if (repostMoment.getMomentType() == 1){
                timeView.setText("分享心得 "+DateUtil.formatRelativeTime(moment.getCreateTime()));
            }else {
                timeView.setText("分享动态 "+DateUtil.formatRelativeTime(moment.getCreateTime()));
            }
            // For a deleted repost a placeholder view replaces the thumbnail, title and author
            // preview.
            if (repostMoment.getDeleted()){
                repostView.setVisibility(View.GONE);
                repostDeletedView.setVisibility(View.VISIBLE);
            }else {
                repostView.setVisibility(View.VISIBLE);
                repostDeletedView.setVisibility(View.GONE);
                com.bumptech.glide.Glide.with(context).load(repostMoment.getThumbUrl())
                        .dontAnimate().error(R.drawable.share_img_error).centerCrop().into(imageView);
                titleView.setText("" + repostMoment.getTitle());
                bynameView.setText("by " + repostMoment.getUserName());
            }
            // Null or empty text hides the content view completely.
            if (moment.getContent() == null || moment.getContent().equals("")) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText("" + moment.getContent());
            }
            // Type 1 opens the article detail, type 0 the action detail and type 3 the run detail;
            // any other type makes the tap do nothing.
            repostView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (repostMoment.getMomentType() == 1){
                        ArticleDetailActivity.start(context,repostMoment.getMomentId());
                    }else if(repostMoment.getMomentType() == 0){
                        ActionDetailActivity.start(context,repostMoment.getMomentId());
                    }else if(repostMoment.getMomentType() == 3){
                        RunDetailActivity.startDetail(context,repostMoment.getMomentId());
                    }
                }
            });
            com.bumptech.glide.Glide.with(context).load(moment.getAvatarUrl()).dontAnimate().error(R.drawable.default_avatar).into(avatarView);
            nameView.setText("" + moment.getName());
            // The follow button is hidden when the moment is the viewer's own or when that flag is
            // null.
            if (moment.getSelf() == null || moment.getSelf()) {
                followStatusView.setVisibility(View.GONE);
            } else {
                int followStatus = moment.getFollowStatus();
                if (FollowStatusUtils.isFriend(followStatus)) {
                    followStatusView.setText("互相关注");
                    followStatusView.setTextColor(context.getResources().getColor(R.color.color_bebebe));
                    followStatusView.setBackgroundResource(R.drawable.followed_text_bg);
                } else if (FollowStatusUtils.isFollow(followStatus)) {
                    followStatusView.setText("已关注");
                    followStatusView.setTextColor(context.getResources().getColor(R.color.color_bebebe));
                    followStatusView.setBackgroundResource(R.drawable.followed_text_bg);
                } else if (FollowStatusUtils.isFan(followStatus) || FollowStatusUtils.isClean(followStatus)) {
                    followStatusView.setText("+ 关注");
                    followStatusView.setTextColor(context.getResources().getColor(R.color.dark_color));
                    followStatusView.setBackgroundResource(R.drawable.unfollow_text_bg);
                }
                followStatusView.setVisibility(View.VISIBLE);
            }

            // A null or zero like count shows no text.
            if (moment.getLikeCount() == null || moment.getLikeCount() == 0)
                likeCountView.setText("");
            else
                likeCountView.setText(moment.getLikeCount() + " 人点赞");
            likeIconView.setImageResource(moment.getLiked() ? R.drawable.like_icon : R.drawable.unlike_icon);
            if (moment.getCommentCount() == null || moment.getCommentCount() == 0)
                commentCountView.setText("评论");
            else
                commentCountView.setText(moment.getCommentCount() + " 评论");
             // Worked example: likeCount 8 with 3 likers shows avatars 1 to 3 with images, hides 4
             // and 5, and shows the sixth view because 8 is above 5.
             final List<UserSimpleInfo> likers = moment.getLikers();
            //点赞列表
            if (moment.getLikeCount() != null && moment.getLikeCount() != 0) {
                emptyLikeView.setVisibility(View.GONE);
                likeAvatarGroup.setVisibility(View.VISIBLE);
                for (int i = 0; i < 5; i++) {
                    if (likers != null && i < likers.size() ){
                        UserSimpleInfo liker = likers.get(i);
                        avatarViews.get(i).setVisibility(View.VISIBLE);
                        com.bumptech.glide.Glide.with(context).load(liker.getAvatarUrl()).dontAnimate().error(R.drawable.default_avatar)
                                .into(avatarViews.get(i));
                    }else{
                        avatarViews.get(i).setVisibility(View.GONE);
                    }
                }
                if (moment.getLikeCount() > 5) {
                    avatarView06.setVisibility(View.VISIBLE);
                } else {
                    avatarView06.setVisibility(View.GONE);
                }
            } else {
                emptyLikeView.setVisibility(View.VISIBLE);
                likeAvatarGroup.setVisibility(View.GONE);
            }

            // The status is read at tap time from the same object that toggleFollow and toggleFan
            // change, so after one request has been applied the next tap sends the opposite one.
            // Friend or follow sends unfollow, and clean or fan sends follow.
            followStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        int followStatus = moment.getFollowStatus();
                        if (FollowStatusUtils.isFriend(followStatus) || FollowStatusUtils.isFollow(followStatus))
                            listener.onUnfollowUser(moment.getUserId());
                        else if (FollowStatusUtils.isClean(followStatus) || FollowStatusUtils.isFan(followStatus))
                            listener.onFollowUser(moment.getUserId());
                    }
                }
            });
            // In the header the like icon is hidden whatever liked state was set on it above.
            likeIconView.setVisibility(View.GONE);
            // The avatar, name and time views each open the author's profile, passing getSelf.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserActionActivity.start(context, moment.getUserId(), moment.getSelf());
                }
            });
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserActionActivity.start(context, moment.getUserId(), moment.getSelf());
                }
            });
            timeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserActionActivity.start(context, moment.getUserId(), moment.getSelf());
                }
            });
            // All six avatar views, the sixth included, report onLikersClick.
            for (View view: avatarViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener!=null){
                            listener.onLikersClick();
                        }
                    }
                });
            }
        }
    }

    /**
     * Holds one comment row: author, time, like toggle, text and an optional quoted reply.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private View likeGroupView;
        private ImageView likeIconView;
        private TextView likeCountView;
        private TextView contentView;
        private TextView replyView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.avatarImageView);
            nameView = (TextView) itemView.findViewById(R.id.nameTv);
            timeView = (TextView) itemView.findViewById(R.id.timeTv);
            likeGroupView = itemView.findViewById(R.id.likeViewGroup);
            likeIconView = (ImageView) itemView.findViewById(R.id.likeImageView);
            likeCountView = (TextView) itemView.findViewById(R.id.likeCountTv);
            contentView = (TextView) itemView.findViewById(R.id.userContentTv);
            replyView = (TextView) itemView.findViewById(R.id.replyContentTv);
        }

        /**
         * position is fixed at bind time and sent back through CommentInfo and onCommentClick, so
         * it is only valid until rows shift; the id checks in the like and remove methods catch a
         * stale value.
         */
        public void bind(final CommentModel comment, final int position) {
            com.bumptech.glide.Glide.with(context).load(comment.getAvatarUrl()).dontAnimate().error(R.drawable.default_avatar).into(avatarView);
            nameView.setText("" + comment.getUserName());
            timeView.setText("" + DateUtil.formatRelativeTime(comment.getCreateTime()));
            likeIconView.setImageResource(comment.getLiked() ? R.drawable.like_icon : R.drawable.unlike_icon);
            // Zero likes shows no text.
            if (comment.getLikeCount() != 0)
                likeCountView.setText(comment.getLikeCount() + "");
            else
                likeCountView.setText("");
            contentView.setText("" + comment.getContent());
            CommentModel replyComment = comment.getReplyComment();
            // When there is a replied-to comment, a quote line is shown with its author and text,
            // or a fixed notice if that comment was deleted.
            if (replyComment != null) {
                replyView.setVisibility(View.VISIBLE);
                if (!replyComment.getDeleted())
                    replyView.setText(replyComment.getUserName() + ": " + replyComment.getContent());
                else
                    replyView.setText("评论已被删除");
            } else {
                replyView.setVisibility(View.GONE);
            }

            // Whether to like or unlike is decided at tap time from the comment object, which
            // likeComment and unlikeComment change in place.
            likeGroupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        if (comment.getLiked()) {
                            listener.onCommentUnlike(new CommentInfo(null, position, comment.getId()));
                        } else {
                            listener.onCommentLike(new CommentInfo(null, position, comment.getId()));
                        }
                    }
                }
            });

            // A tap on the whole row reports the bound position and comment, for example to start
            // a reply.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCommentClick(position,comment);
                    }
                }
            });
            // The profile is opened with getCanDeleted as the third argument, where the header
            // passes getSelf.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserActionActivity.start(context, comment.getUserId(), comment.getCanDeleted());
                }
            });
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserActionActivity.start(context, comment.getUserId(), comment.getCanDeleted());
                }
            });
            timeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserActionActivity.start(context, comment.getUserId(), comment.getCanDeleted());
                }
            });
        }
    }


    /**
     * Status row for when paging has reached the end; it shows a fixed label.
     */
    class LoadCompleteViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public LoadCompleteViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.completeTv);
        }

        public void bind() {
            textView.setText("评论加载完毕");
        }
    }

    /**
     * Loading footer; its layout holds all of its content, so it needs no binding.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Placeholder row shown when the moment has no comments, with a fixed prompt text.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.emptyTv);
        }

        public void bind() {
            textView.setText("你颜值高，你先说！");
        }
    }

    /**
     * The adapter only reports taps through these callbacks; changes to the shown state happen
     * when the handler calls the adapter's follow, like and comment methods.
     */
    public interface MomentActionListener {
        void onFollowUser(String userId);

        void onUnfollowUser(String userId);

        void onCommentLike(CommentInfo commentInfo);

        void onCommentUnlike(CommentInfo commentInfo);
        void onCommentClick(int position,CommentModel comment);
        void onLikersClick();
    }

}
