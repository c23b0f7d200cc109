/*
 * Drives a RecyclerView for one moment's detail screen: a head row (cover image, author, follow
 * button, like summary and the moment's HTML body in a WebView) followed by comment rows and then
 * an empty placeholder, a "complete" row or a loading footer. Rows live in items as AdapterItem
 * entries tagged with a TYPE_* value, while comments keeps only the comment models so the first
 * and last ids and deletions can be handled without scanning rows. setMoment must run first,
 * because the follow, like and comment methods read and mutate the head model at items.get(0).
 * Those methods notify with the "refresh" payload, so the head is rebound with partialUpdate true
 * and its WebView is not reloaded. User actions leave the adapter through the
 * MomentActionListener; the adapter itself makes no requests.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.ImagePreviewActivity;
import com.lormevio.sports.fitness.activity.UserActionActivity;
import com.pelrorex.tryfits.common.data.Enum.FollowType;
import com.pelrorex.tryfits.common.data.RequestDatas.ActionDetailRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommentInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserSimpleInfo;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.FollowStatusUtils;
import com.pelrorex.tryfits.common.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：动态详情适配器
 */
public class MomentDetailAdapter3 extends RecyclerView.Adapter {

    /**
     * View type values stored in each AdapterItem; getItemViewType returns them and
     * onCreateViewHolder picks a layout and holder class from them.
     */
    public final static int TYPE_HEAD = 1;
    public final static int TYPE_COMMENT = 2;
    public final static int TYPE_FOOTER = 3;
    public final static int TYPE_COMPLETE = 4;
    public final static int TYPE_EMPTY = 5;

    private Context context;
    /**
     * Flattened row list: index 0 holds the head once setMoment has run, then comment rows, then
     * at most one trailing EMPTY, COMPLETE or FOOTER row.
     */
    private List<AdapterItem> items = new ArrayList<>();
    /**
     * Head model kept outside items so addComment can put it back as row 0 after clearing the
     * list.
     */
    private MomentModel moment = null;

    /**
     * Comment models only, in the same order as the comment rows; getFirstCommentId and
     * getLastCommentId read its two ends.
     */
    private List<CommentModel> comments = new ArrayList<>();
    /**
     * Becomes true once a COMPLETE row is appended; callers read it through isReachedEnd.
     */
    private boolean reachedEnd = false;
    /**
     * Guards the footer row: showFooter adds it only once, and hideFooter removes the last row
     * only while this is true.
     */
    private boolean footerShown = false;

    //contentWebView的top
    public int scrollTop = 0;
    //封面图片是否偏亮
    private boolean coverLight = false;

    /**
     * Screen width minus 30dp, computed once in the constructor.
     */
    private int contentWidth;

