/*
 * Feeds a RecyclerView with a paged list of moments by mapping each MomentInfo's numeric type to
 * one of four row layouts, and adds placeholder rows for the empty, loading and end-of-list
 * states. Two lists are kept side by side: moments holds the data in order, and items holds what
 * is drawn, which adds the footer, empty and complete rows and skips moments whose type is not 0
 * to 3. setMoments replaces everything, refreshMoments puts a batch in front, appendMoments adds a
 * page at the end and removeMoment rebuilds after a deletion; each of them rebuilds or extends
 * items and ends with notifyDataSetChanged. Taps on like and delete go out through
 * OnMomentActionListener, while like, unlike and updateLike find a moment by id in moments and
 * redraw its row only when the given position still holds that id.
 */
package com.lormevio.sports.fitness.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.ActionDetailActivity;
import com.lormevio.sports.fitness.activity.ActionShareTryDetailActivity;
import com.lormevio.sports.fitness.activity.ArticleDetailActivity;
import com.lormevio.sports.fitness.activity.RunDetailActivity;
import com.lormevio.sports.fitness.device.TraceMapUtils;
import com.pelrorex.tryfits.common.data.RequestDatas.MyFollowsRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.RepostMomentModel;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ImageSizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态列表Adapter
 */

public class MomentAdapter2 extends RecyclerView.Adapter {
    /**
     * Row view types stored in each AdapterItem and returned by getItemViewType;
     * onCreateViewHolder picks a layout and holder class by these same values.
     */
    public static final int TYPE_BODY = 0x01;
    public static final int TYPE_FOOT = 0x02;
    public static final int TYPE_EMPTY = 0x03;
    public static final int TYPE_COMPLETE = 0x04;
    public static final int TYPE_REPOST = 0x06;      // 转发类型
    public static final int TYPE_ARTICLE = 0x07;     // 发布
    public static final int TYPE_RUN = 0x08;        // 跑步

    /**
     * Used for inflating rows, Glide loads, dp conversion, screen sizing and starting detail
     * screens.
     */
    private Activity activity;
    /**
     * Receives like, unlike and delete taps from every content holder; each tap handler checks it
     * for null first, so without a listener those taps do nothing.
     */
    public OnMomentActionListener listener;
    /**
     * The rows actually drawn, in display order; each entry pairs a MomentInfo (or null for
     * placeholder rows) with a TYPE_ constant.
     */
    private List<AdapterItem> items = new ArrayList<>();

    /**
     * All loaded moments in order, including any whose type gets no row; lookups by id in like,
     * unlike, updateLike and removeMoment search this list, not items.
     */
    private List<MomentInfo> moments = new ArrayList<>();
    /**
     * Set once a page comes back shorter than MyFollowsRequest.momentCount; while true,
     * appendMoments ignores new pages and rebuilds re-add the complete row. Only setMoments clears
     * it.
     */
    private boolean reachedEnd = false;

    /**
     * Width cap in pixels passed to ImageSizeUtils.resizeImageView for moment pictures.
     */
    private int imageMaxWidth;

    /**
     * Tracks whether a TYPE_FOOT row is currently the last entry of items, so hideFooter knows it
     * may remove that last entry.
     */
    private boolean footerShown = false;
    /**
     * Passed to the detail screens that are started from the fragment with request code 1002.
     */
    private Fragment fragment;

    /**
     * Needs a live Activity, because the screen size and the image cap are computed here once.
     */
    public MomentAdapter2(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        int[] sizes = NetworkUtils.getScreenSize(activity);
        // The cap is the first entry of getScreenSize less 30dp; for example a first entry of 1080
        // with 30dp converting to 90 px gives 990.
        imageMaxWidth = sizes[0] - DensityUtils.dp2px(activity, 30.0F);
    }

