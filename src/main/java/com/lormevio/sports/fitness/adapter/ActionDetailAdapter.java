/*
 * Feeds a RecyclerView that shows one moment with its comments: a head row, one row per comment,
 * and status rows for loading, end of list and no comments. Every row is an AdapterItem in the
 * items list, carrying a TYPE_ constant that getItemViewType returns and onCreateViewHolder maps
 * to a layout and holder. setMoment builds the list from scratch, and it must run before any call
 * that reads the head through items.get(0). addMoreComments, prependComment and deleteComment then
 * edit both items and the separate comments list. Like and follow updates change the shared
 * MomentModel or CommentModel in place and notify the changed rows, while clicks inside the
 * holders only go out to the ActionEventListener.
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
import com.lormevio.sports.fitness.activity.ImageActivity;
import com.lormevio.sports.fitness.activity.UserActionActivity;
import com.pelrorex.tryfits.common.data.Enum.FollowType;
import com.pelrorex.tryfits.common.data.RequestDatas.ActionDetailRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommentInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserSimpleInfo;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.FollowStatusUtils;
import com.pelrorex.tryfits.common.utils.ImageSizeUtils;

import java.util.ArrayList;
import java.util.List;

public class ActionDetailAdapter extends RecyclerView.Adapter
{
    /**
     * Receives the clicks from the head and comment rows. None of these callbacks change adapter
     * state, so rows only update when the receiver calls back into methods such as followMoment,
     * likeComment or prependComment.
     */
    public interface ActionEventListener
    {
        void onFollow(String userId);

        void onUnfollow(String userId);

        void onCommentLike(CommentInfo commentInfo);

        void onCommentUnlike(CommentInfo commentInfo);

        /**
         * position is the adapter position captured when the comment row was last bound, passed
         * along with the bound model.
         */
        void onCommentClick(int position, CommentModel commentModel);

        void onLikeListClick();
    }

    /**
     * Stays null until setActionListener is called; every click handler checks it for null, so
     * clicks before that do nothing.
     */
    public ActionEventListener listener;

    // 1: moment head
    // 2: comment item
    // 3: loading footer
    // 4: the bottom page reminding
    // 5: empty
    public static final int TYPE_HEAD = 1;
    public static final int TYPE_COMMENT = 2;
    public static final int TYPE_FOOT = 3;
    public static final int TYPE_COMPLETE = 4;
    public static final int TYPE_EMPTY = 5;

    /**
     * The rows in display order. After setMoment, index 0 is always the head, and while
     * footerShown is true the TYPE_FOOT row is the last element.
     */
    private List<AdapterItem>  items    = new ArrayList<>();
    private MomentModel        moment   = null;
    /**
     * Only the comment models, in display order. Paging edits it alongside items, and
     * getFirstCommentId and getLastCommentId read it. setMoment assigns the list returned by
     * moment.getComments() directly rather than building a new one.
     */
    private List<CommentModel> comments = new ArrayList<>();
    // set once the last page of comments has been loaded
    private boolean            reachedEnd = false;
    /**
     * True while a TYPE_FOOT row is the last item. It stops showLoadingFooter from adding a second
     * footer and hideLoadingFooter from removing a row that is not the footer.
     */
    private boolean            footerShown = false;
    /**
     * When true, each bind of the head row hides actionHeadView; the value is fixed at
     * construction.
     */
    private boolean             hideActionHead = false;

    /**
     * Width in pixels handed to ImageSizeUtils.resizeImageView when sizing the moment image;
     * computed once per adapter.
     */
    private int       imageWidth;

    private Context context;

    /**
     * The image width is the first element of getScreenSize minus 30 dp converted to pixels. For
     * example, a first element of 1080 and a dp2px result of 90 give 990.
     */
    public ActionDetailAdapter(Context context) {
        this.context = context;
        this.imageWidth = NetworkUtils.getScreenSize(context)[0] - DensityUtils.dp2px(context, 30.0F);
    }

    /**
     * Same setup as the other constructor, plus the flag that hides the action section of the head
     * row.
     */
    public ActionDetailAdapter(Context context, boolean hideAction){
        this.context = context;
        this.imageWidth = NetworkUtils.getScreenSize(context)[0] - DensityUtils.dp2px(context, 30.0F);
        hideActionHead = hideAction;
    }

    /**
     * Maps each TYPE_ constant to its own layout and holder class. A viewType outside the five
     * constants leaves viewHolder null, and that null is returned.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        if (TYPE_HEAD == viewType)
        {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_actiondetail_head_layout, parent, false);
            viewHolder = new MomentViewHolder(view);
        }
        else if (TYPE_COMMENT == viewType)
        {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_actiondetail_comment_layout, parent, false);
            viewHolder = new CommentViewHolder(view);
        }
        else if (TYPE_FOOT == viewType)
        {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_courseinfo_foot_layout, parent, false);
            viewHolder = new FootViewHolder(view);
        }
        else if (TYPE_COMPLETE == viewType)
        {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_myaction_complete_layout, parent, false);
            viewHolder = new CompleteViewHolder(view);
        }
        else if (TYPE_EMPTY ==  viewType)
        {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_myaction_empty_main_layout, parent, false);
            viewHolder = new EmptyViewHolder(view);
        }

        return viewHolder;
    }

    /**
     * Chooses the bind by holder class rather than by view type. Head and comment rows cast their
     * AdapterItem data to the matching model, and FootViewHolder matches no branch because its
     * layout needs no data.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof MomentViewHolder)
        {
            ((MomentViewHolder) holder).bindMoment((MomentModel) items.get(position).data, position);
        }
        else if (holder instanceof CommentViewHolder)
        {
            ((CommentViewHolder) holder).bindComment((CommentModel) items.get(position).data, position);
        }
        else if (holder instanceof CompleteViewHolder)
        {
            ((CompleteViewHolder) holder).bindComplete();
        }
        else if (holder instanceof EmptyViewHolder)
        {
            ((EmptyViewHolder) holder).bindEmpty();
        }
    }

    /**
     * Rebuilds every row from the given moment and resets paging state. A null moment is ignored,
     * leaving the current rows and flags unchanged.
     */
    public void setMoment(MomentModel moment)
    {
        if (moment != null)
        {
            // Starts the new moment unfinished; the page-size test below sets it again if the
            // first page is already short.
            reachedEnd = false;
            // items.clear below also drops the footer row, if one is shown.
            footerShown = false;

            // Both lists are emptied so rows and comments from an earlier moment cannot survive
            // the rebuild.
            items.clear();
            comments.clear();

            this.moment = moment;
            items.add(new AdapterItem(moment, TYPE_HEAD));

            List<CommentModel> commentModels = moment.getComments();
            // With no comments, a single empty row follows the head instead of any comment or
            // complete row.
            if (commentModels == null || commentModels.size() == 0)
            {
                items.add(new AdapterItem(null, TYPE_EMPTY));
            }
            else
            {
                // From here comments and items hold the same comments in the same order, which
                // getFirstCommentId and getLastCommentId rely on.
                comments = commentModels;

                for (CommentModel commentModel : commentModels)
                    items.add(new AdapterItem(commentModel, TYPE_COMMENT));

                // A page shorter than ActionDetailRequest.commentCount means nothing is left to
                // fetch, so the complete row is appended and reachedEnd is set. A page of exactly
                // commentCount comments gets no complete row.
                if (commentModels.size() < ActionDetailRequest.commentCount)
                {
                    reachedEnd = true;
                    items.add(new AdapterItem(null, TYPE_COMPLETE));
                }
            }

            // Every row may have changed, so the whole list is refreshed rather than single rows.
            notifyDataSetChanged();
        }
    }

    /**
     * Simply delegates to setMoment, so it also clears the footer and recomputes reachedEnd from
     * the new first page.
     */
    public void updateMoment(MomentModel moment)
    {
        this.setMoment(moment);
    }

    /**
     * Appends one fetched page of comments after the rows already shown. It is meant to be called
     * after showLoadingFooter, whose footer row it removes first.
     */
    public void addMoreComments(MomentModel momentModel)
    {
        // hideLoadingFooter removes the last row, so it must run before new comment rows are
        // appended; afterwards the last row would be a comment, not the footer.
        hideLoadingFooter();

        // A null page only removes the footer. reachedEnd and the rows stay as they were, so a
        // later load may be tried again.
        if (momentModel == null)
            return;

        // A null or empty page adds no comment rows, but an empty list still reaches the size test
        // below.
        List<CommentModel> commentModels = momentModel.getComments();
        if (commentModels != null && commentModels.size() != 0)
        {
            comments.addAll(commentModels);

            for (CommentModel commentModel : commentModels)
                items.add(new AdapterItem(commentModel, TYPE_COMMENT));
        }

        // A null page skips this test and leaves reachedEnd as it was. For example, with
        // commentCount 20, a page of 7 comments sets reachedEnd and appends the complete row,
        // while a page of 20 leaves paging open.
        if (commentModels != null && commentModels.size() < ActionDetailRequest.commentCount)
        {
            reachedEnd = true;
            items.add(new AdapterItem(null, TYPE_COMPLETE));
        }

        // A full refresh even though rows were only appended; the footer removal has already been
        // notified separately.
        notifyDataSetChanged();
    }

    /**
     * Updates the head after a follow succeeds. A fan becomes a friend, a clean status becomes
     * follow, and any other status is left unchanged. It requires setMoment to have run, since
     * items.get(0) throws on an empty list.
     */
    public void followMoment()
    {
        MomentModel momentModel = (MomentModel) items.get(0).data;
        if (momentModel != null)
        {
            int followStatus = momentModel.getFollowStatus();
            if (FollowStatusUtils.isFan(followStatus))
            {
                momentModel.setFollowStatus(FollowType.friend.getValue());
            }
            else if (FollowStatusUtils.isClean(followStatus))
            {
                momentModel.setFollowStatus(FollowType.follow.getValue());
            }

            // The moment field and the head row point to the same object. The field is kept in
            // sync because prependComment rebuilds the head from it.
            moment = momentModel;
            items.get(0).setData(momentModel);
            notifyItemChanged(0);
        }
    }

    /**
     * Reverses followMoment: a friend becomes a fan, follow becomes clean, and other statuses stay
     * unchanged. Only the head row is redrawn.
     */
    public void unfollowMoment()
    {
        MomentModel momentModel = (MomentModel) items.get(0).data;
        if (momentModel != null)
        {
            int followStatus = momentModel.getFollowStatus();
            if (FollowStatusUtils.isFriend(followStatus))
            {
                momentModel.setFollowStatus(FollowType.fan.getValue());
            }
            else if (FollowStatusUtils.isFollow(followStatus))
            {
                momentModel.setFollowStatus(FollowType.clean.getValue());
            }

            moment = momentModel;
            items.get(0).setData(momentModel);
            notifyItemChanged(0);
        }
    }

    /**
     * Marks the moment liked and adds one to its count, so 4 becomes 5. The current liked flag is
     * not checked first, so each call adds one more.
     */
    public void likeMoment()
    {
        MomentModel momentModel = (MomentModel) items.get(0).data;
        if (momentModel != null)
        {
            momentModel.setLiked(true);
            momentModel.setLikeCount(momentModel.getLikeCount() + 1);

            items.get(0).setData(momentModel);
            moment = momentModel;
            notifyItemChanged(0);
        }
    }

    /**
     * Clears the liked flag and subtracts one from the like count, so 5 becomes 4, then redraws
     * only the head row.
     */
    public void unlikeMoment()
    {
        MomentModel momentModel = (MomentModel) items.get(0).data;
        if (momentModel != null)
        {
            momentModel.setLiked(false);
            momentModel.setLikeCount(momentModel.getLikeCount() - 1);

            items.get(0).setData(momentModel);
            moment = momentModel;
            notifyItemChanged(0);
        }
    }

    /**
     * Puts a newly posted comment at the top. The whole row list is rebuilt from the moment field
     * and the merged comments, and the moment's comment count goes up by one. A null comment
     * changes nothing after the footer is hidden.
     */
    public void prependComment(CommentModel commentModel)
    {
        // The footer is removed and notified first. The clear below would otherwise drop it
        // without notifyItemRemoved, and footerShown would stay true.
        hideLoadingFooter();

        if (commentModel != null)
        {
            items.clear();
            reachedEnd = false;
            // The head comes from the moment field, which the like and follow methods keep
            // pointing at the current head object.
            items.add(new AdapterItem(moment, TYPE_HEAD));

            // A new list is built with the new comment first. For example, comments [a, b] plus n
            // become [n, a, b].
            List<CommentModel> commentModels = new ArrayList<>();
            commentModels.add(commentModel);
            commentModels.addAll(comments);
            comments = commentModels;

            if (commentModels == null || commentModels.size() == 0)
            {
                items.add(new AdapterItem(null, TYPE_EMPTY));
            }
            else
            {
                for (CommentModel model : commentModels)
                    items.add(new AdapterItem(model, TYPE_COMMENT));

                // Tested against the whole list, including the new comment. If commentCount were
                // 20 and 19 comments were loaded, adding one makes 20, so no complete row is shown
                // and reachedEnd stays false.
                if (commentModels.size() < ActionDetailRequest.commentCount)
                {
                    reachedEnd = true;
                    items.add(new AdapterItem(null, TYPE_COMPLETE));
                }
            }

            // Reads the head just rebuilt above, raises its comment count by one, so 3 becomes 4,
            // and refreshes only when that head is non-null.
            MomentModel momentModel = (MomentModel) items.get(0).data;
            if (momentModel != null)
            {
                momentModel.setCommentCount(momentModel.getCommentCount() + 1);

                moment = momentModel;

                notifyDataSetChanged();
            }
        }
    }

    /**
     * Marks the comment at this items position liked and adds one to its count. The id check makes
     * the call a no-op when the row at that position now holds a different comment, for example
     * after rows shifted. The position must point at a comment row, because its data is cast to
     * CommentModel.
     */
    public void likeComment(int position, String commentId)
    {
        AdapterItem item = items.get(position);
        if (item == null)
            return;

        CommentModel commentModel = (CommentModel) item.getData();
        // A comment with a null id never matches, so it can never be liked through this path.
        if (commentModel.getId() != null && commentModel.getId().equals(commentId))
        {
            commentModel.setLiked(true);
            commentModel.setLikeCount(commentModel.getLikeCount() + 1);

            items.get(position).setData(commentModel);

            notifyItemChanged(position);
        }
    }

    /**
     * Mirror of likeComment: clears liked and subtracts one from the count, so 3 becomes 2, under
     * the same position and id checks.
     */
    public void unlikeComment(int position, String commentId)
    {
        AdapterItem item = items.get(position);
        if (item == null)
            return;

        CommentModel commentModel = (CommentModel) item.getData();
        if (commentModel.getId() != null && commentModel.getId().equals(commentId))
        {
            commentModel.setLiked(false);
            commentModel.setLikeCount(commentModel.getLikeCount() - 1);

            items.get(position).setData(commentModel);

            notifyItemChanged(position);
        }
    }

    /**
     * Removes one comment row and drops every comment with that id from comments. It then lowers
     * the moment's comment count by one, so 3 becomes 2. Nothing happens when the row's id is null
     * or differs from commentId.
     */
    public void deleteComment(int position, String commentId)
    {
        AdapterItem item = items.get(position);
        if (item == null)
            return;

        CommentModel commentModel = (CommentModel) item.getData();
        if (commentModel.getId() == null || !commentModel.getId().equals(commentId))
            return;

        // Filtering into a new list drops all entries whose id equals commentId. Each comment in
        // comments must have a non-null id, since getId().equals is called on it.
        List<CommentModel> commentModels = new ArrayList<>();
        for (CommentModel model : comments)
            if (!model.getId().equals(commentId))
                commentModels.add(model);
        comments = commentModels;

        // Only the row at position is removed. The empty and complete rows are not recalculated,
        // so they stay where they are.
        items.remove(position);

        // Index 0 is still the head after the removal, because position pointed at a comment row
        // below it.
        MomentModel momentModel = (MomentModel) items.get(0).data;
        if (momentModel != null)
        {
            momentModel.setCommentCount(momentModel.getCommentCount() - 1);

            moment = momentModel;

            notifyDataSetChanged();
        }
    }

    /**
     * Returns the id of the top comment, or null when there are none. After prependComment this is
     * the comment added most recently.
     */
    public String getFirstCommentId()
    {
        if (comments == null || comments.size() == 0)
            return null;
        return comments.get(0).getId();
    }

    /**
     * Returns the id of the bottom comment, or null when there are none. After addMoreComments
     * this is the last comment of the newest page.
     */
    public String getLastCommentId()
    {
        if (comments == null || comments.size() == 0)
            return null;
        return comments.get(comments.size() - 1).getId();
    }

    /**
     * Appends a loading row at the end unless one is already shown. Its index equals the size
     * before the add, so with 5 rows it is inserted at 4 and the count becomes 6.
     */
    public void showLoadingFooter()
    {
        if (!footerShown)
        {
            // The size is read before the add, so it equals the index the new row will take.
            int position = items.size();
            items.add(new AdapterItem(null, TYPE_FOOT));
            notifyItemInserted(position);

            footerShown = true;
        }
    }

    /**
     * Removes the loading row, relying on it being the last item. With rows [head, c1, c2, foot]
     * the size is 4, so index 3 is removed; the call does nothing when no footer is shown.
     */
    public void hideLoadingFooter()
    {
        if (footerShown)
        {
            int position = items.size() - 1;
            items.remove(position);
            notifyItemRemoved(position);

            footerShown = false;
        }
    }

    /**
     * Becomes true once a page shorter than commentCount has been loaded; setMoment and
     * prependComment recompute it.
     */
    public boolean isReachedEnd()
    {
        return reachedEnd;
    }

    /**
     * The type stored in each AdapterItem decides which holder onCreateViewHolder builds for that
     * row.
     */
    @Override
    public int getItemViewType(int position)
    {
        return items.get(position).getType();
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    /**
     * Replaces any earlier listener. Holders read the field when clicked, so rows already bound
     * use the new listener too.
     */
    public void setActionListener(ActionEventListener listener)
    {
        this.listener = listener;
    }

    /**
     * Holds the views of the head row, looked up once per holder. bindMoment sets visibility, text
     * and listeners again on every bind, because RecyclerView reuses holders between binds.
     */
    class MomentViewHolder extends RecyclerView.ViewHolder
    {
        // 头像
        private ImageView avatarImageView;
        private TextView nameTv;
        private TextView timeTv;
        private TextView followStatusTv;

        // 内容
        private TextView    contentTv;
        private ImageView momentImageView;

        // 动作
        private TextView titleTv;
        private ImageView feedbackImageView;
        private TextView usertimeTv;
        private TextView usercalorieTv;
        private TextView usercountTv;

        // passion
        private TextView    likeTv;
        private TextView    commentTv;

        private ImageView likerAvatar1;
        private ImageView likerAvatar2;
        private ImageView likerAvatar3;
        private ImageView likerAvatar4;
        private ImageView likerAvatar5;
        private ImageView likerAvatar6;

        private View   emptyLikeTv;
        private View likeAvatarGroup;

        /**
         * The six liker views in layout order. Index i shows likers.get(i), and the last entry is
         * handled apart from the first five in bindMoment.
         */
        private List<ImageView> likerAvatars = new ArrayList<>();

        private View actionHeadView;

        /**
         * Finds each child view by id once, so later binds avoid repeated lookups.
         */
        public MomentViewHolder(View itemView)
        {
            super(itemView);

            avatarImageView = (ImageView) itemView.findViewById(R.id.avatarImageView);
            nameTv = (TextView) itemView.findViewById(R.id.nameTv);
            timeTv = (TextView) itemView.findViewById(R.id.timeTv);
            followStatusTv = (TextView) itemView.findViewById(R.id.followStatusTv);

            contentTv = (TextView) itemView.findViewById(R.id.contentTv);
            // 图片区域
            momentImageView = (ImageView) itemView.findViewById(R.id.momentImageView);

            titleTv = (TextView) itemView.findViewById(R.id.titleTv);
            feedbackImageView = (ImageView) itemView.findViewById(R.id.feedbackImageView);
            usertimeTv = (TextView) itemView.findViewById(R.id.usertimeTv);
            usercalorieTv = (TextView) itemView.findViewById(R.id.usercalorieTv);
            usercountTv = (TextView) itemView.findViewById(R.id.usercountTv);

            likeTv = (TextView) itemView.findViewById(R.id.likeTv);
            commentTv = (TextView) itemView.findViewById(R.id.commentTv);

            likerAvatar1 = (ImageView) itemView.findViewById(R.id.avatarList01);
            likerAvatar2 = (ImageView) itemView.findViewById(R.id.avatarList02);
            likerAvatar3 = (ImageView) itemView.findViewById(R.id.avatarList03);
            likerAvatar4 = (ImageView) itemView.findViewById(R.id.avatarList04);
            likerAvatar5 = (ImageView) itemView.findViewById(R.id.avatarList05);
            likerAvatar6 = (ImageView) itemView.findViewById(R.id.avatarList06);

            emptyLikeTv = itemView.findViewById(R.id.emptyLikeTv);
            likeAvatarGroup = itemView.findViewById(R.id.likeavatarViewGroup);

            likerAvatars.clear();
            likerAvatars.add(likerAvatar1);
            likerAvatars.add(likerAvatar2);
            likerAvatars.add(likerAvatar3);
            likerAvatars.add(likerAvatar4);
            likerAvatars.add(likerAvatar5);
            likerAvatars.add(likerAvatar6);

            actionHeadView = itemView.findViewById(R.id.actionHeadView);
        }

        /**
         * Fills the head from the moment and attaches its click handlers. The moment argument is
         * the same object the adapter later changes in followMoment and likeMoment, so the
         * handlers always see its latest values.
         */
        public void bindMoment(final MomentModel moment, int position)
        {
            // Read on every bind because a reused holder may still carry the previous visibility.
            actionHeadView.setVisibility(hideActionHead ? View.GONE : View.VISIBLE);

            // 绑定头像、名字、登场时间、关注状态
            com.bumptech.glide.Glide.with(context).load(moment.getAvatarUrl()).dontAnimate().error(R.drawable.default_avatar).into(avatarImageView);
            nameTv.setText(moment.getName() + "");

            timeTv.setText(DateUtil.formatRelativeTime(moment.getCreateTime()) + "");

            // The content line is hidden when the content is null or equals the empty string.
            if (moment.getContent() != null && !moment.getContent().equals(""))
            {
                contentTv.setVisibility(View.VISIBLE);
                contentTv.setText(moment.getContent() + "");
            }
            else
            {
                contentTv.setVisibility(View.GONE);
            }

            // A null self flag is treated like the user's own moment, so no follow button is
            // shown.
            if (moment.getSelf() == null || moment.getSelf())
            {
                // 自己不显示关注状态
                followStatusTv.setVisibility(View.GONE);
            }
            else
            {
                int followStatus = moment.getFollowStatus();
                // Friend and follow share the grey followed style, while fan and clean share the
                // dark unfollowed style and the same label.
                if (FollowStatusUtils.isFriend(followStatus))
                {
                    followStatusTv.setText("互相关注");
                    followStatusTv.setTextColor(context.getResources().getColor(R.color.color_bebebe));
                    followStatusTv.setBackgroundResource(R.drawable.followed_text_bg);
                }
                else if (FollowStatusUtils.isFollow(followStatus))
                {
                    followStatusTv.setText("已关注");
                    followStatusTv.setTextColor(context.getResources().getColor(R.color.color_bebebe));
                    followStatusTv.setBackgroundResource(R.drawable.followed_text_bg);
                }
                else if (FollowStatusUtils.isFan(followStatus))
                {
                    followStatusTv.setText("+ 关注");
                    followStatusTv.setTextColor(context.getResources().getColor(R.color.dark_color));
                    followStatusTv.setBackgroundResource(R.drawable.unfollow_text_bg);
                }
                else if (FollowStatusUtils.isClean(followStatus))
                {
                    followStatusTv.setText("+ 关注");
                    followStatusTv.setTextColor(context.getResources().getColor(R.color.dark_color));
                    followStatusTv.setBackgroundResource(R.drawable.unfollow_text_bg);
                }
                // Shown for every status that is not self, even one matching none of the four
                // checks above, which keeps the previous text.
                followStatusTv.setVisibility(View.VISIBLE);
            }

            // 绑定图片
            if(moment.getImg() != null && !moment.getImg().equals(""))
            {
                // The view is resized to imageWidth using the moment's image size before Glide
                // loads into it. A click opens ImageActivity with the image URL.
                momentImageView.setVisibility(View.VISIBLE);
                ImageSizeUtils.resizeImageView(context, momentImageView, moment.getImgSize(),imageWidth);
                com.bumptech.glide.Glide.with(context).load(moment.getImg()).centerCrop().error(R.drawable.default_thumb_icon).into(momentImageView);
                momentImageView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ImageActivity.start(context, moment.getImg());
                    }
                });
            }
            else
            {
                momentImageView.setVisibility(View.GONE);
            }

            // 绑定动作
            titleTv.setText(moment.getTitle() + "");
            com.bumptech.glide.Glide.with(context).load(moment.getFeedback()).into(feedbackImageView);

            // 绑定数据
            usertimeTv.setText(DateUtil.toMinutes((int) moment.getTotalDuration()) + "");
            usercalorieTv.setText(moment.getTotalCalorie() + "");
            usercountTv.setText(moment.getTotalTimes() + "");

            usertimeTv.setTypeface(DensityUtils.getNumberTypeface(context));
            usercalorieTv.setTypeface(DensityUtils.getNumberTypeface(context));
            usercountTv.setTypeface(DensityUtils.getNumberTypeface(context));

            // 绑定数字热度
            if (moment.getLikeCount() == null || moment.getLikeCount() == 0)
            {
                // No like text at all is shown when the count is null or zero.
                likeTv.setText("");
            }
            else
            {
                likeTv.setText(moment.getLikeCount() + " 人点赞");
            }

            // A null or zero count shows the plain label without a number; otherwise the count is
            // put in front of it.
            if (moment.getCommentCount() == null || moment.getCommentCount() == 0)
            {
                commentTv.setText("评论");
            }
            else
            {
                commentTv.setText(moment.getCommentCount() + " 评论");
            }

            List<UserSimpleInfo> likers = moment.getLikers();

            // The liker avatars appear only when the like count is non-zero, independent of
            // whether likers is null or short.
            if (moment.getLikeCount() != null && moment.getLikeCount() != 0)
            {
                emptyLikeTv.setVisibility(View.GONE);
                likeAvatarGroup.setVisibility(View.VISIBLE);

                // Fills only the first five slots from likers. For example, with 3 likers the
                // first three show avatars and slots four and five are hidden.
                for (int i = 0; i < 5; i++)
                {
                    if (likers == null || i >= likers.size())
                    {
                        likerAvatars.get(i).setVisibility(View.GONE);
                    }
                    else
                    {
                        UserSimpleInfo user = likers.get(i);
                        likerAvatars.get(i).setVisibility(View.VISIBLE);
                        com.bumptech.glide.Glide.with(context).load(user.getAvatarUrl()).dontAnimate().error(R.drawable.default_avatar)
                                .into(likerAvatars.get(i));
                    }
                }
                // The sixth view gets no image here; only its visibility is set, and it shows when
                // the like count is above five. With likeCount 8 it is visible, with 5 it is
                // hidden.
                if (moment.getLikeCount() > 5)
                {
                    likerAvatar6.setVisibility(View.VISIBLE);
                }
                else
                {
                    likerAvatar6.setVisibility(View.GONE);
                }
            }
            else
            {
                emptyLikeTv.setVisibility(View.VISIBLE);
                likeAvatarGroup.setVisibility(View.GONE);
            }

            // 绑定事件
            followStatusTv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                    {
                        // The status is read when clicked, not when bound, so a followMoment or
                        // unfollowMoment since the last bind decides which callback fires.
                        int followStatus = moment.getFollowStatus();
                        if (FollowStatusUtils.isFriend(followStatus) || FollowStatusUtils.isFollow(followStatus))
                        {
                            listener.onUnfollow(moment.getUserId());
                        }
                        else if (FollowStatusUtils.isClean(followStatus) || FollowStatusUtils.isFan(
                                followStatus))
                        {
                            listener.onFollow(moment.getUserId());
                        }
                    }
                }
            });

            // Avatar, name and time each open UserActionActivity with the moment's user id and
            // self flag.
            avatarImageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    UserActionActivity.start(context, moment.getUserId(), moment.getSelf());
                }
            });

            nameTv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    UserActionActivity.start(context, moment.getUserId(), moment.getSelf());
                }
            });

            timeTv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    UserActionActivity.start(context, moment.getUserId(), moment.getSelf());
                }
            });

            // Every liker view, including the sixth, opens the liker list through the listener
            // instead of a single profile.
            for (View view : likerAvatars)
            {
                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (listener != null)
                            listener.onLikeListClick();
                    }
                });
            }
        }
    }

    /**
     * Holds the views of one comment row, looked up once per holder and filled again on each bind.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView avatarImageView;
        private TextView  nameTv;
        private TextView  timeTv;
        private View      likeViewGroup;
        private ImageView likeImageView;
        private TextView  likeCountTv;
        private TextView  userContentTv;
        private TextView  replyContentTv;

        /**
         * Caches each child view by id so bindComment can reuse them on every bind.
         */
        public CommentViewHolder(View itemView)
        {
            super(itemView);

            avatarImageView = (ImageView) itemView.findViewById(R.id.avatarImageView);
            nameTv = (TextView) itemView.findViewById(R.id.nameTv);
            timeTv = (TextView) itemView.findViewById(R.id.timeTv);
            likeViewGroup = itemView.findViewById(R.id.likeViewGroup);
            likeImageView = (ImageView) itemView.findViewById(R.id.likeImageView);
            likeCountTv = (TextView) itemView.findViewById(R.id.likeCountTv);
            userContentTv = (TextView) itemView.findViewById(R.id.userContentTv);
            replyContentTv = (TextView) itemView.findViewById(R.id.replyContentTv);
        }

        /**
         * Binds one comment and its handlers. The final position is captured so callbacks can hand
         * it back to likeComment, unlikeComment or deleteComment, which check the comment id
         * against that index.
         */
        public void bindComment(final CommentModel model, final int position)
        {
            com.bumptech.glide.Glide.with(context).load(model.getAvatarUrl()).dontAnimate().error(R.drawable.default_avatar).into(avatarImageView);
            nameTv.setText(model.getUserName() + "");
            timeTv.setText(DateUtil.formatRelativeTime(model.getCreateTime()) + "");
            // The icon follows the liked flag on the model, which likeComment and unlikeComment
            // change in place.
            likeImageView.setImageResource(model.getLiked() ? R.drawable.like_icon : R.drawable.unlike_icon);

            // 点赞数
            if (model.getLikeCount() == 0)
            {
                // A zero count leaves the number blank rather than showing 0.
                likeCountTv.setText("");
            }
            else
            {
                likeCountTv.setText(model.getLikeCount() + "");
            }

            userContentTv.setText(model.getContent() + "");

            // A quoted reply is shown under the comment: a fixed notice when it was deleted,
            // otherwise the reply author and content joined by a colon.
            CommentModel replyComment = model.getReplyComment();
            if (replyComment != null)
            {
                replyContentTv.setVisibility(View.VISIBLE);

                if (replyComment.getDeleted())
                {
                    replyContentTv.setText("评论已被删除");
                }
                else
                {
                    replyContentTv.setText(replyComment.getUserName() + ": " + replyComment.getContent());
                }
            }
            else
            {
                replyContentTv.setVisibility(View.GONE);
            }

            // 绑定事件
            likeViewGroup.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The adapter does not toggle the like itself. It only reports the comment's
                    // position and id, with the liked flag choosing the callback, and waits for
                    // likeComment or unlikeComment.
                    if (listener != null)
                    {
                        if (model.getLiked())
                            listener.onCommentUnlike(new CommentInfo(null, position, model.getId()));
                        else
                            listener.onCommentLike(new CommentInfo(null, position, model.getId()));
                    }
                }
            });

            // Clicking anywhere else on the row reports the bound position and model.
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                        listener.onCommentClick(position, model);
                }
            });

            // Avatar, name and time open UserActionActivity with the commenter's id, passing
            // getCanDeleted where the head row passes getSelf.
            avatarImageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    UserActionActivity.start(context, model.getUserId(), model.getCanDeleted());
                }
            });

            nameTv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    UserActionActivity.start(context, model.getUserId(), model.getCanDeleted());
                }
            });

            timeTv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    UserActionActivity.start(context, model.getUserId(), model.getCanDeleted());
                }
            });
        }
    }

    /**
     * The loading row's layout needs no data, so onBindViewHolder has no branch for it.
     */
    class FootViewHolder extends RecyclerView.ViewHolder
    {
        public FootViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    /**
     * Shows the fixed end-of-comments text on the row added when reachedEnd is set.
     */
    class CompleteViewHolder extends RecyclerView.ViewHolder
    {
        private TextView completeTv;

        public CompleteViewHolder(View itemView)
        {
            super(itemView);

            completeTv = (TextView) itemView.findViewById(R.id.completeTv);
        }

        /**
         * Sets the same fixed text on every bind.
         */
        public void bindComplete()
        {
            completeTv.setText("评论加载完毕");
        }
    }

    /**
     * Shows the fixed prompt on the row that setMoment adds when the moment has no comments.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder
    {
        private TextView emptyTv;

        public EmptyViewHolder(View itemView)
        {
            super(itemView);

            emptyTv = (TextView) itemView.findViewById(R.id.emptyTv);
        }

        /**
         * Sets the same fixed prompt on every bind; no model data is used.
         */
        public void bindEmpty()
        {
            emptyTv.setText("你颜值高，你先说！");
        }
    }
}