    public MomentDetailAdapter3(Context context) {
        this.context = context;

        // Element 0 of getScreenSize is taken as the screen width, the same way bind sizes the
        // cover.
        int screen_width = NetworkUtils.getScreenSize(context)[0];

        contentWidth = screen_width - DensityUtils.dp2px(context, 30.0F);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type outside the five constants; the shown code only ever stores
        // those five in items.
        RecyclerView.ViewHolder holder = null;
        if (TYPE_HEAD == viewType) {

            View view = LayoutInflater.from(context).inflate(R.layout.adapter_articledetail_head_layout, parent, false);

            holder = new MomentHeadHolder(view);
        } else if (TYPE_COMMENT == viewType) {

            View view = LayoutInflater.from(context).inflate(R.layout.adapter_actiondetail_comment_layout, parent, false);

            holder = new CommentHolder(view);
        } else if (TYPE_FOOTER == viewType) {

            View view = LayoutInflater.from(context).inflate(R.layout.adapter_courseinfo_foot_layout, parent, false);

            holder = new FooterHolder(view);
        } else if (TYPE_COMPLETE == viewType) {

            View view = LayoutInflater.from(context).inflate(R.layout.adapter_myaction_complete_layout, parent, false);

            holder = new CompleteHolder(view);
        } else if (TYPE_EMPTY == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_myaction_empty_main_layout, parent, false);

            holder = new EmptyHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // A non-empty payload comes from notifyItemChanged or notifyItemRangeChanged with
        // "refresh"; for the head this binds with partialUpdate true, so the WebView keeps its
        // loaded page instead of being reconfigured and reloaded.
        if (!payloads.isEmpty()) {
            if (items.get(position).getType() == TYPE_HEAD) {
                ((MomentHeadHolder) holder).bind((MomentModel) items.get(position).data, position, true);
            } else {
                // Non-head rows ignore the payload and get a full bind, which also refreshes the
                // position captured by their click listeners.
                onBindViewHolder(holder, position);
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class; FooterHolder has no bind because its layout has nothing to
        // fill.
        if (holder instanceof MomentHeadHolder) {

            ((MomentHeadHolder) holder).bind((MomentModel) items.get(position).data, position, false);

        } else if (holder instanceof CommentHolder) {

            ((CommentHolder) holder).bind((CommentModel) items.get(position).data, position);

        } else if (holder instanceof CompleteHolder) {

            ((CompleteHolder) holder).bind();

        } else if (holder instanceof EmptyHolder) {

            ((EmptyHolder) holder).bind();
        }
    }

    /**
     * 设置动态的全部信息
     */
    public void setMoment(MomentModel momentModel) {
        // A null model leaves the current rows and flags untouched.
        if (momentModel == null) {
            return;
        }

        // Both flags are reset because the rows are rebuilt from scratch; clearing items also
        // drops any footer row.
        reachedEnd = false;
        footerShown = false;

        items.clear();
        comments.clear();

        this.moment = momentModel;
        items.add(new AdapterItem(momentModel, TYPE_HEAD));

        List<CommentModel> list = momentModel.getComments();
        // With no comments only the EMPTY placeholder follows the head and reachedEnd stays false.
        if (list == null || list.size() == 0) {

            items.add(new AdapterItem(null, TYPE_EMPTY));

        } else {
            //需要更新评论缓存
            comments = list;

            //显示评论
            for (CommentModel temp : list) {
                // The comments field now refers to the model's own list, not a copy, so a later
                // appendComments addAll grows that same list object.
                items.add(new AdapterItem(temp, TYPE_COMMENT));
            }

            // On a fresh load any non-empty comment list counts as complete: the COMPLETE row is
            // added without comparing against ActionDetailRequest.commentCount.
            reachedEnd = true;
            items.add(new AdapterItem(null, TYPE_COMPLETE));
        }

        // A full refresh, since every row may have changed; the head gets a full bind and its
        // WebView reloads.
        notifyDataSetChanged();
    }

    /**
     * 刷新动态内容
     */
    public void refreshMoment(MomentModel momentModel) {
        // Same full rebuild as setMoment, including the WebView reload.
        setMoment(momentModel);
    }

    /**
     * 追加评论内容
     */
    public void appendComments(MomentModel momentModel) {

        // Runs before the null check, so the loading footer goes away even for a null response,
        // and before appending, so new comment rows land after the last comment rather than after
        // the footer.
        hideFooter();

        if (momentModel == null) {
            return;
        }

        List<CommentModel> list = momentModel.getComments();
        // An empty page adds no rows but still falls through to the end-of-list check below.
        if (list == null || list.size() == 0) {
            //什么也不做
        } else {

            comments.addAll(list);

            //显示评论
            for (CommentModel temp : list) {
                items.add(new AdapterItem(temp, TYPE_COMMENT));
            }
        }

        // A page shorter than ActionDetailRequest.commentCount marks the end: if that count were
        // 20 and 7 comments arrive, a COMPLETE row is added and reachedEnd becomes true. An empty
        // page (size 0) also counts as short; a null list adds nothing and does not mark the end.
        if (list != null && list.size() < ActionDetailRequest.commentCount) {
            //不允许再添加底部
            reachedEnd = true;
            items.add(new AdapterItem(null, TYPE_COMPLETE));
        }

        //刷新列表
        notifyDataSetChanged();
    }

    /**
     * 升级关注状态
     */
    public void upgradeFollowStatus() {
        //取出缓存的动态信息
        MomentModel head = (MomentModel) items.get(0).data;
        // items.get(0) above assumes setMoment already added the head; on an empty list it throws
        // before this check.
        if (head != null) {

            int followStatus = head.getFollowStatus();
            // Only fan becomes friend and clean becomes follow; any other status is left as it
            // was. The model is changed in place, so the follow button's click handler sees the
            // new status.
            if (FollowStatusUtils.isFan(followStatus)) {
                //粉丝升级为互相关注
                head.setFollowStatus(FollowType.friend.getValue());
            } else if (FollowStatusUtils.isClean(followStatus)) {
                //未关注升级为已关注
                head.setFollowStatus(FollowType.follow.getValue());
            }

            moment = head;
            items.get(0).setData(head);
            // The "refresh" payload makes onBindViewHolder rebind the head with partialUpdate
            // true.
            notifyItemChanged(0, "refresh");
        }
    }

    /**
     * 关注状态降级
     */
    public void downgradeFollowStatus() {
        //取出缓存的动态信息
        MomentModel head = (MomentModel) items.get(0).data;
        if (head != null) {

            int followStatus = head.getFollowStatus();
            // Reverse of upgradeFollowStatus: friend becomes fan, follow becomes clean, and other
            // statuses stay unchanged.
            if (FollowStatusUtils.isFriend(followStatus)) {
                //互相关注降级为粉丝
                head.setFollowStatus(FollowType.fan.getValue());
            } else if (FollowStatusUtils.isFollow(followStatus)) {
                //已关注降级为未关注状态
                head.setFollowStatus(FollowType.clean.getValue());
            }

            moment = head;
            items.get(0).setData(head);
            notifyItemChanged(0, "refresh");
        }
    }

    /**
     * 点赞动态
     */
    public void likeMoment() {
        //取出缓存的动态信息
        MomentModel head = (MomentModel) items.get(0).data;
        if (head != null) {
            // Only local state changes here; the count shown becomes getLikeCount() + 1 on the
            // next head bind.
            head.setLiked(true);
            head.setLikeCount(head.getLikeCount() + 1);

            items.get(0).setData(head);
            moment = head;
            notifyItemChanged(0, "refresh");
        }
    }

    /**
     * 取消点赞动态
     */
    public void unlikeMoment() {
        //取出缓存的动态信息
        MomentModel head = (MomentModel) items.get(0).data;
        if (head != null) {
            head.setLiked(false);
            // Mirror of likeMoment: clears the liked flag and lowers the count by one.
            head.setLikeCount(head.getLikeCount() - 1);

            items.get(0).setData(head);
            moment = head;
            notifyItemChanged(0, "refresh");
        }
    }

    /**
     * 添加评论
     *
     * @param comment 评论内容
     */
    public void addComment(CommentModel comment) {
        // The footer is hidden first so that clearing and rebuilding below starts without a
        // dangling footerShown flag.
        hideFooter();

        if (comment == null) {
            return;
        }

        //先清空列表内容
        items.clear();
        // Reset because the rows are rebuilt; it only becomes true again if a COMPLETE row is
        // appended below.
        reachedEnd = false;

        //重新添加头部
        items.add(new AdapterItem(moment, TYPE_HEAD));

        //追加评论
        List<CommentModel> list = new ArrayList<>();
        // The new comment goes first and the cached ones follow, so it shows at the top and
        // getFirstCommentId returns its id.
        list.add(comment);
        list.addAll(comments);

        this.comments = list;

        // The list holds at least the new comment at this point, so the comment-row branch is the
        // one taken.
        if (list == null || list.size() == 0) {
            //不需要显示评论底部，需要显示空白页
            items.add(new AdapterItem(null, TYPE_EMPTY));
        } else {

            //显示评论
            for (CommentModel temp : list) {
                items.add(new AdapterItem(temp, TYPE_COMMENT));
            }

            // Same short-page rule as appendComments: with a commentCount of 20, one new plus 12
            // cached comments gives 13, so the COMPLETE row is added; at 20 or more no end is
            // marked and more pages can still be loaded.
            if (list.size() < ActionDetailRequest.commentCount) {
                //不允许再添加底部
                reachedEnd = true;
                items.add(new AdapterItem(null, TYPE_COMPLETE));
            }
        }

        //取出缓存的动态信息
        MomentModel head = (MomentModel) items.get(0).data;
        // head is the moment re-added at row 0, so the comment count is raised on that shared
        // model.
        if (head != null) {
            //修改评论数量，+1
            head.setCommentCount(head.getCommentCount() + 1);

            moment = head;
            //刷新item
            notifyDataSetChanged();
        }
    }

    /**
     * 点赞评论
     */
    public void likeComment(int position, String commentId) {

        // position is the one CommentHolder.bind passed out in CommentInfo; it must index a
        // comment row, and items.get throws if it is past the end.
        AdapterItem item = items.get(position);
        if (item != null) {
            CommentModel comment = (CommentModel) item.getData();
            // The id check rejects a position that now points at a different comment, for example
            // after rows shifted; nothing changes in that case.
            if (comment.getId() == null || !comment.getId().equals(commentId)) {
                return;
            }

            comment.setLiked(true);
            // The model is changed in place; the new count shows when the row is rebound.
            comment.setLikeCount(comment.getLikeCount() + 1);

            items.get(position).setData(comment);
            // No payload, so the row gets a full CommentHolder.bind.
            notifyItemChanged(position);
        }
    }

    /**
     * 取消点赞评论
     */
    public void unlikeComment(int position, String commentId) {
        AdapterItem item = items.get(position);
        if (item != null) {
            CommentModel comment = (CommentModel) item.getData();
            if (comment.getId() == null || !comment.getId().equals(commentId)) {
                return;
            }

            comment.setLiked(false);
            // Mirror of likeComment: clears the liked flag and lowers the count by one.
            comment.setLikeCount(comment.getLikeCount() - 1);

            items.get(position).setData(comment);
            notifyItemChanged(position);
        }
    }

    /**
     * 删除评论
     * @param position 评论在列表里面的位置
     * @param commentId 评论的id
     */
    public void deleteComment(int position, String commentId) {
        AdapterItem item = items.get(position);
        if (item != null) {
            CommentModel comment = (CommentModel) item.getData();
            // Same id check as likeComment, so a shifted position cannot delete the wrong row.
            if (comment.getId() == null || !comment.getId().equals(commentId)) {
                return;
            }

            //删除comments中对应的item
            List<CommentModel> list = new ArrayList<>();
            // Rebuilds the cache without the deleted id; getId() is dereferenced on every cached
            // comment, so each one needs a non-null id here.
            for (CommentModel temp : comments) {
                if (!temp.getId().equals(commentId)) {
                    list.add(temp);
                }
            }

            comments = list;

            // Rows after the removed one shift up by one index.
            items.remove(position);

            //取出缓存的动态信息
            MomentModel head = (MomentModel) items.get(0).data;
            if (head != null) {
                //修改评论数量，-1
                head.setCommentCount(head.getCommentCount() - 1);

                moment = head;
                //刷新item
                notifyItemRemoved(position);
                // Rebinds every row with "refresh": the head updates its comment count without
                // reloading, and comment rows get a full bind so their captured positions match.
                // Deleting row 2 of [head, c1, c2, c3, complete] moves c3 to index 2, and its
                // listeners then report 2.
                notifyItemRangeChanged(0, items.size(), "refresh");
            }
        }
    }

    /**
     * 获取评论的第一条评论id
     */
    public String getFirstCommentId() {
        // Returns null when no comments are loaded; after addComment this is the newest comment.
        if (comments == null || comments.size() == 0) {
            return null;
        }

        return comments.get(0).getId();
    }

    /**
     * 获取列表里最后一条评论的id
     */
    public String getLastCommentId() {
        // Returns null when no comments are loaded.
        if (comments == null || comments.size() == 0) {
            return null;
        }

        // The last cached comment, which appendComments extends at the end.
        return comments.get(comments.size() - 1).getId();
    }

    /**
     * 显示加载更多
     */
    public void showFooter() {

        // Only one footer row is added, however often this is called.
        if (footerShown) {
            //已经显示footer
            return;
        }

        // The size before the add is the footer's index: with 8 rows the footer becomes index 8
        // and notifyItemInserted(8) is sent.
        int size = items.size();
        items.add(new AdapterItem(null, TYPE_FOOTER));

        //刷新item
        notifyItemInserted(size);

        footerShown = true;
    }

    /**
     * 隐藏Footer
     */
    public void hideFooter() {

        // Assumes the footer is still the last row; appendComments and addComment call this before
        // adding rows, so nothing gets appended after it while it is shown.
        if (footerShown) {

            int index = items.size() - 1;

            // Removes the last row, the footer, and reports its index to the RecyclerView.
            items.remove(index);

            notifyItemRemoved(index);
            footerShown = false;

        }
    }

    /**
     * True once a COMPLETE row has been added by setMoment, appendComments or addComment.
     */
    public boolean isReachedEnd() {
        return reachedEnd;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // The head's WebView is resumed when its row is attached and paused in
        // onViewDetachedFromWindow, so its processing stops while the row is off screen.
        if (holder instanceof MomentHeadHolder) {
            ((MomentHeadHolder) holder).contentWebView.onResume();
        }
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof MomentHeadHolder) {
            ((MomentHeadHolder) holder).contentWebView.onPause();
        }
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * bind only ever sets this to true; setCoverLight is the only way it goes back to false.
     */
    public boolean isCoverLight() {
        return coverLight;
    }

    public void setCoverLight(boolean coverLight) {
        this.coverLight = coverLight;
    }

    /**
     * Binds the head row; its WebView is public so the adapter's attach and detach callbacks can
     * pause and resume it.
     */
    class MomentHeadHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;
        private ImageView avatar;
        private TextView nameText;
        private TextView timeText;
        private TextView followStatusText;
        private View likerGroup;
        private View emptyLikeView;
        private TextView likeText;
        private ImageView likeIcon;
        private TextView commentText;
        /**
         * Holds the six liker avatar slots in order; bind loads images into the first five and
         * toggles the sixth on the like count alone.
         */
        private List<ImageView> likerAvatars = new ArrayList<>();
        private ImageView likerAvatar1;
        private ImageView likerAvatar2;
        private ImageView likerAvatar3;
        private ImageView likerAvatar4;
        private ImageView likerAvatar5;
        private ImageView likerAvatar6;
        //内容，WebView
        public WebView contentWebView;

        public MomentHeadHolder(View itemView) {
            super(itemView);

            coverImage = (ImageView) itemView.findViewById(R.id.coverImageVew);
            avatar = (ImageView) itemView.findViewById(R.id.avatarImageView);
            nameText = (TextView) itemView.findViewById(R.id.nameTv);
            timeText = (TextView) itemView.findViewById(R.id.timeTv);
            followStatusText = (TextView) itemView.findViewById(R.id.followStatusTv);

            likeText = (TextView) itemView.findViewById(R.id.likeTv);
            likeIcon = (ImageView) itemView.findViewById(R.id.likeImageView);
            commentText = (TextView) itemView.findViewById(R.id.commentTv);
            likerAvatar1 = (ImageView) itemView.findViewById(R.id.avatarList01);
            likerAvatar2 = (ImageView) itemView.findViewById(R.id.avatarList02);
            likerAvatar3 = (ImageView) itemView.findViewById(R.id.avatarList03);
            likerAvatar4 = (ImageView) itemView.findViewById(R.id.avatarList04);
            likerAvatar5 = (ImageView) itemView.findViewById(R.id.avatarList05);
            likerAvatar6 = (ImageView) itemView.findViewById(R.id.avatarList06);

            emptyLikeView = itemView.findViewById(R.id.emptyLikeTv);
            likerGroup = itemView.findViewById(R.id.likeavatarViewGroup);

            //添加到头像列表
            likerAvatars.clear();
            likerAvatars.add(likerAvatar1);
            likerAvatars.add(likerAvatar2);
            likerAvatars.add(likerAvatar3);
            likerAvatars.add(likerAvatar4);
            likerAvatars.add(likerAvatar5);
            likerAvatars.add(likerAvatar6);

            // 内容
            contentWebView = (WebView) itemView.findViewById(R.id.mWebView);
            // 不获取焦点
            contentWebView.setFocusable(false);
        }

        /**
         * partialUpdate true comes from a "refresh" payload and skips WebView setup and loading;
         * everything else is rebound on each call.
         */
        public void bind(final MomentModel model, int position, boolean partialUpdate) {

            coverImage.setVisibility(View.VISIBLE);
            //修改封面高度 宽度屏幕宽度  高度9:16
            ViewGroup.LayoutParams params = coverImage.getLayoutParams();
            params.width = NetworkUtils.getScreenSize(context)[0];
            // Cover height is 9/16 of the screen width, truncated: a 1080px width gives 9720 / 16
            // = 607.5, so 607px.
            params.height = (int) ((float) (params.width * 9) / 16);

            coverImage.setLayoutParams(params);

            //为空，使用默认值
            if (model.getImg() != null) {

                // Loaded as a Bitmap into a SimpleTarget rather than straight into the ImageView,
                // so the decoded pixels are at hand for the Palette check; the placeholder shows
                // until then.
                com.bumptech.glide.Glide.with(context).load(model.getImg())
                        .asBitmap()
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(R.drawable.default_thumb_icon)
                        .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                                coverImage.setImageBitmap(resource);

                                // Palette.generate() runs synchronously inside the load callback.
                                Palette bitmapPalette = Palette.from(resource).generate();
                                //默认为黑色
                                int color = Color.parseColor("#FF000000");
                                //获取图片的主色，判断是否偏亮
                                color = bitmapPalette.getDominantColor(color);
                                // If Palette finds no dominant swatch, the opaque black default is
                                // used, and its channel sum of 0 does not count as light.
                                int red = Color.red(color);
                                int green = Color.green(color);
                                int blue = Color.blue(color);
                                // Sum of the dominant color's channels, from 0 to 765: (200, 160,
                                // 100) gives 460 and marks the cover light, while (150, 150, 150)
                                // gives exactly 450 and does not. A darker cover never sets the
                                // flag back to false.
                                if (red + green + blue > 450) {
                                    coverLight = true;
                                }

                            }
                        });

            } else {

                // With no image URL the default thumbnail is used and treated as light.
                coverLight = true;

                coverImage.setImageResource(R.drawable.default_thumb_icon);
            }


