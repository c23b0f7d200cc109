/*
 * Drives a RecyclerView for one moment's detail screen: a head row showing the moment, then its
 * comment rows, then footer rows for the empty, complete or loading states. Each row is an
 * AdapterItem that pairs a data object with a view-type code. onCreateViewHolder picks a layout
 * and holder from that code, and onBindViewHolder casts the data back to the matching model.
 * setMoment rebuilds the rows from scratch and addMoreComments appends a page. The follow, like
 * and comment methods change the head or a comment in place and notify the view, keeping the items
 * list, the comments list and the moment field in step, while user actions go out through the
 * OnActionListener.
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
import com.lormevio.sports.fitness.device.TraceMapUtils;
import com.pelrorex.tryfits.common.data.Enum.FollowType;
import com.pelrorex.tryfits.common.data.RequestDatas.ActionDetailRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommentInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserSimpleInfo;

import java.util.ArrayList;
import java.util.List;

public class MomentDetailAdapter extends RecyclerView.Adapter{
    private Context context;
    /**
     * Pixel width the moment image is resized to in HeadViewHolder, computed as screen width minus
     * 30dp. For example, a 1080px screen at density 3 gives 1080 - 90 = 990.
     */
    private int imageWidth;

    /**
     * View-type codes stored in each AdapterItem and returned by getItemViewType.
     * onCreateViewHolder maps each code to its own layout and holder class, and returns a null
     * holder for any other value.
     */
    public final static int TYPE_HEAD = 0x01;
    public final static int TYPE_COMMENT = 0x02;
    public final static int TYPE_LOADING = 0x03;
    public final static int TYPE_COMPLETE = 0x04;
    public final static int TYPE_EMPTY = 0x05;



    /**
     * Rows in display order. After setMoment or addComment, index 0 is the head row holding a
     * MomentModel, which follow, unfollow, like, unlike, addComment and deleteComment read back by
     * casting.
     */
    private List<AdapterItem> items = new ArrayList<>();
    /**
     * Moment most recently passed to setMoment. addComment rebuilds the head row from this field,
     * so setMoment must have run first.
     */
    private MomentModel moment = null ;

    /**
     * Loaded comments in display order, kept alongside the comment rows in items. The
     * getFirstCommentId and getLastCommentId methods read its two ends.
     */
    private List<CommentModel> comments = new ArrayList<>();
    /**
     * Set once a page came back with fewer than ActionDetailRequest.commentCount comments. Callers
     * read it through isReachedEnd to decide whether to request more.
     */
    private boolean reachedEnd = false ;
    /**
     * True while a TYPE_LOADING row is the last entry of items. It makes showLoadingFooter and
     * hideLoadingFooter safe to call repeatedly without adding or removing a second row.
     */
    private boolean loadingFooter = false ;
    /**
     * When true, HeadViewHolder hides the author section (actionHeadView) of the head row.
     */
    private boolean hideHead = false ;

    public MomentDetailAdapter(Context context ){
        this.context = context;
        // Only this constructor computes imageWidth. With the two-argument constructor the field
        // keeps its Java default of 0, and that 0 is what resizeImageView receives.
        imageWidth = com.pelrorex.tryfits.common.net.NetworkUtils.getScreenSize(context)[0]
                - com.pelrorex.tryfits.common.utils.DensityUtils.dp2px(context, 30.0F);
    }

    /**
     * Variant that can hide the author section of the head row. It does not compute imageWidth.
     */
    public MomentDetailAdapter(Context context, boolean hideHead){
        this.context = context;
        this.hideHead = hideHead ;
    }

    /**
     * Inflates the layout that matches the row's type code and wraps it in the holder class that
     * onBindViewHolder later dispatches on.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null ;
        if(TYPE_HEAD == viewType){
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_run_detail_head_layout,
                    parent,false);
            holder = new HeadViewHolder(view);
        }else if(TYPE_COMMENT == viewType){
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_actiondetail_comment_layout,
                    parent,false);
            holder = new CommentViewHolder(view);
        }else if(TYPE_LOADING == viewType){
            View view= LayoutInflater.from(context).
                    inflate(R.layout.adapter_courseinfo_foot_layout,parent,false);
            holder = new LoadingViewHolder(view);
        }else if(TYPE_COMPLETE == viewType){
            View view= LayoutInflater.from(context).
                    inflate(R.layout.adapter_myaction_complete_layout,parent,false);
            holder = new CompleteViewHolder(view);
        }else if(TYPE_EMPTY == viewType){
            View view= LayoutInflater.from(context).
                    inflate(R.layout.adapter_myaction_empty_main_layout,parent,false);
            holder = new EmptyViewHolder(view);
        }
        return holder;
    }

    /**
     * Dispatches on the holder's class rather than the type code. LoadingViewHolder has nothing to
     * bind and is skipped. The casts rely on head rows holding a MomentModel and comment rows
     * holding a CommentModel.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof  HeadViewHolder){
            MomentModel model = (MomentModel)items.get(position).data;
            ((HeadViewHolder) holder).bind(model,position);
        }else if(holder instanceof CommentViewHolder){
            CommentModel model =(CommentModel)items.get(position).data;
            ((CommentViewHolder) holder).bind(model,position);
        }else if(holder instanceof CompleteViewHolder){
            ((CompleteViewHolder) holder).bind();
        }else if(holder instanceof EmptyViewHolder){
            ((EmptyViewHolder) holder).bind();
        }
    }

    /**
     * Replaces all state with a fresh moment, and a null model is ignored so the current rows
     * stay. For example, if commentCount is 20 and 7 comments arrive, items becomes the head, 7
     * comment rows and a complete row (9 rows) with reachedEnd true. With exactly 20 comments
     * there is no complete row and reachedEnd stays false, so paging can continue.
     */
    public void setMoment(MomentModel model){
        if(model != null){
            reachedEnd = false;
            items.clear();
            // items was just cleared, which also removed any loading row, so the flag must be
            // reset to match.
            loadingFooter = false;
            comments.clear();

            this.moment = model ;
            items.add(new AdapterItem(model, TYPE_HEAD));
            // This local shadows the comments field for the rest of the block.
            List<CommentModel> comments = model.getComments();
            if(comments == null || comments.size() == 0){
                items.add(new AdapterItem(null, TYPE_EMPTY));
            }else{
                // The field takes the list reference returned by getComments, so later addAll
                // calls in addMoreComments add to that same list object.
                this.comments = comments ;
                for (CommentModel comment : comments){
                    items.add(new AdapterItem(comment, TYPE_COMMENT));
                }
                // A page shorter than the request size means the server has no more comments.
                if(comments.size() < ActionDetailRequest.commentCount){
                    reachedEnd = true;
                    items.add(new AdapterItem(null, TYPE_COMPLETE));
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Same as setMoment: a full rebuild that drops every previously paged comment.
     */
    public void refreshMoment(MomentModel model){
        setMoment(model);
    }

    /**
     * Appends one page of older comments. The loading row is removed first so the new comment rows
     * land after the last comment and not after the spinner. A null model only hides the footer,
     * and a null comment list leaves reachedEnd unchanged.
     */
    public void addMoreComments(MomentModel model){
        hideLoadingFooter();
        if(model == null){
            return;
        }
        List<CommentModel> comments = model.getComments();
        if(comments != null && comments.size() != 0){
            this.comments.addAll(comments);
            for (CommentModel comment : comments){
                items.add(new AdapterItem(comment, TYPE_COMMENT));
            }
        }
        // An empty page also counts as short, assuming a positive commentCount, so it adds the
        // complete row. For example, with commentCount 20, a page of 20 adds no footer, while a
        // page of 3 adds 3 comment rows and then the complete row.
        if(comments != null  && comments.size() < ActionDetailRequest.commentCount){
            reachedEnd = true;
            items.add(new AdapterItem(null, TYPE_COMPLETE));
        }
        notifyDataSetChanged();
    }

    /**
     * Updates the head's follow status locally after a follow succeeds: fan becomes friend and
     * clean becomes follow, and any other status is left unchanged. It reads index 0, so it needs
     * setMoment to have run, and it redraws only the head row.
     */
    public void follow(){
        MomentModel head = (MomentModel)items.get(0).data;
        if(head != null){
            int followStatus = head.getFollowStatus();
            if(com.pelrorex.tryfits.common.utils.FollowStatusUtils.isFan(followStatus)){
                head.setFollowStatus(FollowType.friend.getValue());
            }else if(com.pelrorex.tryfits.common.utils.FollowStatusUtils.isClean(followStatus)){
                head.setFollowStatus(FollowType.follow.getValue());
            }
            // Keeps the moment field pointing at the same object as the head row, so a later
            // addComment rebuilds the head with the updated status.
            moment = head ;
            items.get(0).setData(head);
            notifyItemChanged(0);
        }
    }
    /**
     * Reverse of follow: friend becomes fan and follow becomes clean, and other statuses are left
     * unchanged.
     */
    public void unfollow(){
        MomentModel head = (MomentModel)items.get(0).data;
        if(head != null){
            int followStatus = head.getFollowStatus();
            if(com.pelrorex.tryfits.common.utils.FollowStatusUtils.isFriend(followStatus)){
                head.setFollowStatus(FollowType.fan.getValue());
            }else if(com.pelrorex.tryfits.common.utils.FollowStatusUtils.isFollow(followStatus)){
                head.setFollowStatus(FollowType.clean.getValue());
            }
            moment = head ;
            items.get(0).setData(head);
            notifyItemChanged(0);
        }
    }

    /**
     * Marks the head as liked and adds 1 to its like count locally. It has no guard against repeat
     * calls, so each call adds another 1.
     */
    public void like(){
        MomentModel head = (MomentModel)items.get(0).data;
        if(head != null){
            head.setLiked(true);
            head.setLikeCount(head.getLikeCount() + 1);
            items.get(0).setData(head);
            moment = head ;
            notifyItemChanged(0);
        }
    }
    /**
     * Marks the head as not liked and subtracts 1 from its like count.
     */
    public void unlike(){
        MomentModel head = (MomentModel)items.get(0).data;
        if(head != null){
            head.setLiked(false);
            head.setLikeCount(head.getLikeCount() - 1);
            items.get(0).setData(head);
            moment = head ;
            notifyItemChanged(0);
        }
    }

    /**
     * Puts a newly posted comment at the front and rebuilds every row. For example, with 4 loaded
     * comments and commentCount 20, items becomes the head, 5 comment rows and a complete row.
     * reachedEnd is recomputed from the total number of loaded comments, not from the last page.
     */
    public void addComment(CommentModel model){
        hideLoadingFooter();
        if(model != null){
            items.clear();
            reachedEnd = false;
            // The head row is rebuilt from the stored moment field, not from the old items list,
            // which was just cleared.
            items.add(new AdapterItem(moment, TYPE_HEAD));
            List<CommentModel> list = new ArrayList<>();
            list.add(model);
            list.addAll(comments);
            comments = list;
            if(list == null || list.size() == 0){
                items.add(new AdapterItem(null, TYPE_EMPTY));
            }else{
                for (CommentModel comment : list){
                    items.add(new AdapterItem(comment, TYPE_COMMENT));
                }
                if(list.size() < ActionDetailRequest.commentCount){
                    reachedEnd = true;
                    items.add(new AdapterItem(null, TYPE_COMPLETE));
                }
            }

            // Raises the head's comment count by 1 so the head shows the new total once the list
            // is redrawn.
            MomentModel head = (MomentModel)items.get(0).data;
            if(head != null){
                head.setCommentCount(head.getCommentCount() + 1);
                moment = head ;
                notifyDataSetChanged();
            }

        }
    }

    /**
     * The position comes from the CommentInfo sent to onCommentLike. The id check makes the call
     * do nothing if the row at that position now holds a different comment. The cast assumes the
     * row at that position is a comment row.
     */
    public void likeComment(int position, String commentId){
        AdapterItem item = items.get(position);
        if(item != null){
            CommentModel model = (CommentModel)item.getData();
            if(model.getId() != null && model.getId().equals(commentId)){
                model.setLiked(true);
                model.setLikeCount(model.getLikeCount() + 1);
                items.get(position).setData(model);
                notifyItemChanged(position);
            }
        }
    }
    /**
     * Mirror of likeComment: clears liked and subtracts 1 from the comment's like count, under the
     * same id check.
     */
    public void unlikeComment(int position, String commentId){
        AdapterItem item = items.get(position);
        if(item != null){
            CommentModel model = (CommentModel)item.getData();
            if(model.getId() != null && model.getId().equals(commentId)){
                model.setLiked(false);
                model.setLikeCount(model.getLikeCount() - 1);
                items.get(position).setData(model);
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Removes a comment from both lists: from comments by id, dropping every entry with that id,
     * and from items by position. It then lowers the head's comment count by 1 and redraws
     * everything, so the holders rebind with the shifted positions.
     */
    public void deleteComment(int position, String commentId){
        AdapterItem item = items.get(position);
        if(item != null){
            CommentModel model = (CommentModel)item.getData();
            if(model.getId() != null && model.getId().equals(commentId)){
                List<CommentModel> list = new ArrayList<>();
                for (CommentModel comment : comments){
                    // Each remaining comment's id is compared with equals, so it is called on
                    // every comment in the list.
                    if(!comment.getId().equals(commentId)){
                        list.add(comment);
                    }
                }
                comments = list;
                items.remove(position);

                MomentModel head = (MomentModel)items.get(0).data;
                if(head != null){
                    head.setCommentCount(head.getCommentCount() - 1);
                    moment = head ;
                    notifyDataSetChanged();
                }

            }
        }
    }

    /**
     * Id of the first loaded comment, which after addComment is the one posted locally. Returns
     * null when no comments are loaded.
     */
    public String getFirstCommentId(){
        if(comments != null && comments.size() != 0){
            return comments.get(0).getId();
        }
        return null ;
    }
    /**
     * Id of the last loaded comment, which marks where the next page continues. Returns null when
     * no comments are loaded.
     */
    public String getLastCommentId(){
        if(comments != null && comments.size() != 0){
            return comments.get(comments.size() -1).getId();
        }
        return null ;
    }

    /**
     * Appends the loading row at most once. The old size equals the new row's index, so
     * notifyItemInserted points at it. It does not check reachedEnd, so callers decide whether to
     * show it.
     */
    public void showLoadingFooter(){
        if(!loadingFooter){
            int position = items.size();
            items.add(new AdapterItem(null, TYPE_LOADING));
            notifyItemInserted(position);
            loadingFooter = true ;
        }
    }

    /**
     * Assumes the loading row is still last. That holds because setMoment clears the list and
     * resets the flag, and addMoreComments and addComment hide the loading row before adding rows.
     */
    public void hideLoadingFooter(){
        if(loadingFooter){
            int positon = items.size() -1 ;
            items.remove(positon);
            notifyItemRemoved(positon);
            loadingFooter = false ;
        }
    }

    public boolean isReachedEnd(){
        return reachedEnd;
    }


    /**
     * Returns the type code stored in the row, which onCreateViewHolder turns into a layout.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType() ;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Optional receiver for user actions. Every call site checks it for null first.
     */
    public OnActionListener listener ;
    /**
     * onFollow and onUnfollow receive the moment author's userId. The like and unlike callbacks
     * receive a CommentInfo built from null, the row position and the comment id, which callers
     * can pass back to likeComment or unlikeComment once the request succeeds.
     */
    public interface OnActionListener{
        void onFollow(String followId);
        void onUnfollow(String followId);
        void onLikersClick();
        void onCommentLike(CommentInfo info);
        void onCommentUnlike(CommentInfo info);
        void onCommentClick(int position,CommentModel comment );
    }

    public void setOnActionListener(OnActionListener listener){
        this.listener = listener ;
    }



    /**
     * Row for a single comment: author, relative time, like state and count, text, and an optional
     * quoted reply.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView ;
        private TextView nameView ;
        private TextView timeView ;
        private View likeGroup ;
        private ImageView likeIcon ;
        private TextView likeCountView ;
        private TextView contentView ;
        private TextView replyView ;
        public CommentViewHolder(View view){
            super(view);
            avatarView = (ImageView)view.findViewById(R.id.avatarImageView);
            nameView = (TextView)view.findViewById(R.id.nameTv);
            timeView = (TextView)view.findViewById(R.id.timeTv);
            likeGroup = view.findViewById(R.id.likeViewGroup);
            likeIcon = (ImageView)view.findViewById(R.id.likeImageView);
            likeCountView = (TextView)view.findViewById(R.id.likeCountTv);
            contentView = (TextView)view.findViewById(R.id.userContentTv);
            replyView = (TextView)view.findViewById(R.id.replyContentTv);

        }

        /**
         * Click listeners are recreated on every bind, capturing this model and this position.
         * likeComment and deleteComment check the id because the captured position can go stale.
         */
        public void bind(final CommentModel model, final int position){
            com.bumptech.glide.Glide.with(context).load(model.getAvatarUrl())
                    .dontAnimate()
                    .error(R.drawable.default_avatar)
                    .into(avatarView);
            nameView.setText(""+model.getUserName());
            timeView.setText(""+ com.pelrorex.tryfits.common.utils.DateUtil.formatRelativeTime(model.getCreateTime()));
            likeIcon.setImageResource(model.getLiked() ? R.drawable.like_icon : R.drawable.unlike_icon);
            // A count of zero shows blank text instead of "0".
            if(model.getLikeCount() != 0 ){
                likeCountView.setText(""+model.getLikeCount());
            }else{
                likeCountView.setText("");
            }

            contentView.setText(""+model.getContent());
            // The quoted reply line appears only when the comment answers another one.
            CommentModel replyComment = model.getReplyComment();
            if(replyComment != null){
                replyView.setVisibility(View.VISIBLE);
                // A reply whose target was deleted shows a fixed notice instead of the old author
                // and text.
                if(!replyComment.getDeleted()){
                    replyView.setText(replyComment.getUserName() +": "+replyComment.getContent());
                }else{
                    replyView.setText("评论已被删除");
                }
            }else{
                replyView.setVisibility(View.GONE);
            }

            // The click only reports the intended toggle based on the current liked state. The
            // icon and count change only when the caller later calls likeComment or unlikeComment.
            likeGroup.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        if(model.getLiked()){
                            listener.onCommentUnlike(new CommentInfo(null, position, model.getId()));
                        }else{
                            listener.onCommentLike(new CommentInfo(null, position, model.getId()));
                        }
                    }
                }
            });

            itemView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onCommentClick(position, model);
                    }
                }
            });

            // Avatar, name and time all open the comment author's page, passing the comment's
            // getCanDeleted flag.
            avatarView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserActionActivity.start(context, model.getUserId(), model.getCanDeleted());
                }
            });

            nameView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserActionActivity.start(context, model.getUserId(), model.getCanDeleted());
                }
            });

            timeView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserActionActivity.start(context, model.getUserId(), model.getCanDeleted());
                }
            });

        }
    }

    /**
     * Spinner row added by showLoadingFooter, whose layout needs no binding.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View view){
            super(view);
        }
    }

    /**
     * Footer row added once reachedEnd becomes true, showing a fixed end-of-comments message.
     */
    class CompleteViewHolder extends RecyclerView.ViewHolder {
        private TextView completeText ;
        public CompleteViewHolder(View view){
            super(view);
            completeText = (TextView)view.findViewById(R.id.completeTv);
        }

        public void bind(){
            completeText.setText("评论加载完毕");
        }
    }

    /**
     * Row shown in place of comments when a moment has none, with a fixed prompt inviting the
     * first comment.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView emptyText ;
        public EmptyViewHolder(View view){
            super(view);
            emptyText = (TextView)view.findViewById(R.id.emptyTv);
        }

        public void bind(){
            emptyText.setText("你颜值高，你先说！");
        }
    }


    /**
     * Head row: author info and follow button, text, optional photo, a run-record card with a map
     * thumbnail, like and comment counts, and up to five liker avatars.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView ;
        private TextView nameView ;
        private TextView followStatusView ;
        private TextView timeView ;
        private TextView contentView ;

        private ImageView momentImage ;
        private ImageView mapThumbImage ;
        private TextView titleView ;
        private TextView subTitleView ;

        private TextView likeCountView ;
        private ImageView likeIcon ;
        private TextView commentCountView ;

        private ImageView liker1View ;
        private ImageView liker2View ;
        private ImageView liker3View ;
        private ImageView liker4View ;
        private ImageView liker5View ;
        private ImageView liker6View ;
        private View emptyLikeView ;
        private View likersGroup ;

        /**
         * The six liker avatar views in order. Indexes 0 to 4 show liker avatars, and index 5
         * (liker6View) is shown only as an overflow marker when there are more than five likes.
         */
        private List<ImageView> avatarViews = new ArrayList<>();

        private View headView ;
        private View runRecordGroup ;

        public HeadViewHolder(View view){
            super(view);

            avatarView = (ImageView)view.findViewById(R.id.avatarImageView);
            nameView = (TextView)view.findViewById(R.id.nameTv);
            timeView = (TextView)view.findViewById(R.id.timeTv);
            followStatusView = (TextView)view.findViewById(R.id.followStatusTv);
            contentView = (TextView)view.findViewById(R.id.contentTv);

            momentImage = (ImageView)view.findViewById(R.id.momentImageView);
            mapThumbImage = (ImageView)view.findViewById(R.id.mapThumbImageView);
            titleView = (TextView)view.findViewById(R.id.titleTv);
            subTitleView = (TextView)view.findViewById(R.id.subTitleTv);

            likeCountView = (TextView)view.findViewById(R.id.likeTv);
            likeIcon = (ImageView)view.findViewById(R.id.likeImageView);
            commentCountView= (TextView)view.findViewById(R.id.commentTv);

            liker1View = (ImageView)view.findViewById(R.id.avatarList01);
            liker2View = (ImageView)view.findViewById(R.id.avatarList02);
            liker3View = (ImageView)view.findViewById(R.id.avatarList03);
            liker4View = (ImageView)view.findViewById(R.id.avatarList04);
            liker5View = (ImageView)view.findViewById(R.id.avatarList05);
            liker6View = (ImageView)view.findViewById(R.id.avatarList06);
            emptyLikeView = view.findViewById(R.id.emptyLikeTv);
            likersGroup = view.findViewById(R.id.likeavatarViewGroup);

            // Clearing first guarantees the list holds exactly these six views, so index i always
            // maps to the i-th avatar slot.
            avatarViews.clear();
            avatarViews.add(liker1View);
            avatarViews.add(liker2View);
            avatarViews.add(liker3View);
            avatarViews.add(liker4View);
            avatarViews.add(liker5View);
            avatarViews.add(liker6View);

            headView = view.findViewById(R.id.actionHeadView);
            runRecordGroup = view.findViewById(R.id.runRecordGroupView);
        }

        public void bind(final MomentModel model , final int position){

            // hideHead hides only the author section, and the rest of the head row is still bound.
            headView.setVisibility(hideHead ? View.GONE : View.VISIBLE);

            //显示头像
            com.bumptech.glide.Glide.with(context).load(model.getAvatarUrl())
                    .dontAnimate()
                    .error(R.drawable.default_avatar)
                    .into(avatarView);
            //显示名字
            nameView.setText(""+model.getName());
            //显示动作时间
            timeView.setText(""+ com.pelrorex.tryfits.common.utils.DateUtil.formatRelativeTime(model.getCreateTime()));

            //显示纯文本文字
            if(model.getContent() == null || model.getContent().equals("")){
                contentView.setVisibility(View.GONE);
            }else{
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(""+model.getContent());
            }
            // The follow button appears only when getSelf is non-null and false, that is, another
            // user's moment. A null value hides it the same way as true.
            if(model.getSelf() != null && !model.getSelf()){
                int followStatus = model.getFollowStatus();
                // The text and style come from the status: friend shows a grey mutual-follow
                // label, follow shows a grey followed label, and fan or clean show a dark follow
                // prompt.
                if(com.pelrorex.tryfits.common.utils.FollowStatusUtils.isFriend(followStatus)){
                    followStatusView.setText("互相关注");
                    followStatusView.setTextColor(context.getResources().getColor(R.color.color_bebebe));
                    followStatusView.setBackgroundResource(R.drawable.followed_text_bg);
                }else if(com.pelrorex.tryfits.common.utils.FollowStatusUtils.isFollow(followStatus)){
                    followStatusView.setText("已关注");
                    followStatusView.setTextColor(context.getResources().getColor(R.color.color_bebebe));
                    followStatusView.setBackgroundResource(R.drawable.followed_text_bg);
                }else if(com.pelrorex.tryfits.common.utils.FollowStatusUtils.isFan(followStatus)
                                || com.pelrorex.tryfits.common.utils.FollowStatusUtils.isClean(followStatus)){
                    followStatusView.setText("+ 关注");
                    followStatusView.setTextColor(context.getResources().getColor(R.color.dark_color));
                    followStatusView.setBackgroundResource(R.drawable.unfollow_text_bg);
                }
                followStatusView.setVisibility(View.VISIBLE);
            }else{
                followStatusView.setVisibility(View.GONE);
            }



            // The photo is resized from its stated size to imageWidth before loading, and tapping
            // it opens it full screen.
            if(model.getImg() == null || model.getImg().equals("")){
                momentImage.setVisibility(View.GONE);
            }else{
                momentImage.setVisibility(View.VISIBLE);
                com.pelrorex.tryfits.common.utils.ImageSizeUtils.resizeImageView(context, momentImage, model.getImgSize(), imageWidth);
                com.bumptech.glide.Glide.with(context).load(model.getImg())
                        .centerCrop()
                        .error(R.drawable.default_thumb_icon)
                        .into(momentImage);

                momentImage.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageActivity.start(context, model.getImg());
                    }
                });

            }

            // The run-record thumbnail and its title and subtitle are bound without a null check
            // on the title image.
            com.bumptech.glide.Glide.with(context)
                    .load(model.getTitleImg())
                    .centerCrop()
                    .dontAnimate()
                    .into(mapThumbImage);
            titleView.setText(""+model.getTitle());
            subTitleView.setText(""+model.getSubTitle());


            // A null or zero like count shows blank text, and any other value shows the count with
            // a likes label.
            if(model.getLikeCount() == null || model.getLikeCount() == 0){
                likeCountView.setText("");
            }else{
                likeCountView.setText(model.getLikeCount()+" 人点赞");
            }

            likeIcon.setImageResource(model.getLiked() ? R.drawable.like_icon : R.drawable.unlike_icon);

            // With no comments only the bare label shows, and otherwise the count comes before it.
            if(model.getCommentCount() == null || model.getCommentCount() == 0 ){
                commentCountView.setText("评论");
            }else{
                commentCountView.setText(model.getCommentCount()+" 评论");
            }

            final List<UserSimpleInfo> likers = model.getLikers();

            // The liker strip depends on likeCount, not on how many likers were sent. For example,
            // likeCount 8 with 3 likers shows slots 0 to 2, hides slots 3 and 4, and shows
            // liker6View because 8 > 5. likeCount 2 with a null likers list shows the group with
            // no avatars.
            if(model.getLikeCount() != null && model.getLikeCount() != 0){
                emptyLikeView.setVisibility(View.GONE);
                likersGroup.setVisibility(View.VISIBLE);
                for (int i = 0 ; i < 5 ; i ++){
                    if(likers != null && i < likers.size()){
                        UserSimpleInfo info = likers.get(i);
                        avatarViews.get(i).setVisibility(View.VISIBLE);
                        com.bumptech.glide.Glide.with(context).load(info.getAvatarUrl())
                                .dontAnimate()
                                .error(R.drawable.default_avatar)
                                .into(avatarViews.get(i));
                    }else{
                        avatarViews.get(i).setVisibility(View.GONE);
                    }
                }

                if(model.getLikeCount() > 5){
                    liker6View.setVisibility(View.VISIBLE);
                }else{
                    liker6View.setVisibility(View.GONE);
                }

            }else{
                emptyLikeView.setVisibility(View.VISIBLE);
                likersGroup.setVisibility(View.GONE);
            }

            // The status is read at click time from the same model object that follow and unfollow
            // change, so a second tap sends the opposite request even before the row rebinds.
            followStatusView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        int followStatus = model.getFollowStatus();
                        if(com.pelrorex.tryfits.common.utils.FollowStatusUtils.isFriend(followStatus)
                                || com.pelrorex.tryfits.common.utils.FollowStatusUtils.isFollow(followStatus)){
                            listener.onUnfollow(model.getUserId());
                        }else if(com.pelrorex.tryfits.common.utils.FollowStatusUtils.isClean(followStatus)
                                || com.pelrorex.tryfits.common.utils.FollowStatusUtils.isFan(followStatus)){
                            listener.onFollow(model.getUserId());
                        }
                    }
                }
            });

            // The like icon set just above is always hidden in the head row.
            likeIcon.setVisibility(View.GONE);

            // Avatar, name and time all open the author's page, passing getSelf.
            avatarView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserActionActivity.start(context, model.getUserId(), model.getSelf());
                }
            });

            nameView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserActionActivity.start(context,  model.getUserId(),model.getSelf());
                }
            });

            timeView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserActionActivity.start(context,  model.getUserId(),model.getSelf());
                }
            });

            // Every liker avatar, including the overflow slot, reports the same onLikersClick and
            // does not identify which user was tapped.
            for(View view : avatarViews){
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.onLikersClick();
                        }
                    }
                });
            }

            // Tapping the run-record card hands the moment's getTitleUrl to TraceMapUtils.openUri.
            runRecordGroup.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TraceMapUtils.openUri(context, model.getTitleUrl());
                }
            });
        }
    }

}
