/*
 * Shows a user's articles in one swipeable list on top of LoadMoreRecyclerAdapter: local drafts
 * (ArticleEditModel) fill the first positions and published moments (MomentInfo) follow, with the
 * two list sizes deciding each position's view type. Both kinds inflate the same
 * articles_my_item_layout, a swipe layout with edit and remove buttons. Open or closed swipe state
 * lives in swipeItemManager, to which the open, close and swipe-mode methods forward. Remove taps
 * are only reported through ArticleClickListener, removeItem drops an entry from the matching
 * list, and a tap on a row's surface first closes any open row before opening an editor or detail
 * screen.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.ArticleDetailActivity;
import com.lormevio.sports.fitness.activity.EditArticleActivity;
import com.lormevio.sports.fitness.adapter.loadmore.LoadMoreRecyclerAdapter;
import com.lormevio.sports.fitness.widget.swipelayout.SwipeLayout;
import com.lormevio.sports.fitness.widget.swipelayout.manager.SwipeItemManagerImpl;
import com.lormevio.sports.fitness.widget.swipelayout.interfaces.SwipeAdapterInterface;
import com.lormevio.sports.fitness.widget.swipelayout.interfaces.SwipeItemManagerInterface;
import com.lormevio.sports.fitness.widget.swipelayout.util.SwipeAttributes.SwipeMode;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticleEditModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;

import java.util.ArrayList;
import java.util.List;

public class MomentArticleAdapter extends LoadMoreRecyclerAdapter implements SwipeItemManagerInterface, SwipeAdapterInterface {
    private static final int TYPE_MOMENT = 1;
    private static final int TYPE_EDIT = 2;

    /**
     * Receives remove taps: onEditClick for a draft with its current layout position, its
     * bind-time position and its database id, and onMomentClick for a moment with its bind-time
     * position and id.
     */
    public interface ArticleClickListener {

        void onEditClick(int editPosition, int position, Long id);

        void onMomentClick(int position, String id);
    }

    /**
     * The given list becomes the adapter's moments list itself, not a copy.
     */
    public MomentArticleAdapter(Context context, List<MomentInfo> moments) {
        super(context);
        this.moments = moments;
    }

    /**
     * Drafts; null until setData, which the count helpers treat as zero items.
     */
    List<ArticleEditModel> editArticles;
    List<MomentInfo> moments;

    public void setListener(ArticleClickListener listener) {
        this.listener = listener;
    }

    ArticleClickListener listener;

    /**
     * Built with this adapter and tracks which row positions have their swipe layout open.
     */
    public SwipeItemManagerImpl swipeItemManager = new SwipeItemManagerImpl(this);

    /**
     * Copies both lists' contents into the adapter's own lists, creating them when absent, then
     * clears all open swipe states so positions opened before the reload are not kept open against
     * new rows.
     */
    public void setData(List<MomentInfo> moments, List<ArticleEditModel> editArticles) {

        if (this.moments == null) {
            this.moments = new ArrayList<>();
        }
        this.moments.clear();
        this.moments.addAll(moments);

        if (this.editArticles == null) {
            this.editArticles = new ArrayList<>();
        }
        this.editArticles.clear();
        this.editArticles.addAll(editArticles);
        this.swipeItemManager.clearOpenStates();
        notifyDataSetChanged();
    }

    /**
     * Appends moments after the existing ones; drafts stay in front and open swipe states are
     * kept.
     */
    public void addMoments(List<MomentInfo> moments) {
        if (this.moments == null) {
            this.moments = new ArrayList<>();
        }
        this.moments.addAll(moments);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Both view types use the same layout and differ only in holder class; any other type gets
        // null.
        View view = LayoutInflater.from(context).inflate(R.layout.articles_my_item_layout, parent, false);
        if (viewType == TYPE_MOMENT) {
            return new MomentViewHolder(view);
        } else if (viewType == TYPE_EDIT) {
            return new ArticleEditViewHolder(view);
        }
        return null;
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MomentViewHolder) {
            MomentViewHolder viewHolder = (MomentViewHolder) holder;
            viewHolder.bind(position);
        } else if (holder instanceof ArticleEditViewHolder) {
            ArticleEditViewHolder editViewHolder = (ArticleEditViewHolder) holder;
            editViewHolder.bind(position);
        }
    }

    @Override
    public int getDataCount() {
        return getEditCount() + getMomentCount();
    }


    // Drafts come first, published moments follow them.
    @Override
    protected int getBaseItemViewType(int position) {
        // With 2 drafts and 3 moments, positions 0 and 1 are TYPE_EDIT, 2 to 4 are TYPE_MOMENT,
        // and position 5 or later is answered by the inherited getItemViewType.
        int editCount = getEditCount();
        int momentCount = getMomentCount();
        if (position < editCount) {
            return TYPE_EDIT;
        } else if (position >= editCount && position < editCount + momentCount) {
            return TYPE_MOMENT;
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * The position is in adapter terms: below the draft count it removes that draft, otherwise it
     * removes the moment at position minus the draft count, so with 2 drafts position 3 removes
     * moments[1]. The swipe manager is then told which position went away.
     */
    public void removeItem(int position) {
        int editCount = getEditCount();
        if (position < editCount) {
            editArticles.remove(position);
        } else if (getItemCount() > position) {
            moments.remove(position - editCount);
        }
        swipeItemManager.onItemRemoved(position);
    }

    /**
     * Null lists count as zero, so counts and view types work before setData.
     */
    private int getEditCount() {
        return editArticles == null ? 0 : editArticles.size();
    }

    private int getMomentCount() {
        return moments == null ? 0 : moments.size();
    }

    /**
     * Returns the id of the last moment, ignoring drafts, or an empty string when there are none.
     */
    public String getLastId() {
        return moments != null && moments.size() > 0 ? moments.get(moments.size() - 1).getId() : "";
    }

    class ArticleEditViewHolder extends BaseArticleViewHolder {

        public ArticleEditViewHolder(View itemView) {
            super(itemView);
        }

        void bind(int position) {
            if (position != RecyclerView.NO_POSITION && getEditCount() >= position) {
                // Swipe mode and registration with swipeItemManager are redone on each bind
                // because the holder may now show a different position.
                swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                swipeItemManager.bindSwipeLayout(itemView, position);
                final ArticleEditModel article = editArticles.get(position);
                // The draft cover is a local path, so it is loaded as a file URI.
                Glide.with(context).load("file://" + article.getCoverUrl()).centerCrop().error(R.drawable.default_thumb_icon).dontAnimate().into(thumbImage);
                String text = "草稿：" + article.getTitle();
                SpannableString spannableString = new SpannableString(text);
                // Colours the prefix up to and including the full-width colon in #a4a4a4, leaving
                // the title itself in the default colour.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#a4a4a4")), 0, text.indexOf("：") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleView.setText(spannableString);
                // Drafts have no reader stats, so the user row and view count are hidden.
                userContainer.setVisibility(View.GONE);
                lookCountView.setVisibility(View.GONE);

                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EditArticleActivity.startWithDbId(context, article.getId());
                    }
                });

                removeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getLayoutPosition is read at tap time, while position is the value from
                        // bind time; both go to the listener.
                        int layoutPosition = getLayoutPosition();
                        if (listener != null) {
                            listener.onEditClick(layoutPosition, position, article.getId());
                        }
                    }
                });

                surfaceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap on the surface while any row is swiped open only closes it;
                        // otherwise it opens the draft editor by its database id.
                        if (!closeIfOpen()) {
                            EditArticleActivity.startWithDbId(context, article.getId());
                        }
                    }
                });
            }
        }

    }

    class MomentViewHolder extends BaseArticleViewHolder {

        public MomentViewHolder(View itemView) {
            super(itemView);
        }

        void bind(int position) {
            if (position != RecyclerView.NO_POSITION) {
                int editCount = getEditCount();
                // A moment's index in moments is its adapter position minus the draft count.
                if (editCount <= position && (moments != null && moments.size() >= position - editCount)) {
                    swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                    swipeItemManager.bindSwipeLayout(itemView, position);
                    final MomentInfo moment = moments.get(position - editCount);
                    Glide.with(context).load(moment.getsImgUrl()).centerCrop().error(R.drawable.default_thumb_icon).dontAnimate().into(thumbImage);
                    titleView.setText(moment.getTitle());
                    userContainer.setVisibility(View.VISIBLE);
                    // A null or zero read count shows the label with no number, and null or zero
                    // comment and like counts show empty text.
                    boolean lookNum = moment.getReadCount() != null && moment.getReadCount() != 0;
                    String lookData = lookNum ? "浏览 " + moment.getReadCount() : "浏览 ";
                    lookCountView.setText(lookData);

                    boolean commentNum = moment.getCommentCount() != null && moment.getCommentCount() != 0;
                    String commentData = commentNum ? moment.getCommentCount() + "" : "";
                    commentCountView.setText(commentData);

                    boolean likeNum = moment.getLikeCount() != null && moment.getLikeCount() != 0;
                    String likeData = likeNum ? moment.getLikeCount() + "" : "";
                    likeCountView.setText(likeData);

                    editButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Published moments reopen in the editor by their article id, while
                            // drafts use their database id.
                            EditArticleActivity.startWithArticleId(context, moment.getId());

                        }
                    });

                    removeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onMomentClick(position, moment.getId());
                            }
                        }
                    });
                    surfaceView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!closeIfOpen()) {
                                // Same close-first rule as for drafts; with no row open it opens
                                // the article detail screen.
                                ArticleDetailActivity.start(context, moment.getId());
                            }
                        }
                    });
                }
            }
        }
    }

    class BaseArticleViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        View swipeRight;
        View surfaceView;
        ImageView thumbImage;
        TextView titleView;
        View userContainer;
        TextView lookCountView;
        TextView commentCountView;
        TextView likeCountView;
        TextView editButton;
        TextView removeButton;

        /**
         * Looks up the views shared by drafts and moments once per holder.
         */
        public BaseArticleViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe_layout);
            swipeRight = itemView.findViewById(R.id.swipe_right);
            surfaceView = itemView.findViewById(R.id.swipe_surfaceview);
            thumbImage = (ImageView) itemView.findViewById(R.id.articles_thumb_img);
            titleView = (TextView) itemView.findViewById(R.id.articles_title);
            userContainer = itemView.findViewById(R.id.articles_user_container);
            lookCountView = (TextView) itemView.findViewById(R.id.articles_users_look_count);
            commentCountView = (TextView) itemView.findViewById(R.id.articles_users_comment_count);
            likeCountView = (TextView) itemView.findViewById(R.id.articles_users_like_count);
            editButton = (TextView) itemView.findViewById(R.id.articles_edit);
            removeButton = (TextView) itemView.findViewById(R.id.articles_remove);
        }
    }

    /**
     * Every position uses the same swipe layout id.
     */
    @Override
    public int getSwipeLayoutId(int position) {
        return R.id.swipe_layout;
    }

    @Override
    public void notifyDataChanged() {
        // Redraws the whole list through the RecyclerView adapter.
        super.notifyDataSetChanged();
    }

    @Override
    public void closeItem(int position) {
        // From here to setSwipeMode each method only forwards to swipeItemManager, so open state
        // has a single owner.
        this.swipeItemManager.closeItem(position);
    }

    @Override
    public void onItemRemoved(int position) {
        this.swipeItemManager.onItemRemoved(position);
    }

    @Override
    public void addOpenLayout(SwipeLayout layout) {
        this.swipeItemManager.addOpenLayout(layout);
    }

    @Override
    public void closeAllItems() {
        this.swipeItemManager.closeAllItems();
    }

    @Override
    public List<Integer> getOpenPositions() {
        return this.swipeItemManager.getOpenPositions();
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        return this.swipeItemManager.getOpenLayouts();
    }

    @Override
    public void removeOpenLayout(SwipeLayout layout) {
        this.swipeItemManager.removeOpenLayout(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return this.swipeItemManager.isOpen(position);
    }

    @Override
    public SwipeMode getSwipeMode() {
        return this.swipeItemManager.getSwipeMode();
    }

    @Override
    public void setSwipeMode(SwipeMode mode) {
        this.swipeItemManager.setSwipeMode(mode);
    }

    // Closes all open swipe items; returns true if any item was open.
    public boolean closeIfOpen() {
        List<Integer> positions = getOpenPositions();
        // A first open position of -1 counts as nothing open, so [-1] returns false, while [3]
        // closes every open row and returns true.
        if (positions != null && positions.size() > 0 && positions.get(0) != -1) {
            closeAllItems();
            return true;
        }
        return false;
    }
}