            // Falls back to default_avatar if the avatar load fails.
            com.bumptech.glide.Glide.with(context).load(model.getAvatarUrl())
                    .dontAnimate()
                    .centerCrop()
                    .error(R.drawable.default_avatar)
                    .into(avatar);

            // String concatenation turns a null name into the text "null" instead of throwing.
            nameText.setText("" + model.getName());

            // The relative time is shown after a fixed prefix.
            timeText.setText("发布心得 " + DateUtil.formatRelativeTime(model.getCreateTime()));

            // Only on a full bind: settings are applied and the HTML is loaded, so refresh
            // payloads leave the rendered page and its state alone.
            if (!partialUpdate) {

                WebSettings webSettings = contentWebView.getSettings();
                // 允许加载网络图片
                webSettings.setBlockNetworkImage(false);
                // 可以和JavaScript交互
                webSettings.setJavaScriptEnabled(true);
                //设置是否允许webview使用缩放的功能,我这里设为false,不允许
                webSettings.setSupportZoom(false);
                //设置webview是否使用内置的缩放机制
                webSettings.setBuiltInZoomControls(false);
                // 是否显示缩放控件
                webSettings.setDisplayZoomControls(false);
                // 是否可访问本地文件
                webSettings.setAllowFileAccess(false);
                // Lets page script open windows without a user gesture.
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setLoadsImagesAutomatically(true);  //支持自动加载图片
                //设置编码格式
                webSettings.setDefaultTextEncodingName("utf-8");
                // LOAD_NO_CACHE makes resources referenced by the HTML come from the network each
                // time.
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

                // With null or empty content nothing is loaded and no JavaScript interface is
                // registered.
                if (model.getContent() != null && !model.getContent().equals("")) {
                    // The HTML string is loaded with a null base URL and a null history URL.
                    contentWebView.loadDataWithBaseURL(null, model.getContent(), "text/html", "utf-8", null);

                    // Exposes onImageClicked to page script under the global name "ImageObject".
                    contentWebView.addJavascriptInterface(new ImageJsInterface(context), "ImageObject");
                }

                //获取内容的距顶部的高度
                contentWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Read in a posted runnable rather than directly, so it runs after this
                        // bind has returned; the result is kept in the adapter's public scrollTop.
                        scrollTop = contentWebView.getTop();
                    }
                });
            }


            // A null self flag is handled like the user's own moment, so the follow button is
            // hidden.
            if (model.getSelf() == null || model.getSelf()) {
                //不显示关注按钮
                followStatusText.setVisibility(View.GONE);
            } else {
                //设置关注状态

                int followStatus = model.getFollowStatus();

                // Friend and follow show the grey followed style; fan and clean show "+ 关注". Any
                // other status keeps the text from an earlier bind while the button is still made
                // visible.
                if (FollowStatusUtils.isFriend(followStatus)) {
                    followStatusText.setText("互相关注");

                    followStatusText.setTextColor(context.getResources().getColor(R.color.color_bebebe));
                    followStatusText.setBackgroundResource(R.drawable.followed_text_bg);

                } else if (FollowStatusUtils.isFollow(followStatus)) {
                    followStatusText.setText("已关注");

                    followStatusText.setTextColor(context.getResources().getColor(R.color.color_bebebe));
                    followStatusText.setBackgroundResource(R.drawable.followed_text_bg);
                } else if (FollowStatusUtils.isFan(followStatus) || FollowStatusUtils.isClean(followStatus)) {
                    followStatusText.setText("+ 关注");

                    followStatusText.setTextColor(context.getResources().getColor(R.color.dark_color));
                    followStatusText.setBackgroundResource(R.drawable.unfollow_text_bg);
                }

                followStatusText.setVisibility(View.VISIBLE);
            }

            // The like text stays empty for a null or zero count.
            if (model.getLikeCount() != null && model.getLikeCount() != 0) {
                likeText.setText(model.getLikeCount() + " 人点赞");
            } else {
                likeText.setText("");
            }

            // Choosing an image from getLiked() unboxes the flag, so it must not be null.
            likeIcon.setImageResource(model.getLiked() ? R.drawable.like_icon : R.drawable.unlike_icon);

            if (model.getCommentCount() != null && model.getCommentCount() != 0) {
                commentText.setText(model.getCommentCount() + " 评论");
            } else {
                commentText.setText("评论");
            }

            List<UserSimpleInfo> likers = model.getLikers();
            // The empty-likes view replaces the avatar row when the count is null or zero,
            // whatever the likers list holds.
            if (model.getLikeCount() == null || model.getLikeCount() == 0) {
                //没有点赞人
                emptyLikeView.setVisibility(View.VISIBLE);
                likerGroup.setVisibility(View.GONE);
            } else {
                emptyLikeView.setVisibility(View.GONE);
                likerGroup.setVisibility(View.VISIBLE);

                // Fills up to five slots from likers and hides slots with no liker: a count of 8
                // with 3 likers shows slots 1 to 3, hides 4 and 5, and shows slot 6 because 8 > 5.
                for (int i = 0; i < 5; i++) {

                    if (likers != null && i < likers.size()) {

                        UserSimpleInfo info = likers.get(i);
                        likerAvatars.get(i).setVisibility(View.VISIBLE);

                        com.bumptech.glide.Glide.with(context).load(info.getAvatarUrl())
                                .dontAnimate()
                                .error(R.drawable.default_avatar)
                                .into(likerAvatars.get(i));
                    } else {

                        likerAvatars.get(i).setVisibility(View.GONE);
                    }
                }

                //点赞人数超过5个时显示第6个头像位
                if (model.getLikeCount() > 5) {
                    // The sixth slot gets no image from this code; only its visibility depends on
                    // the like count.
                    likerAvatar6.setVisibility(View.VISIBLE);
                } else {
                    likerAvatar6.setVisibility(View.GONE);
                }
            }

            // The status is read at click time from the same model object that upgradeFollowStatus
            // and downgradeFollowStatus change, so a follow followed by a second click asks to
            // unfollow.
            followStatusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener != null) {
                        int followStatus = model.getFollowStatus();
                        if (FollowStatusUtils.isFriend(followStatus) || FollowStatusUtils.isFollow(followStatus)) {

                            listener.onUnfollowClicked(model.getUserId());

                        } else if (FollowStatusUtils.isClean(followStatus) || FollowStatusUtils.isFan(followStatus)) {
                            //未关注,或粉丝
                            listener.onFollowClicked(model.getUserId());
                        }
                    }
                }
            });

            // Set after the icon image above, so the like icon is hidden on every bind.
            likeIcon.setVisibility(View.GONE);

            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the author's page with the author id and the self flag.
                    UserActionActivity.start(context, model.getUserId(), model.getSelf());
                }
            });

            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserActionActivity.start(context, model.getUserId(), model.getSelf());
                }
            });

            timeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserActionActivity.start(context, model.getUserId(), model.getSelf());
                }
            });

            // All six avatar slots, including the sixth, lead to onLikersClicked.
            for (View v : likerAvatars) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onLikersClicked();
                        }
                    }
                });
            }
        }
    }

    /**
     * Binds one comment row; the listeners it sets report the adapter position current at bind
     * time.
     */
    class CommentHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;
        private TextView nameText;
        private TextView timeText;
        private View likeGroup;
        private ImageView likeIcon;
        private TextView likeCountText;
        private TextView contentText;
        private TextView replyText;

        public CommentHolder(View itemView) {
            super(itemView);

            avatar = (ImageView) itemView.findViewById(R.id.avatarImageView);
            nameText = (TextView) itemView.findViewById(R.id.nameTv);
            timeText = (TextView) itemView.findViewById(R.id.timeTv);
            likeGroup = itemView.findViewById(R.id.likeViewGroup);
            likeIcon = (ImageView) itemView.findViewById(R.id.likeImageView);
            likeCountText = (TextView) itemView.findViewById(R.id.likeCountTv);
            contentText = (TextView) itemView.findViewById(R.id.userContentTv);
            replyText = (TextView) itemView.findViewById(R.id.replyContentTv);

        }

        /**
         * position is captured by the listeners below, so it goes stale if rows shift until the
         * row is bound again.
         */
        public void bind(final CommentModel comment, final int position) {

            com.bumptech.glide.Glide.with(context).load(comment.getAvatarUrl())
                    .dontAnimate()
                    .error(R.drawable.default_avatar)
                    .into(avatar);

            // Concatenation shows a null user name as "null".
            nameText.setText("" + comment.getUserName());

            timeText.setText("" + DateUtil.formatRelativeTime(comment.getCreateTime()));

            likeIcon.setImageResource(comment.getLiked() ? R.drawable.like_icon : R.drawable.unlike_icon);
            // intValue() is called directly, so the like count must not be null; a zero count
            // leaves the text empty.
            if (comment.getLikeCount().intValue() != 0) {
                likeCountText.setText("" + comment.getLikeCount());
            } else {
                likeCountText.setText("");
            }

            contentText.setText("" + comment.getContent());

            CommentModel replyModel = comment.getReplyComment();
            // A quoted reply is shown as "name: content", or as a deleted notice when the reply is
            // flagged deleted.
            if (replyModel != null) {
                //有回复的评论

                replyText.setVisibility(View.VISIBLE);
                if (!replyModel.getDeleted()) {
                    replyText.setText(replyModel.getUserName() + ": " + replyModel.getContent());
                } else {
                    replyText.setText("评论已被删除");
                }
            } else {
                replyText.setVisibility(View.GONE);
            }

            // Likes or unlikes depending on the flag at click time; the position and id passed in
            // CommentInfo are the values likeComment and unlikeComment take back to find and
            // verify the row.
            likeGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener != null) {
                        if (comment.getLiked()) {
                            listener.onCommentUnliked(new CommentInfo(null, position, comment.getId()));
                        } else {
                            listener.onCommentLiked(new CommentInfo(null, position, comment.getId()));
                        }

                    }
                }
            });

            //点击回复
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Tapping the row itself hands the position and model to the listener.
                    if (listener != null) {
                        listener.onCommentClicked(position, comment);
                    }
                }
            });

            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the commenter's page, passing getCanDeleted() where the head row
                    // passes getSelf().
                    UserActionActivity.start(context, comment.getUserId(), comment.getCanDeleted());
                }
            });

            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserActionActivity.start(context, comment.getUserId(), comment.getCanDeleted());
                }
            });

            timeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    UserActionActivity.start(context, comment.getUserId(), comment.getCanDeleted());
                }
            });
        }
    }

    /**
     * Placeholder row shown when the moment has no comments.
     */
    class EmptyHolder extends RecyclerView.ViewHolder {

        private TextView emptyText;

        public EmptyHolder(View itemView) {
            super(itemView);
            emptyText = (TextView) itemView.findViewById(R.id.emptyTv);
        }

        public void bind() {
            // Text is set on each bind rather than in the layout.
            emptyText.setText("你颜值高，你先说！");
        }
    }

    /**
     * End-of-list row; its click listener is set once in the constructor because it does not
     * depend on position.
     */
    class CompleteHolder extends RecyclerView.ViewHolder {

        private TextView completeText;

        public CompleteHolder(View itemView) {
            super(itemView);
            completeText = (TextView) itemView.findViewById(R.id.completeTv);

            completeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // listener is read at click time, so a listener set after the holder was
                    // created is still used.
                    if (listener != null) {
                        listener.onAllCommentsClicked();
                    }
                }
            });
        }

        public void bind() {

            completeText.setText("全部评论 >");
        }
    }

    /**
     * Loading-more row with nothing to bind; showFooter and hideFooter add and remove it.
     */
    class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 动态事件
     */
    public interface MomentActionListener {
        //关注
        void onFollowClicked(String userId);

        //取消关注
        void onUnfollowClicked(String userId);

        //评论点赞
        void onCommentLiked(CommentInfo comment);


        //取消评论点赞
        void onCommentUnliked(CommentInfo commentInfo);

        //点击评论回复用户
        void onCommentClicked(int position, CommentModel model);

        //点赞列表
        void onLikersClicked();

        //查看全部评论
        void onAllCommentsClicked();
    }

    /**
     * Public and possibly null; every listener call is guarded by a null check, while profile
     * navigation does not use it.
     */
    public MomentActionListener listener;

    /**
     * 添加动态监听事件
     */
    public void setListener(MomentActionListener listener) {
        // Replaces any earlier listener; holders read the field at click time, so already-bound
        // rows pick up the new one.
        this.listener = listener;
    }

    /**
     * WEBVIEW JS支持
     */
    class ImageJsInterface {
        /**
         * Holds its own context for opening the preview screen.
         */
        public ImageJsInterface(Context context) {
            this.context = context;
        }

        private Context context;

        /**
         * The annotation makes this method callable from page script; WebView calls it on its own
         * background thread, not the main thread.
         */
        @JavascriptInterface
        public void onImageClicked(int position, String[] array) {
            // Passes the clicked index and the string array from the page straight to the preview
            // screen.
            ImagePreviewActivity.startWebPreview(context, position, array);
        }
    }
}
