/*
 * Backs a feed list shown in a StaggeredGridLayoutManager, made of an optional banner carousel, a
 * run of moment cards and at most one status row at the end: a loading footer, an empty notice or
 * an end-of-list marker. setData rebuilds the rows from a BestTimeLineModel, and appendData adds
 * the next page of moments; both remove the loading footer first. showFooter and hideFooter add
 * and remove that footer at the tail. Paging stops once a page is shorter than
 * ChoiceFindRequest.momentCount, tracked by noMore. Like taps go out through OnMomentLikeListener,
 * and the caller reports back through onLikeMoment, onUnlikeMoment or updateMomentState. Those
 * methods change the MomentInfo held in the row and refresh only that row.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.lormevio.sports.fitness.widget.CardGallery;
import com.pelrorex.tryfits.common.data.RequestDatas.ChoiceFindRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.BannerInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.BestTimeLineModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
import com.pelrorex.tryfits.common.utils.DummyLog;

import java.util.ArrayList;
import java.util.List;

//发现-精选
public class FindChoiceAdapter extends RecyclerView.Adapter {

    /**
     * Row types. HEAD, FOOT, EMPTY and COMPLETE rows are made full span in onBindViewHolder, while
     * MOMENT rows fill single columns.
     */
    public static final int TYPE_HEAD = 1;
    public static final int TYPE_MOMENT = 2;
    public static final int TYPE_FOOT = 3;
    public static final int TYPE_EMPTY = 4;
    public static final int TYPE_COMPLETE = 5;
    /**
     * Rows in display order, with the banner list, a MomentInfo or null as payload depending on
     * the type.
     */
    private List<AdapterItem> items = new ArrayList<>();
    private Context context;
    /**
     * Replaced by the model's banner list in setData; it only decides whether a head row is added.
     */
    private List<BannerInfo> banners = new ArrayList<>();
    /**
     * All moments loaded so far, in order. appendData adds to this same list object, and
     * getFirstId and getLastId read its two ends.
     */
    private List<MomentInfo> moments = new ArrayList<>();

    /**
     * Set when a short page arrives or markNoMore is called. While set, appendData does nothing,
     * and setData clears it again.
     */
    private boolean noMore = false;
    /**
     * True while the last row is the TYPE_FOOT loading row. hideFooter relies on that row being
     * last.
     */
    private boolean footerShown = false;

    /**
     * Passed to the detail screens opened from moment taps.
     */
    private Fragment fragment;

    //点赞的监听接口
    public OnMomentLikeListener listener;

    public FindChoiceAdapter(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    /**
     * Rebuilds every row from a fresh model. hideFooter runs before the clear so that footerShown
     * is reset; otherwise a later hideFooter would remove a real row. A null model leaves the rows
     * as they are, apart from the footer. With banners, three moments and a page size above three,
     * the rows are HEAD, MOMENT, MOMENT, MOMENT, COMPLETE; with banners and no moments they are
     * HEAD, EMPTY.
     */
    public void setData(BestTimeLineModel model) {
        hideFooter();
        if (model != null) {
            //移除所有元素
            items.clear();
            //添加banners
            this.banners = model.getBanners();
            if (banners != null && banners.size() != 0) {
                items.add(new AdapterItem(banners, TYPE_HEAD));
            }
            this.moments = model.getMoments();
            // A full page leaves paging open, so appendData may add more.
            noMore = false;
            //添加动态
            if (moments != null && moments.size() != 0) {
                for (MomentInfo moment : moments) {
                    items.add(new AdapterItem(moment, TYPE_MOMENT));
                }
                // A page shorter than the request size means the server has nothing further. With
                // a page size of 10, a page of 7 adds the COMPLETE row and blocks later appends.
                if (moments.size() < ChoiceFindRequest.momentCount) {
                    noMore = true;
                    items.add(new AdapterItem(null, TYPE_COMPLETE));
                }
            } else {
                items.add(new AdapterItem(null, TYPE_EMPTY));
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Same as setData: the rows are replaced, not merged.
     */
    public void refresh(BestTimeLineModel model) {
        setData(model);
    }

    /**
     * Adds the next page after the existing rows. It is ignored when the model is null or noMore
     * is set, so nothing is ever placed after a COMPLETE row. A null moment list changes nothing.
     * An empty list ends paging at once when momentCount is positive, because 0 is below it.
     */
    public void appendData(BestTimeLineModel model) {
        hideFooter();
        if (model != null && !noMore) {
            List<MomentInfo> newMoments = model.getMoments();
            if (newMoments != null) {
                // moments can be null when the model last given to setData had no moment list.
                if (moments == null) {
                    moments = new ArrayList<>();
                }
                moments.addAll(newMoments);
                //添加新的moment
                for (MomentInfo moment : newMoments) {
                    items.add(new AdapterItem(moment, TYPE_MOMENT));
                }
                if (newMoments.size() < ChoiceFindRequest.momentCount) {
                    noMore = true;
                    items.add(new AdapterItem(null, TYPE_COMPLETE));
                }
                //刷新
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Stops further appends without adding a COMPLETE row.
     */
    public void markNoMore() {
        this.noMore = true;
    }

    public boolean isNoMore() {
        return noMore;
    }

    /**
     * Appends the loading row once, and repeated calls do nothing while it is shown. The old size
     * is the index the new row takes, which is what notifyItemInserted needs.
     */
    public void showFooter() {
        if (!footerShown) {
            int position = items.size();
            items.add(new AdapterItem(null, TYPE_FOOT));
            notifyItemInserted(position);
            footerShown = true;
        }
    }

    /**
     * Removes the last row on the assumption that it is the footer added by showFooter. The
     * footerShown guard makes extra calls do nothing.
     */
    public void hideFooter() {
        if (footerShown) {
            int position = items.size() - 1;
            items.remove(position);
            notifyItemRemoved(position);
            footerShown = false;
        }
    }

    /**
     * Id of the last moment in load order, or null when none are loaded.
     */
    public String getLastId() {
        if (moments != null && moments.size() != 0) {
            MomentInfo moment = moments.get(moments.size() - 1);
            return moment.getId();
        }
        return null;
    }

    /**
     * Id of the first moment in load order, or null when none are loaded.
     */
    public String getFirstId() {
        if (moments != null && moments.size() != 0) {
            MomentInfo moment = moments.get(0);
            return moment.getId();
        }
        return null;
    }

    /**
     * Applies a moment's like and comment state reported from elsewhere. The row must still hold a
     * MomentInfo with the same id, so a position that no longer points at that moment changes
     * nothing. The like count moves only when the liked flag flips. With liked false and a count
     * of 4, like=true gives 5; with liked already true, like=true leaves 4. The comment count is
     * overwritten, not adjusted.
     */
    public void updateMomentState(int position, String id, boolean like, int commentCount) {
        if (position < items.size()) {
            AdapterItem item = items.get(position);
            if (item != null && item.getData() instanceof MomentInfo) {
                MomentInfo momentInfo = (MomentInfo) item.getData();
                if (momentInfo != null && momentInfo.getId() != null && momentInfo.getId().equals(id)) {
                    if (!momentInfo.getLiked() && like) {
                        momentInfo.setLikeCount(momentInfo.getLikeCount() + 1);
                    } else if (momentInfo.getLiked() && !like) {
                        momentInfo.setLikeCount(momentInfo.getLikeCount() - 1);
                    }
                    momentInfo.setLiked(like);
                    momentInfo.setCommentCount(commentCount);
                    notifyItemChanged(position);
                }
            }
        }
    }

    //点赞
    public void onLikeMoment(int position, String id) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        AdapterItem item = items.get(position);
        if (item != null && item.getData() instanceof MomentInfo) {
            MomentInfo momentInfo = (MomentInfo) item.getData();
            if (momentInfo != null && momentInfo.getId() != null && momentInfo.getId().equals(id)) {
                if (!momentInfo.getLiked()) {
                    momentInfo.setLiked(true);
                    momentInfo.setLikeCount(momentInfo.getLikeCount() + 1);
                    notifyItemChanged(position);
                }
            }
        }
    }

    //取消赞
    public void onUnlikeMoment(int position, String id) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        AdapterItem item = items.get(position);
        if (item != null && item.getData() instanceof MomentInfo) {
            MomentInfo momentInfo = (MomentInfo) item.getData();
            if (momentInfo != null && momentInfo.getId() != null && momentInfo.getId().equals(id)) {
                if (momentInfo.getLiked()) {
                    momentInfo.setLiked(false);
                    momentInfo.setLikeCount(momentInfo.getLikeCount() - 1);
                    notifyItemChanged(position);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for view types outside the five constants.
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == TYPE_HEAD) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_find_choice_head_layout,parent,false);
            viewHolder = new HeadViewHolder(itemView);
        } else if (viewType == TYPE_MOMENT) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_find_choice_body_layout,parent,false);
            viewHolder = new MomentViewHolder(itemView);
        } else if (TYPE_EMPTY == viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_myaction_empty_main_layout, parent, false);
            viewHolder = new EmptyViewHolder(itemView);
        } else if (TYPE_FOOT == viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_courseinfo_foot_layout, parent,false);
            viewHolder = new FootViewHolder(itemView);
        } else if(TYPE_COMPLETE == viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_myaction_complete_layout, parent,false);
            viewHolder = new CompleteViewHolder(itemView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HeadViewHolder) {
            // A new full-span params object replaces whatever the holder had, so the banner
            // carousel stretches across all columns.
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                    StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT
            );
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);

            HeadViewHolder headViewHolder = (HeadViewHolder) holder;
            List<BannerInfo> banners = (List<BannerInfo>) items.get(position).data;
            headViewHolder.bindBanners(banners);
        } else if (holder instanceof MomentViewHolder) {
            // Moment rows keep their default params, so each card takes one column.
            MomentViewHolder momentHolder = (MomentViewHolder) holder;
            MomentInfo moment = (MomentInfo) items.get(position).data;
            momentHolder.bindMoment(moment, position);
        } else if (holder instanceof FootViewHolder) {
            // The footer, empty and complete rows get the same full-span treatment and need no
            // data binding.
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                    StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT
            );
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);
        } else if (holder instanceof EmptyViewHolder) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                    StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT
            );
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);
        } else if (holder instanceof CompleteViewHolder) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                    StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT
            );
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    //设置监听
    public void setListener(OnMomentLikeListener listener) {
        this.listener = listener;
    }

    /**
     * Hosts a horizontal RecyclerView of banner cards. Its adapter and CardGalleryAttacher are
     * created once per holder, and binding only swaps the banner list.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView bannerRecycler;
        private CardGallery.CardGalleryAttacher cardAttacher;
        private BannerAdapter bannerAdapter;

        public HeadViewHolder(View itemView) {
            super(itemView);

            bannerRecycler = (RecyclerView) itemView.findViewById(R.id.cardRecyclerView);
            bannerRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            bannerAdapter = new BannerAdapter();
            bannerRecycler.setAdapter(bannerAdapter);

            cardAttacher = new CardGallery.CardGalleryAttacher();
            // The start position is set before attaching, so the gallery begins at the first card.
            cardAttacher.setStartPosition(0);
            cardAttacher.attachToRecyclerView(bannerRecycler);

        }

        public void bindBanners(List<BannerInfo> banners) {
            bannerAdapter.setBanners(banners);
            DummyLog.log("HeadViewHolder initViews");
        }
    }

    class MomentViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;

        private TextView nameView;

        private TextView contentView;

        private ImageView momentImageView;

        private TextView commentView;

        private ImageView likeImageView;

        private TextView likeView;

        private View likeGroup;

        public MomentViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.avatarImageView);
            nameView = (TextView) itemView.findViewById(R.id.nameTv);
            contentView = (TextView) itemView.findViewById(R.id.contentTv);
            momentImageView = (ImageView) itemView.findViewById(R.id.momentImageView);
            commentView = (TextView) itemView.findViewById(R.id.commentTv);
            likeImageView = (ImageView) itemView.findViewById(R.id.likeImageView);
            likeView = (TextView) itemView.findViewById(R.id.likeTv);
            likeGroup = itemView.findViewById(R.id.likeViewGroup);
        }

        /**
         * Fills one feed card. Without a small image, the text may use up to 8 lines and the image
         * view is hidden. With an image, the text is cut to 2 lines and the image is shown, so
         * card heights vary between columns.
         */
        public void bindMoment(final MomentInfo moment, final int position) {
            Glide.with(context).load(moment.getAvatarUrl()).dontAnimate().error(R.drawable.default_avatar).into(avatarView);
            nameView.setText(""+moment.getUserName());
            // A null content becomes an empty string, so the text view never receives null.
            String content = moment.getContent() == null?"":moment.getContent();
            if (moment.getsImgUrl() == null || moment.getsImgUrl().equals("")) {
                contentView.setMaxLines(8);
                contentView.setText(content);
                momentImageView.setVisibility(View.GONE);
            } else {
                momentImageView.setVisibility(View.VISIBLE);
                Glide.with(context).load(moment.getsImgUrl()).asBitmap().centerCrop().dontAnimate().placeholder(R.drawable.default_thumb_icon).into(momentImageView);
                contentView.setMaxLines(2);
                contentView.setText(content);
            }
            // A count of zero shows blank text instead of 0; the like count below does the same.
            if (moment.getCommentCount() != 0) {
                commentView.setText(""+moment.getCommentCount());
            } else {
                commentView.setText("");
            }
            if (moment.getLikeCount() != 0) {
                likeView.setText(""+moment.getLikeCount());
            } else {
                likeView.setText("");
            }
            likeImageView.setImageResource(moment.getLiked() ? R.drawable.like_icon : R.drawable.unlike_icon);

            // The listener decides what happens, and the adapter changes nothing itself. The liked
            // flag is read at tap time, so once onLikeMoment has marked the moment liked, the next
            // tap reports onUnlike.
            likeGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FindChoiceAdapter.this.listener != null) {
                        if (moment.getLiked()) {
                            FindChoiceAdapter.this.listener.onUnlike(position, moment.getId());
                        } else {
                            FindChoiceAdapter.this.listener.onLike(position, moment.getId());
                        }
                    }
                }
            });

            // Types 0 to 3 open four different detail screens. Each receives the fragment, request
            // code 1001, this row's position and the moment id, and any other type ignores the
            // tap.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moment.getType() == 0) {
                        ActionDetailActivity.startForResultFromFragment(
                                fragment, context, 1001, position, moment.getId());
                    } else if (1 == moment.getType()) {
                        ArticleDetailActivity.startFromFragment(
                                fragment, context, 1001, position, moment.getId());
                    } else if (2 == moment.getType()) {
                        ActionShareTryDetailActivity.startForResultFromFragment(
                                fragment, context, 1001, position, moment.getId());
                    } else if (3 == moment.getType()) {
                        RunDetailActivity.startDetailFromFragment(
                                fragment, context, 1001, position, moment.getId());
                    }
                }
            });
        }
    }

    /**
     * The footer, empty and complete holders show fixed layouts and hold no views to bind.
     */
    class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    class CompleteViewHolder extends RecyclerView.ViewHolder {
        public CompleteViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Adapter for the carousel inside the head row. It uses the outer adapter's context and hands
     * every card view to one CardGalleryHelper, on create with the parent and on bind with the
     * position and total count.
     */
    class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<BannerInfo> banners = new ArrayList<>();
        private CardGallery.CardGalleryHelper cardHelper = new CardGallery.CardGalleryHelper();

        /**
         * Keeps the passed list itself. setData adds a head row only for a non-null, non-empty
         * list, so getItemCount never reads null through this path.
         */
        public void setBanners(List<BannerInfo> banners) {
            this.banners = banners;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_card_item_layout, parent, false);
            cardHelper.onCreateView(parent, itemView);
            return new BannerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            cardHelper.onBindView(holder.itemView, position, getItemCount());
            DummyLog.log("CardAdapter onBindViewHolder position = " + position + " count = " + getItemCount());
            if (holder instanceof BannerViewHolder) {
                BannerViewHolder viewHolder = (BannerViewHolder) holder;
                BannerInfo banner = banners.get(position);
                viewHolder.bindBanner(banner);
            }
        }

        @Override
        public int getItemCount() {
            return banners.size();
        }

        class BannerViewHolder extends RecyclerView.ViewHolder {

            private ImageView imageView;

            private TextView titleView;

            public BannerViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.mImageView);
                titleView = (TextView) itemView.findViewById(R.id.mTitleTv);
            }

            /**
             * The cover falls back to default_thumb_icon on a load error. Tapping the image passes
             * the banner's url to TraceMapUtils.openUri, and the title goes through concatenation,
             * so a null title shows as null.
             */
            public void bindBanner(final BannerInfo banner) {
                Glide.with(context)
                        .load(banner.getCoverUrl())
                        .dontAnimate()
                        .centerCrop()
                        .error(R.drawable.default_thumb_icon)
                        .into(imageView);

                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        TraceMapUtils.openUri(context, banner.getUrl());
                    }
                });

                titleView.setText(""+banner.getTitle());
            }
        }
    }

    /**
     * Callback for like taps. The position and id it receives are the ones onLikeMoment,
     * onUnlikeMoment and updateMomentState check before changing a row.
     */
    public interface OnMomentLikeListener {
        public void onLike(int position, String id);
        public void onUnlike(int position, String id);
    }

}