    /**
     * Replaces all content with a first page. A null or empty list shows only the empty row;
     * otherwise there is one row per moment of type 0 to 3, plus the complete row when the page is
     * short.
     */
    public void setMoments(List<MomentInfo> moments) {
        // The footer must be removed through hideFooter before items.clear, so that footerShown is
        // reset; otherwise the flag would stay true and a later hideFooter would remove a real
        // row.
        hideFooter();

        reachedEnd = false;
        items.clear();
        if (moments == null || moments.size() == 0) {
            // 显示空视图
            this.moments.clear();
            items.add(new AdapterItem(null, TYPE_EMPTY));
        } else {
            // Keeps the caller's list object itself, so later appendMoments and refreshMoments
            // calls change that same list.
            this.moments = moments;
            for (MomentInfo info : this.moments) {
                // Type 0 maps to TYPE_BODY, 2 to TYPE_REPOST, 1 to TYPE_ARTICLE and 3 to TYPE_RUN;
                // any other type stays in moments but gets no row, so item positions and moment
                // indexes can differ.
                if (info.getType() == 0) {
                    items.add(new AdapterItem(info, TYPE_BODY));
                } else if (info.getType() == 2) {
                    items.add(new AdapterItem(info, TYPE_REPOST));
                } else if (info.getType() == 1) {
                    items.add(new AdapterItem(info, TYPE_ARTICLE));
                }else if (info.getType() == 3) {
                    items.add(new AdapterItem(info, TYPE_RUN));
                }
            }
            // A page shorter than the request size means nothing more follows; for example, if
            // momentCount were 10, a page of 7 sets reachedEnd and adds the complete row, while a
            // page of 10 leaves loading open.
            if (moments.size() < MyFollowsRequest.momentCount) {
                // 到头
                reachedEnd = true;
                items.add(new AdapterItem(null, TYPE_COMPLETE));
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Puts a batch of newer moments in front of the current ones and rebuilds every row;
     * reachedEnd keeps its value.
     */
    public void refreshMoments(List<MomentInfo> moments) {
        hideFooter();

        // A null or empty batch only hides the footer and leaves the existing rows and the empty
        // or complete state as they were.
        if (moments == null || moments.size() == 0) return;

        items.clear();
        // Prepending works by appending the current moments onto the passed list and adopting that
        // list; for example a current [C, D] and a passed [A, B] give [A, B, C, D], and the
        // caller's list is changed as well.
        moments.addAll(this.moments);
        this.moments = moments;

        if (this.moments.size() == 0) {
            items.add(new AdapterItem(null, TYPE_EMPTY));
        } else {
            for (MomentInfo info : this.moments) {
                if (info.getType() == 0) {
                    items.add(new AdapterItem(info, TYPE_BODY));
                } else if (info.getType() == 2) {
                    items.add(new AdapterItem(info, TYPE_REPOST));
                } else if (info.getType() == 1) {
                    items.add(new AdapterItem(info, TYPE_ARTICLE));
                }else if (info.getType() == 3) {
                    items.add(new AdapterItem(info, TYPE_RUN));
                }
            }
            // The complete row goes back at the end only when the end was already reached, because
            // items was cleared above.
            if (reachedEnd) {
                items.add(new AdapterItem(null, TYPE_COMPLETE));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Adds the next page at the bottom. The new moments are appended to moments, their rows are
     * appended to items and the complete row follows when the page is short.
     */
    public void appendMoments(List<MomentInfo> list) {
        hideFooter();

        if (list == null) return;
        // Once the end is reached, later pages are dropped; this also means no complete row is
        // sitting at the end of items when new rows are appended below.
        if (reachedEnd) return;

        // When nothing was loaded yet, the only row is the empty placeholder, which is cleared so
        // the first real rows do not appear under it; an empty page leaves the placeholder in
        // place.
        if (moments.size() == 0 && list.size() > 0) items.clear();
        moments.addAll(list);
        for (MomentInfo info : list) {
            if (info.getType() == 0) {
                items.add(new AdapterItem(info, TYPE_BODY));
            } else if (info.getType() == 2) {
                items.add(new AdapterItem(info, TYPE_REPOST));
            } else if (info.getType() == 1) {
                items.add(new AdapterItem(info, TYPE_ARTICLE));
            }else if (info.getType() == 3) {
                items.add(new AdapterItem(info, TYPE_RUN));
            }
        }
        // The same short-page test as setMoments, applied to this page alone; an empty list also
        // counts as short when momentCount is positive, so it ends loading.
        if (list.size() < MyFollowsRequest.momentCount) {
            reachedEnd = true;
            items.add(new AdapterItem(null, TYPE_COMPLETE));
        }
        notifyDataSetChanged();
    }

    /**
     * Inflates the layout for the given view type; every type that the methods here put into items
     * has a branch, and any other value returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder targetHolder = null;
        if (viewType == TYPE_BODY) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_find_body_layout, parent, false);
            targetHolder = new BodyViewHolder(view);
        } else if (viewType == TYPE_REPOST) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_find_repost_main_layout, parent, false);
            targetHolder = new RepostViewHolder(view);
        } else if (viewType == TYPE_ARTICLE) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_myaction_article_main_layout, parent, false);
            targetHolder = new ArticleViewHolder(view);
        } else if (viewType == TYPE_RUN) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_myaction_run_moment_layout, parent, false);
            targetHolder = new RunMomentViewHolder(view);
        } else if (viewType == TYPE_FOOT) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_courseinfo_foot_layout, parent, false);
            targetHolder = new FooterViewHolder(view);
        } else if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_find_empty_layout, parent, false);
            targetHolder = new EmptyViewHolder(view);
        } else if (viewType == TYPE_COMPLETE) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_myaction_complete_layout, parent, false);
            targetHolder = new CompleteViewHolder(view);
        }
        return targetHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the four content holders are bound; the footer, empty and complete rows show their
        // layouts as inflated. The cast to MomentInfo relies on content rows always carrying a
        // moment.
        if (holder instanceof BodyViewHolder) {
            ((BodyViewHolder) holder).bind((MomentInfo) items.get(position).data, position);
        } else if (holder instanceof RepostViewHolder) {
            ((RepostViewHolder) holder).bind((MomentInfo) items.get(position).data, position);
        } else if (holder instanceof ArticleViewHolder) {
            ((ArticleViewHolder) holder).bind((MomentInfo) items.get(position).data, position);
        } else if (holder instanceof RunMomentViewHolder) {
            ((RunMomentViewHolder) holder).bind((MomentInfo) items.get(position).data, position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the type stored with the row, so the footer and the placeholder rows get their own
        // holders.
        return items.get(position).getType();
    }

    /**
     * Adds a loading row at the very end and inserts it with an animation instead of a full
     * rebind; the flag stops a second footer from being added.
     */
    public void showFooter() {
        if (!footerShown) {
            int position = items.size();
            items.add(new AdapterItem(null, TYPE_FOOT));
            notifyItemInserted(position);
            footerShown = true;
        }
    }

    public void hideFooter() {
        if (footerShown) {
            // Assumes the footer is still the last row; this holds because setMoments,
            // refreshMoments and appendMoments call hideFooter before they add or clear rows.
            int position = items.size() - 1;
            items.remove(position);
            notifyItemRemoved(position);
            footerShown = false;
        }
    }

    /**
     * Holder for TYPE_BODY rows: the author header, optional text and picture, a training title, a
     * picture loaded from getFeedbackUrl, comment and like counts, and the delete control.
     */
    class BodyViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private TextView contentView;
        private ImageView momentImageView;
        private TextView titleView;
        private ImageView feedbackImageView;
        private TextView commentView;
        private View likeGroup;
        private ImageView likeImage;
        private TextView likeCountView;
        private View trainGroup;
        private View deleteView;

        public BodyViewHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.id.avatarImageView);
            nameView = view.findViewById(R.id.nameTv);
            timeView = view.findViewById(R.id.timeTv);
            contentView = view.findViewById(R.id.contentTv);
            momentImageView = view.findViewById(R.id.momentImageView);
            titleView = view.findViewById(R.id.titleTv);
            feedbackImageView = view.findViewById(R.id.feedbackImageView);
            commentView = view.findViewById(R.id.commentTv);
            likeGroup = view.findViewById(R.id.likeViewGroup);
            likeImage = view.findViewById(R.id.likeImageView);
            likeCountView = view.findViewById(R.id.likeTv);
            trainGroup = view.findViewById(R.id.trainViewGroup);
            // 删除按钮
            deleteView = view.findViewById(R.id.deleteView);
        }

        /**
         * Fills every view from the moment and sets new click listeners each time, so a recycled
         * holder never keeps the previous row's moment or position.
         */
        public void bind(final MomentInfo moment, final int position) {
            // Only types 0 and 1 change trainGroup; any other type leaves the visibility from the
            // last bind. Only type-0 moments get TYPE_BODY rows.
            if(moment.getType() == 0){
                trainGroup.setVisibility(View.VISIBLE);
            }else if(moment.getType() == 1){
                trainGroup.setVisibility(View.GONE);
            }
            Glide.with(activity).load(moment.getAvatarUrl()).dontAnimate()
                    .error(R.drawable.default_avatar)
                    .into(avatarView);
            nameView.setText(moment.getUserName() + "");
            // time
            timeView.setText(DateUtil.formatRelativeTime(moment.getCreateTime()));
            // content
            if (moment.getContent() == null || moment.getContent().equals("")) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(moment.getContent() + "");
            }
            // moment image
            if (moment.getImgUrl() == null || moment.getImgUrl().equals("") ||  moment.getImgSize() == null) {
                momentImageView.setVisibility(View.GONE);
            } else {
                // The view is made visible again, because a recycled holder may have hidden it for
                // a moment without a picture.
                momentImageView.setVisibility(View.VISIBLE);
                // size
                ImageSizeUtils.resizeImageView(activity, momentImageView, moment.getImgSize(), imageMaxWidth);
                // image
                ViewGroup.LayoutParams params = momentImageView.getLayoutParams();
                // Layout params are read after resizeImageView has sized the view, so override
                // decodes the bitmap at the displayed size; if the order were swapped, the
                // previous row's size would be used.
                Glide.with(activity).load(moment.getImgUrl()).asBitmap().override(params.width, params.height).centerCrop().dontAnimate()
                        .placeholder(R.drawable.default_thumb_icon)
                        .into(momentImageView);
            }
            // 训练标题
            titleView.setText(moment.getTitle() + "");
            // 训练心得
            Glide.with(activity).load(moment.getFeedbackUrl()).asBitmap().centerCrop().dontAnimate()
                    .into(feedbackImageView);
            // 评论数
            if (moment.getCommentCount() == 0) {
                // A count of zero shows blank text instead of "0"; the like count below follows
                // the same rule.
                commentView.setText("");
            } else {
                commentView.setText(moment.getCommentCount() + "");
            }
            // 喜欢状态
            likeImage.setImageResource(moment.getLiked() ? R.drawable.like_icon : R.drawable.unlike_icon);
            // 喜欢数
            if (moment.getLikeCount() == 0) {
                likeCountView.setText("");
            } else {
                likeCountView.setText(moment.getLikeCount() + "");
            }
            // 点击整体
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen that matches the moment type through the fragment,
                    // with request code 1002 plus the bind-time position and id; like, unlike and
                    // updateLike take the same position and id pair.
                    if (moment.getType() == 0) {
                        ActionDetailActivity.startForResultFromFragment(fragment, activity, 1002, position, moment.getId());
                    }else if(moment.getType() == 1){
                        ArticleDetailActivity.startFromFragment(fragment, activity, 1002, position, moment.getId());
                    }else if(moment.getType() == 3){
                        RunDetailActivity.startDetailFromFragment(fragment,activity, 1002, position, moment.getId());
                    }
                }
            });

            // 喜欢状态
            likeGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter does not change the like state here; it only reports the current
                    // state, and the counts change when like, unlike or updateLike is called.
                    if (listener != null)
                        if (moment.getLiked()) {
                            listener.onUnlike(position, moment.getId());
                        } else {
                            listener.onLike(position, moment.getId());
                        }
                }
            });

            // 删除
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole MomentInfo is passed, while removeMoment takes only its id.
                    if (listener != null)
                        listener.onDelete(moment);
                }
            });
        }
    }

    // 带转发动态的viewholder
    class RepostViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private TextView contentView;
        private TextView commentView;
        private View likeGroup;
        private ImageView likeImage;
        private TextView likeCountView;
        private View deleteView;
        // 转发的正文
        private View repostView;
        private ImageView thumbView;
        private TextView titleView;
        private TextView bynameView;
        // 被分享者过期
        private View repostDeletedView;

        /**
         * Looks up the outer post's views and the inner card of the shared moment, plus the view
         * shown in place of that card when the shared moment has been deleted.
         */
        public RepostViewHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.id.avatarImageView);
            nameView = view.findViewById(R.id.nameTv);
            timeView = view.findViewById(R.id.timeTv);
            contentView = view.findViewById(R.id.contentTv);

            commentView = view.findViewById(R.id.commentTv);
            likeGroup = view.findViewById(R.id.likeViewGroup);
            likeImage = view.findViewById(R.id.likeImageView);
            likeCountView = view.findViewById(R.id.likeTv);

            // 删除按钮
            deleteView = view.findViewById(R.id.deleteView);
            // 转发的正文
            repostView = view.findViewById(R.id.repostView);
            thumbView = view.findViewById(R.id.mImgView);
            titleView = view.findViewById(R.id.titleTv);
            bynameView = view.findViewById(R.id.bynameTv);
            // 被分享对象是过期的
            repostDeletedView = view.findViewById(R.id.repostdeletedView);

        }

        /**
         * Requires getRepostMoment to be non-null, since its type, deleted flag and fields are
         * read without a check.
         */
        public void bind(final MomentInfo moment, final int position) {
            Glide.with(activity).load(moment.getAvatarUrl()).dontAnimate()
                    .error(R.drawable.default_avatar)
                    .into(avatarView);
            nameView.setText(moment.getUserName() + "");

            // content
            if (moment.getContent() == null || moment.getContent().equals("")) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(moment.getContent() + "");
            }
            final RepostMomentModel repostMoment = moment.getRepostMoment();

            // time
            if (repostMoment.getMomentType() == 1) {
                // The prefix before the relative time depends on the shared moment's type: type 1
                // gets one label and every other type gets the other.
                timeView.setText("分享心得 " + DateUtil.formatRelativeTime(moment.getCreateTime()));
            } else {
                timeView.setText("分享动态 " + DateUtil.formatRelativeTime(moment.getCreateTime()));
            }

            // Both views are switched in each branch, so a recycled holder never shows the card
            // and the deleted notice together.
            if (repostMoment.getDeleted()) {
                // 分享的对象是过期的
                repostView.setVisibility(View.GONE);
                repostDeletedView.setVisibility(View.VISIBLE);
            } else {
                repostView.setVisibility(View.VISIBLE);
                repostDeletedView.setVisibility(View.GONE);
                // image
                Glide.with(activity).load(repostMoment.getThumbUrl()).dontAnimate()
                        .error(R.drawable.share_img_error).centerCrop()
                        .into(thumbView);
                titleView.setText(repostMoment.getTitle() + "");
                // The byline is built from the shared moment's author, not the author of the
                // reposting post.
                bynameView.setText("by " + repostMoment.getUserName());
            }

            // 评论数
            if (moment.getCommentCount() == 0) {
                commentView.setText("");
            } else {
                commentView.setText(moment.getCommentCount() + "");
            }
            // 喜欢状态
            likeImage.setImageResource(moment.getLiked() ? R.drawable.like_icon : R.drawable.unlike_icon);
            // 喜欢数
            if (moment.getLikeCount() == 0) {
                likeCountView.setText("");
            } else {
                likeCountView.setText(moment.getLikeCount() + "");
            }
            // 喜欢状态
            likeGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        if (moment.getLiked()) {
                            listener.onUnlike(position, moment.getId());
                        } else {
                            listener.onLike(position, moment.getId());
                        }
                }
            });
            // 点击整体
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere else on the row opens the repost itself by its own id, with
                    // request code 1002 and the bind-time position.
                    ActionShareTryDetailActivity.startForResultFromFragment(fragment, activity, 1002, position, moment.getId());
                }
            });
            // 点击被分享的正文
            repostView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the shared moment by getMomentId, with a plain start and no request
                    // code or position; types other than 0, 1 and 3 do nothing.
                    if(repostMoment.getMomentType() == 1){
                        ArticleDetailActivity.start(activity, repostMoment.getMomentId());
                    }else if(repostMoment.getMomentType() == 0){
                        ActionDetailActivity.start(activity, repostMoment.getMomentId());
                    }else if(repostMoment.getMomentType() == 3){
                        RunDetailActivity.startDetail(activity, repostMoment.getMomentId());
                    }
                }
            });
            // 点击被分享过期的正文：只拦截点击，不做处理
            repostDeletedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // 删除
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onDelete(moment);
                }
            });
        }

    }

    // 动态发布的viewholder
    class ArticleViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private TextView contentView;
        private ImageView momentImageView;
        private TextView commentView;
        private View likeGroup;
        private ImageView likeImage;
        private TextView likeCountView;
        private View deleteView;

        /**
         * Looks up the views of a TYPE_ARTICLE row; unlike the body layout, it has no title,
         * feedback picture or training group.
         */
        public ArticleViewHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.id.avatarImageView);
            nameView = view.findViewById(R.id.nameTv);
            timeView = view.findViewById(R.id.timeTv);
            contentView = view.findViewById(R.id.contentTv);
            momentImageView = view.findViewById(R.id.momentImageView);
            commentView = view.findViewById(R.id.commentTv);
            likeGroup = view.findViewById(R.id.likeViewGroup);
            likeImage = view.findViewById(R.id.likeImageView);
            likeCountView = view.findViewById(R.id.likeTv);

            // 删除按钮
            deleteView = view.findViewById(R.id.deleteView);
        }

        /**
         * Same flow as the body holder, except that a missing picture shows a default cover
         * instead of hiding the picture view.
         */
        public void bind(final MomentInfo moment, final int position) {
            Glide.with(activity).load(moment.getAvatarUrl()).dontAnimate()
                    .error(R.drawable.default_avatar)
                    .into(avatarView);
            nameView.setText(moment.getUserName() + "");
            // time
            timeView.setText("发布心得 " + DateUtil.formatRelativeTime(moment.getCreateTime()));
            // content
            if (moment.getContent() == null || moment.getContent().equals("")) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(moment.getContent() + "");
            }
            // moment image
            if (moment.getImgUrl() == null || moment.getImgUrl().equals("") || moment.getImgSize() == null) {
                // Without a picture, the view is reset to full width and 180dp tall before the
                // default cover is set, because a previous bind may have shrunk it through
                // resizeImageView.
                ViewGroup.LayoutParams params = momentImageView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = DensityUtils.dp2px(activity, 180.0F);
                momentImageView.setLayoutParams(params);
                momentImageView.setImageResource(R.drawable.article_default_cover);
            } else {
                // This view is never hidden in this holder, so the call only keeps the view
                // visible; the cover and the picture both use the space.
                momentImageView.setVisibility(View.VISIBLE);
                // size
                ImageSizeUtils.resizeImageView(activity, momentImageView, moment.getImgSize(), imageMaxWidth);
                // image
                ViewGroup.LayoutParams params = momentImageView.getLayoutParams();
                // Uses the article cover as placeholder, so loading looks the same as the
                // no-picture case.
                Glide.with(activity).load(moment.getImgUrl()).asBitmap().override(params.width, params.height).centerCrop().dontAnimate()
                        .placeholder(R.drawable.article_default_cover)
                        .into(momentImageView);
            }
            // 评论数
            if (moment.getCommentCount() == 0) {
                commentView.setText("");
            } else {
                commentView.setText(moment.getCommentCount() + "");
            }
            // 喜欢状态
            likeImage.setImageResource(moment.getLiked() ? R.drawable.like_icon : R.drawable.unlike_icon);
            // 喜欢数
            if (moment.getLikeCount() == 0) {
                likeCountView.setText("");
            } else {
                likeCountView.setText(moment.getLikeCount() + "");
            }
            // 喜欢状态
            likeGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        if (moment.getLiked()) {
                            listener.onUnlike(position, moment.getId());
                        } else {
                            listener.onLike(position, moment.getId());
                        }
                }
            });
            // 点击整体
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only type-1 moments get this holder, so in practice the type-1 branch is the
                    // one taken.
                    if (moment.getType() == 0) {
                        ActionDetailActivity.startForResultFromFragment(fragment, activity, 1002, position, moment.getId());
                    }else if(moment.getType() == 1){
                        ArticleDetailActivity.startFromFragment(fragment, activity, 1002, position, moment.getId());
                    }else if(moment.getType() == 3){
                        RunDetailActivity.startDetailFromFragment(fragment, activity, 1002, position, moment.getId());
                    }
                }
            });
            // 删除
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onDelete(moment);
                }
            });
        }
    }

    /**
     * 跑步动态类型(包含心得）
     */
    class RunMomentViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holder for TYPE_RUN rows: the post part with optional text and picture, plus a run
         * record card with a map thumbnail, title and subtitle.
         */
        private ImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        //心得部分
        private TextView contentView;
        private ImageView momentImageView;
        private TextView commentView;
        //红心
        private View likeGroup;
        private ImageView likeImage;
        private TextView likeCountView;
        //删除
        private View deleteView;
        //跑步记录部分
        private View runRecordGroup;
        private ImageView mapThumbView;
        private TextView titleView;
        private TextView subTitleView;

        /**
         * The views are found by id in the run layout; runRecordGroup is the tappable area for the
         * run record card.
         */
        public RunMomentViewHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.id.avatarImageView);
            nameView = view.findViewById(R.id.nameTv);
            timeView = view.findViewById(R.id.timeTv);
            contentView = view.findViewById(R.id.contentTv);
            momentImageView = view.findViewById(R.id.momentImageView);
            commentView = view.findViewById(R.id.commentTv);
            likeGroup = view.findViewById(R.id.likeViewGroup);
            likeImage = view.findViewById(R.id.likeImageView);
            likeCountView = view.findViewById(R.id.likeTv);
            deleteView = view.findViewById(R.id.deleteView);

            mapThumbView = view.findViewById(R.id.mapThumbImageView);
            titleView = view.findViewById(R.id.titleTv);
            subTitleView = view.findViewById(R.id.subTitleTv);
            runRecordGroup = view.findViewById(R.id.runRecordGroupView);

        }

        /**
         * Binds the post part like the body holder, then fills the run card from getTitleImg,
         * getTitle and getSubTitle.
         */
        public void bind(final MomentInfo moment, final int position) {
            Glide.with(activity).load(moment.getAvatarUrl()).dontAnimate()
                    .error(R.drawable.default_avatar)
                    .into(avatarView);
            nameView.setText(moment.getUserName() + "");
            // time
            timeView.setText(DateUtil.formatRelativeTime(moment.getCreateTime()));
            // content
            if (moment.getContent() == null || moment.getContent().equals("")) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(moment.getContent() + "");
            }
            // moment image
            if (moment.getImgUrl() == null || moment.getImgUrl().equals("") || moment.getImgSize() == null) {
                momentImageView.setVisibility(View.GONE);
            } else {
                momentImageView.setVisibility(View.VISIBLE);
                // size
                ImageSizeUtils.resizeImageView(activity, momentImageView, moment.getImgSize(), imageMaxWidth);
                // image
                ViewGroup.LayoutParams params = momentImageView.getLayoutParams();
                Glide.with(activity).load(moment.getImgUrl()).asBitmap().override(params.width, params.height).centerCrop().dontAnimate()
                        .placeholder(R.drawable.default_thumb_icon)
                        .into(momentImageView);
            }
            //跑步记录
            Glide.with(activity).load(moment.getTitleImg())
                    .dontAnimate().error(R.drawable.default_thumb_icon)
                    .into(mapThumbView);
            // The run card always shows its title and subtitle; unlike the content text, it is
            // never hidden when these are empty.
            titleView.setText(moment.getTitle() + "");
            //记录描述
            subTitleView.setText(moment.getSubTitle() + "");
            //评论
            if (moment.getCommentCount() == 0) {
                commentView.setText("");
            } else {
                commentView.setText(moment.getCommentCount() + "");
            }
            //喜欢
            likeImage.setImageResource(moment.getLiked() ? R.drawable.like_icon : R.drawable.unlike_icon);
            if (moment.getLikeCount() == 0) {
                likeCountView.setText("");
            } else {
                likeCountView.setText(moment.getLikeCount() + "");
            }
            // 点击整体
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the other holders, this row starts the detail screens from the
                    // activity with request code 1000 and no fragment; the position and id are
                    // still passed.
                    if (moment.getType() == 0) {
                        ActionDetailActivity.startForResult(activity, 1000, position, moment.getId());
                    }else if(moment.getType() == 1){
                        ArticleDetailActivity.startForResult(activity, 1000, position, moment.getId());
                    }else if(moment.getType() == 3){
                        RunDetailActivity.startDetailForResult(activity, 1000, position, moment.getId());
                    }
                }
            });

            // 喜欢状态
            likeGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (moment.getLiked()) {
                            listener.onUnlike(position, moment.getId());
                        } else {
                            listener.onLike(position, moment.getId());
                        }
                    }
                }
            });

            // 删除
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onDelete(moment);
                }
            });

            // 跑步记录
            runRecordGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The run card does not open a detail screen; it hands getTitleUrl to
                    // TraceMapUtils.openUri.
                    TraceMapUtils.openUri(activity,moment.getTitleUrl());
                }
            });
        }

    }

    /**
     * The footer, empty and complete holders need no fields; their rows only show the inflated
     * layout.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    class CompleteViewHolder extends RecyclerView.ViewHolder {
        public CompleteViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Syncs one moment with values returned from elsewhere: the liked flag, the comment count and
     * a like count adjusted by one when the flag changes, then redraws its row if position still
     * points at it.
     */
    public void updateLike(int position, String momentId, boolean liked, int commentCount) {
        MomentInfo targetMoment = null;
        for (int i = 0; i < moments.size(); i++) {
            String curId = moments.get(i).getId();
            if (curId != null && curId.equals(momentId)) {
                // target
                targetMoment = moments.get(i);
                // The count moves only when the state actually flips; for example, liked with 5
                // likes and liked=false gives 4, liked=true gives 6 from an unliked 5, and an
                // unchanged state keeps the count.
                if (targetMoment.getLiked() && !liked) {
                    // unlike
                    targetMoment.setLikeCount(targetMoment.getLikeCount() - 1);
                } else if (!targetMoment.getLiked() && liked) {
                    // like
                    targetMoment.setLikeCount(targetMoment.getLikeCount() + 1);
                }
                // The comment count is replaced outright, not adjusted.
                targetMoment.setCommentCount(commentCount);
                targetMoment.setLiked(liked);
                // The object is changed in place and written back to the same index; rows built
                // from this list hold the same instances, so their data changes too.
                moments.set(i, targetMoment);
                break;
            }
        }
        if (targetMoment != null) {
            // 判断当前是否是目标position
            AdapterItem adapterItem = position >= 0 && position < items.size() ? items.get(position) : null;
            // The position comes from bind time and may be stale after rows were added or removed,
            // so the row is redrawn only if it still holds this id; if not, the data is updated
            // but nothing is redrawn.
            if (adapterItem != null) {
                MomentInfo curMoment = (MomentInfo) adapterItem.getData();
                if (curMoment != null && curMoment.getId() != null && curMoment.getId().equals(momentId)) {
                    items.get(position).setData(targetMoment);
                    notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * Marks a moment liked and adds one to its count, then redraws the row at position if that row
     * still holds the moment; an unknown id does nothing.
     */
    public void like(int position, String momentId) {
        MomentInfo targetMoment = null;
        for (int i = 0; i < moments.size(); i++) {
            String curId = moments.get(i).getId();
            if (curId != null && curId.equals(momentId)) {
                // target
                targetMoment = moments.get(i);
                // Returning on an already-liked moment stops double counting; for example, 3 likes
                // become 4 on the first call and stay 4 on a repeat call.
                if (targetMoment.getLiked()) return;
                targetMoment.setLiked(true);
                targetMoment.setLikeCount(targetMoment.getLikeCount() + 1);
                moments.set(i, targetMoment);
                break;
            }
        }
        if (targetMoment != null) {
            // 判断当前是否是目标position
            AdapterItem adapterItem = position >= 0 && position < items.size() ? items.get(position) : null;
            if (adapterItem != null) {
                MomentInfo curMoment = (MomentInfo) adapterItem.getData();
                if (curMoment != null && curMoment.getId() != null && curMoment.getId().equals(momentId)) {
                    items.get(position).setData(targetMoment);
                    notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * The reverse of like: clears the liked flag and subtracts one, and redraws only when position
     * still holds this id.
     */
    public void unlike(int position, String momentId) {
        MomentInfo targetMoment = null;
        for (int i = 0; i < moments.size(); i++) {
            String curId = moments.get(i).getId();
            if (curId != null && curId.equals(momentId)) {
                // target
                targetMoment = moments.get(i);
                // A moment that is already unliked is left alone, so repeated calls never lower
                // the count twice.
                if (!targetMoment.getLiked()) return;
                targetMoment.setLiked(false);
                targetMoment.setLikeCount(targetMoment.getLikeCount() - 1);
                moments.set(i, targetMoment);
                break;
            }
        }
        if (targetMoment != null) {
            // 判断当前是否是目标position
            AdapterItem adapterItem = position >= 0 && position < items.size() ? items.get(position) : null;
            if (adapterItem != null) {
                MomentInfo curMoment = (MomentInfo) adapterItem.getData();
                if (curMoment != null && curMoment.getId() != null && curMoment.getId().equals(momentId)) {
                    items.get(position).setData(targetMoment);
                    notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * Callbacks for row taps: like and unlike give the bind-time position and the moment id, and
     * delete gives the whole moment.
     */
    public interface OnMomentActionListener {
        void onLike(int position, String momentId);

        void onUnlike(int position, String momentId);

        void onDelete(MomentInfo moment);
    }

    /**
     * The same effect as assigning the public listener field; a null argument turns the like and
     * delete taps into no-ops.
     */
    public void setActionListener(OnMomentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a new list without the given id and then rebuilds every row from it; the empty row
     * replaces everything if none are left.
     */
    public void removeMoment(String momentId) {
        List<MomentInfo> moments = new ArrayList<>();
        //遍历去除对应momentid的动态
        for (int i = 0; i < this.moments.size(); i++) {
            String curId = this.moments.get(i).getId();
            // An entry is kept only when its id is non-null and differs from momentId, so moments
            // with a null id are dropped as well.
            if (curId != null && !curId.equals(momentId)) {
                moments.add(this.moments.get(i));
            }
        }
        this.moments = moments;
        //重新加载
        items.clear();
        if (this.moments == null || this.moments.size() == 0) {
            // 显示空视图
            this.moments.clear();
            items.add(new AdapterItem(null, TYPE_EMPTY));
        } else {
            for (MomentInfo info : this.moments) {
                if (info.getType() == 0) {
                    items.add(new AdapterItem(info, TYPE_BODY));
                } else if (info.getType() == 2) {
                    items.add(new AdapterItem(info, TYPE_REPOST));
                } else if (info.getType() == 1) {
                    items.add(new AdapterItem(info, TYPE_ARTICLE));
                }else if (info.getType() == 3) {
                    items.add(new AdapterItem(info, TYPE_RUN));
                }
            }
            // reachedEnd is not changed by a removal, so the complete row comes back only if the
            // end had been reached before.
            if (reachedEnd) {
                items.add(new AdapterItem(null, TYPE_COMPLETE));
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Lets callers skip requesting another page once a short page has arrived.
     */
    public boolean isReachedEnd() {
        return reachedEnd;
    }

    /**
     * Gives the id at the front of moments, the end that refreshMoments grows; it returns null
     * when nothing is loaded.
     */
    public String firstMomentId() {
        if (moments == null || moments.size() == 0) return null;
        return moments.get(0).getId();
    }

    /**
     * Gives the id at the back of moments, the end that appendMoments grows; it returns null when
     * nothing is loaded.
     */
    public String lastMomentId() {
        if (moments == null || moments.size() == 0) return null;
        return moments.get(moments.size() - 1).getId();
    }

}
