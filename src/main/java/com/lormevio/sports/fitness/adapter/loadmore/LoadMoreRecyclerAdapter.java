/*
 * Lays out a RecyclerView as header rows, data rows, footer rows and an optional load-more row,
 * and drives paging through LoadMoreListener callbacks. Positions come from headerLayoutIds,
 * footerLayoutIds and getDataCount, and view types record which header or footer layout to
 * inflate. loadState controls the load-more row: binding it in Loading calls onLoadMore once,
 * until loadMoreRequested is cleared by new data, retryLoad or a tap on the service-error text.
 * With no data and emptyStateEnabled set, a state row shows contentState and can host the headers
 * and footers itself.
 */
package com.lormevio.sports.fitness.adapter.loadmore;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.Logger;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import com.pelrorex.tryfits.common.net.NetworkUtils;

public abstract class LoadMoreRecyclerAdapter<V extends ViewHolder> extends RecyclerView.Adapter {
    /**
     * Both special types sit just below Integer.MAX_VALUE, far above the header range that starts
     * at 32 and the footer range that starts at 256.
     */
    public static final int LOADING_MORE_VIEW_TYPE = Integer.MAX_VALUE - 4;
    public static final int COMMON_STATE_VIEW_TYPE = Integer.MAX_VALUE - 5;

    //item header 的type 基础值
    public static final int HEADER_VIEW_TYPE_BASE = 32;
    /**
     * A header at position 1 gets type 33 and maps back to headerLayoutIds.get(1); the first
     * footer gets type 256 and maps to footerLayoutIds.get(0).
     */
    public static final int FOOTER_VIEW_TYPE_BASE = 256;

    private static final int HEADER_TYPE_DEFAULT = 0x20;

    public Context context;
    private LoadMoreListener loadMoreListener;

    /**
     * loadState drives only the load-more row; contentState drives only the state row shown when
     * there is no data.
     */
    protected ErrorState loadState = ErrorState.Loading;
    protected LoadState contentState = LoadState.Loading;

    protected List<Integer> headerLayoutIds = new ArrayList<>();
    protected List<Integer> footerLayoutIds = new ArrayList<>();

    /**
     * Containers of the state row last bound with removeViewsOnBind. onCreateViewHolder empties
     * them when ordinary header or footer rows are created, so header layouts are not shown twice.
     */
    private LinearLayout headerContainer, footerContainer;
    /**
     * Keyed by view id, so a second listener for the same id replaces the first; each is set on
     * any matching view in header and footer rows.
     */
    private Map<Integer, OnClickListener> childClickListeners = new LinkedHashMap<>();
    private RecyclerView.OnScrollListener scrollListener;


    protected boolean loadMoreEnabled = false;
    protected boolean forceLoadMore = false;


    /**
     * Two separate latches: loadMoreRequested stops repeat onLoadMore calls in Loading, and
     * loadingMore stops repeat onLoadMoreAfterNoMore calls in NoMoreShowLoading.
     */
    protected boolean loadingMore = false;
    protected boolean loadMoreRequested = false;

    protected boolean emptyStateEnabled = false;

    /**
     * The load-more row appears only once at least this many data items exist.
     */
    protected int pageSize = 10;

    /**
     * When true, an empty list becomes one state row that inflates headers and footers into its
     * own containers; when false, headers and footers stay separate rows ahead of the state row.
     */
    protected boolean removeViewsOnBind = true;

    protected boolean showNoMoreText = false;

    /**
     * WHITE means no override, because the state row is painted only when the color differs; -1
     * likewise means no background resource.
     */
    private int backgroundColor = Color.WHITE;


    private int backgroundResId = -1;

    private CharSequence emptyText = "暂无数据";
    private CharSequence networkErrorText = "网络出现异常，刷新一下";
    private CharSequence serviceErrorText = "不知道为什么，加载失败了";

    public LoadMoreRecyclerAdapter(Context context) {
        this.context = context;
    }

    @LayoutRes
    public int getLayoutRes() {
        return -1;
    }

    protected boolean isLoadMoreSupported() {
        return true;
    }


    /**
     * Types returned here must stay outside 32 to 32 plus the header count and 256 to 256 plus the
     * footer count, which onCreateViewHolder and onBindViewHolder treat as header and footer
     * types.
     */
    protected int getBaseItemViewType(int position) {
        return super.getItemViewType(position);
    }


    /**
     * Turns load-more on and rebinds only the load-more row. loadingMore is kept for
     * NoMoreShowLoading so a rebind does not call onLoadMoreAfterNoMore again; any other state
     * clears it.
     */
    public void setLoadState(ErrorState state) {
        loadMoreEnabled = true;
        if (state != ErrorState.NoMoreShowLoading) {
            loadingMore = false;
        }
        loadState = state;
        notifyItemChanged(getLoadMorePosition());
    }

    /**
     * Clears both latches without notifying, so the change shows on the next bind of the load-more
     * row.
     */
    public void resetLoadState() {
        loadMoreRequested = false;
        loadingMore = false;
        loadState = ErrorState.Loading;
    }

    /**
     * Called by the scroll listener when the last row comes into view. A NetError is cleared only
     * once the network is back, and a ServiceError is left for the footer's tap handler. Any other
     * non-final state becomes Loading without clearing loadMoreRequested, so a request already
     * sent is not repeated. The rebind then lets bindLoadState call onLoadMore if the latch is
     * clear.
     */
    public void retryLoad() {
        if (shouldShowLoadMore()) {

            if (!isNoMore()) {
                if (loadState == ErrorState.NetError && NetworkUtils.isNetworkAvailable(context)) {
                    loadState = ErrorState.Loading;
                    loadMoreRequested = false;
                } else if (loadState != ErrorState.ServiceError && loadState != ErrorState.NetError) {
                    loadState = ErrorState.Loading;
                }

                notifyItemChanged(getLoadMorePosition());
            }
        }
    }

    public void setContentState(LoadState state) {
        if (contentState != state) {
            contentState = state;
        }

        notifyDataSetChanged();
    }

    public LoadMoreRecyclerAdapter setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        return this;
    }

    public LoadMoreRecyclerAdapter setPageSize(int size) {
        pageSize = size;
        return this;
    }

    public LoadMoreRecyclerAdapter setShowNoMoreText(boolean showNoMoreText) {
        this.showNoMoreText = showNoMoreText;
        return this;
    }

    public LoadMoreRecyclerAdapter setEmptyStateEnabled(boolean enabled) {
        emptyStateEnabled = enabled;
        return this;
    }

    public LoadMoreRecyclerAdapter setRemoveViewsOnBind(boolean removeViewsOnBind) {
        this.removeViewsOnBind = removeViewsOnBind;
        return this;
    }

    public LoadMoreRecyclerAdapter setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public LoadMoreRecyclerAdapter setBackgroundResId(int resId) {
        backgroundResId = resId;
        return this;
    }

    public LoadMoreRecyclerAdapter setEmptyText(CharSequence text) {
        emptyText = text;
        return this;
    }

    public LoadMoreRecyclerAdapter setNetworkErrorText(CharSequence text) {
        networkErrorText = text;
        return this;
    }

    public LoadMoreRecyclerAdapter setServiceErrorText(CharSequence text) {
        serviceErrorText = text;
        return this;
    }


    public LoadMoreRecyclerAdapter setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        return this;
    }

    /**
     * Only the layout id is stored; the view is inflated later, as its own row in
     * onCreateViewHolder or inside the state row by bindHeaderFooterState.
     */
    public LoadMoreRecyclerAdapter addHeaderLayout(@LayoutRes int layoutId) {
        headerLayoutIds.add(layoutId);
        return this;
    }

    /**
     * The listener is registered by view id rather than tied to this layout, so it also attaches
     * to a matching view in other header or footer rows.
     */
    public LoadMoreRecyclerAdapter addHeaderLayoutWithClick(@LayoutRes int layoutId, @IdRes int viewId, View.OnClickListener listener) {
        childClickListeners.put(viewId, listener);
        headerLayoutIds.add(layoutId);
        return this;
    }

    public LoadMoreRecyclerAdapter addHeaderLayoutFullWidth(@LayoutRes int layoutId, int viewType) {
        final View itemView = inflateLayout(layoutId, null, false);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerLayoutIds.add(layoutId);
        return this;
    }

    public LoadMoreRecyclerAdapter addFooterLayout(@LayoutRes int layoutId) {
        final View itemView = inflateLayout(layoutId, null, false);
        itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        footerLayoutIds.add(layoutId);
        return this;
    }

    public int getHeaderCount() {
        return headerLayoutIds.size();
    }


    public abstract int getDataCount();

    public abstract void bindItemHolder(ViewHolder holder, int position);

    public abstract ViewHolder createItemHolder(ViewGroup parent, int viewType);

    /**
     * The state-row check comes first, since with removeViewsOnBind position 0 of an empty list
     * would otherwise count as a header. With 2 headers, 3 items and 1 footer, positions 0 and 1
     * give 32 and 33. Positions 2 to 4 go to getBaseItemViewType as data positions 0 to 2,
     * position 5 gives 5 - 2 - 3 + 256 = 256, and position 6 is the load-more row.
     */
    @Override
    public int getItemViewType(int position) {

        if (isCommonStatePosition(position)) {
            return COMMON_STATE_VIEW_TYPE;
        } else if (isHeaderPosition(position)) {
            return position + HEADER_VIEW_TYPE_BASE;
        } else if (isFooterPosition(position)) {
            return position - headerLayoutIds.size() - getDataCount() + FOOTER_VIEW_TYPE_BASE;
        } else if (isLoadingMorePosition(position)) {
            return LOADING_MORE_VIEW_TYPE;
        }

        return getBaseItemViewType(getDataPosition(position));

    }

    /**
     * Subtracts the header count, and header positions give -1; footer and load-more positions
     * give values at or past getDataCount.
     */
    public int getDataPosition(int position) {
        return !isHeaderPosition(position) ? position - headerLayoutIds.size() : -1;
    }

    public int toAdapterPosition(int dataPosition) {
        return headerLayoutIds.size() + dataPosition;
    }

    /**
     * The range checks undo the offsets from getItemViewType, so type 33 becomes
     * headerLayoutIds.get(1). With removeViewsOnBind, separate header and footer rows exist only
     * when there is data, so the containers of an earlier state row are emptied.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewHolder holder;

        if (viewType == COMMON_STATE_VIEW_TYPE) {
            View contentLayout = inflateLayout(R.layout.base_adapter_common_layout, parent, false);
            holder = new HeaderFooterViewHolder(contentLayout);
        } else if (viewType == LOADING_MORE_VIEW_TYPE) {
            View loadingFooter = inflateLayout(R.layout.loading_more_state_layout, parent, false);

            holder = new FooterViewHolder(loadingFooter);
        } else if (viewType >= HEADER_VIEW_TYPE_BASE && viewType <= HEADER_VIEW_TYPE_BASE + headerLayoutIds.size()) {
            if (headerContainer != null && removeViewsOnBind) {
                headerContainer.removeAllViews();
            }

            final View itemView = inflateLayout(headerLayoutIds.get(viewType - HEADER_VIEW_TYPE_BASE), parent, false);

            holder = new ItemViewHolder(itemView);
        } else if (viewType >= FOOTER_VIEW_TYPE_BASE && viewType <= FOOTER_VIEW_TYPE_BASE + footerLayoutIds.size()) {
            if (footerContainer != null && removeViewsOnBind) {
                footerContainer.removeAllViews();
            }

            final View itemView = inflateLayout(footerLayoutIds.get(viewType - FOOTER_VIEW_TYPE_BASE), parent, false);

            holder = new ItemViewHolder(itemView);
        } else {
            // Any other type, including 0 from the default getBaseItemViewType, goes to the
            // subclass.
            holder = createItemHolder(parent, viewType);
        }

        return holder;
    }

    protected View inflateLayout(@LayoutRes int layoutId, @Nullable ViewGroup parent, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(layoutId, parent, attachToRoot);
    }

    /**
     * Dispatches on the holder's stored type rather than on the position; data rows get the data
     * position, already shifted past the headers.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final int viewType = holder.getItemViewType();

        if (viewType == LOADING_MORE_VIEW_TYPE) {
            ((FooterViewHolder) holder).bindLoadState(position);
        } else if (viewType == COMMON_STATE_VIEW_TYPE) {
            ((HeaderFooterViewHolder) holder).bindHeaderFooterState();
        } else if (viewType >= HEADER_VIEW_TYPE_BASE && viewType <= HEADER_VIEW_TYPE_BASE + headerLayoutIds.size()) {
            ((ItemViewHolder) holder).bindChildClickListeners(position);
        } else if (viewType >= FOOTER_VIEW_TYPE_BASE && viewType <= FOOTER_VIEW_TYPE_BASE + footerLayoutIds.size()) {
            ((ItemViewHolder) holder).bindChildClickListeners(position);
        } else {
            bindItemHolder(holder, getDataPosition(position));
        }
    }

    /**
     * With 2 headers, 1 footer and pageSize 10: 10 items give 2 + 1 + 10 + 1 = 14 rows with
     * load-more enabled, and 8 items give 11 rows with no load-more row. 0 items give 0 rows, or
     * with emptyStateEnabled 1 row under removeViewsOnBind and 1 + 2 + 1 = 4 rows otherwise.
     */
    @Override
    public int getItemCount() {

        int count = 0;
        final int dataCount = getDataCount();
        if (dataCount == 0 && emptyStateEnabled) {
            if (removeViewsOnBind) {
                count = 1;
            } else {
                count = 1 + headerLayoutIds.size() + footerLayoutIds.size();
            }
        } else if (dataCount == 0) {
            count = 0;
        } else {

            count += headerLayoutIds.size() + footerLayoutIds.size();
            // one extra row for the load-more footer
            count = shouldShowLoadMore() ? count + dataCount + 1 : count + dataCount;


        }

        return count;
    }

    /**
     * Needs at least a full page: with pageSize 10 and 9 items the row is hidden even with
     * loadMoreEnabled, unless forceLoadMore is set.
     */
    public boolean shouldShowLoadMore() {
        return (pageSize <= getDataCount() && loadMoreEnabled) || forceLoadMore;
    }

    public int getLoadMorePosition() {
        return headerLayoutIds.size() + footerLayoutIds.size() + getDataCount();
    }

    protected boolean isHeaderPosition(int position) {
        return headerLayoutIds.size() > position;
    }

    protected boolean isFooterPosition(int position) {

        final int firstFooterPosition = headerLayoutIds.size() + getDataCount();
        final int footerCount = footerLayoutIds.size();
        return position >= firstFooterPosition && position < firstFooterPosition + footerCount;
    }

    /**
     * Every position past the footers counts, which matches getItemCount adding at most one row
     * there.
     */
    protected boolean isLoadingMorePosition(int position) {
        return position >= headerLayoutIds.size() + getDataCount() + footerLayoutIds.size();
    }

    /**
     * With removeViewsOnBind the state row is the only row, at 0. Otherwise it follows the header
     * and footer rows, for example at 3 with 2 headers and 1 footer.
     */
    protected boolean isCommonStatePosition(int position) {

        if (emptyStateEnabled) {
            if (removeViewsOnBind) {
                return position == 0 && getDataCount() == 0;
            } else {
                return headerLayoutIds.size() + footerLayoutIds.size() == position && getDataCount() == 0;
            }
        }
        return false;
    }


    public boolean isNoMore() {
        return loadState == ErrorState.NoMore || loadState == ErrorState.NotShowNoMore;
    }


    /**
     * Each attach registers a new scroll listener and keeps only the latest, so detach can remove
     * it. For a GridLayoutManager the existing span lookup is wrapped: header, footer, state and
     * load-more rows take the full span count, and data rows keep their original spans.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        scrollListener = new LoadMoreScrollListener(this);
        recyclerView.addOnScrollListener(scrollListener);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup originalLookup = gridLayoutManager.getSpanSizeLookup();

            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isSpecialPosition(position) ? gridLayoutManager.getSpanCount() : originalLookup.getSpanSize(position);
                }
            });

            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    private boolean isSpecialPosition(int position) {
        return isCommonStatePosition(position) || isHeaderPosition(position) || isFooterPosition(position) || isLoadingMorePosition(position);
    }

    /**
     * Staggered grids have no span lookup, so special rows are widened through their layout params
     * when attached; params of other layout managers are left alone.
     */
    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        if (isSpecialPosition(holder.getLayoutPosition())) {
            applyFullSpan(holder);
        }

    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }

    private void applyFullSpan(ViewHolder holder) {
        final ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            p.setFullSpan(true);
        }
    }

    class FooterViewHolder extends ViewHolder {
        TextView stateTextView;
        View progressView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressView = itemView.findViewById(R.id.progressView);
            stateTextView = (TextView) itemView.findViewById(R.id.no_more_state);

        }

        /**
         * Runs on every bind of the load-more row, so the Loading and NoMoreShowLoading branches
         * guard their callbacks with latches; without them, each rebind while scrolling would
         * request another page.
         */
        public void bindLoadState(int position) {
            Logger.info("", "加载 position = " + position + "， loadFootState " + loadState);

            switch (loadState) {
                case NetError:
                    stateTextView.setVisibility(View.VISIBLE);
                    stateTextView.setBackgroundColor(stateTextView.getResources().getColor(R.color.music_display_subtitle_bg));
                    stateTextView.setText("网络不佳");
                    progressView.setVisibility(View.GONE);
                    break;
                case ServiceError:
                    stateTextView.setVisibility(View.VISIBLE);
                    stateTextView.setBackgroundColor(stateTextView.getResources().getColor(R.color.music_display_subtitle_bg));
                    stateTextView.setText("服务异常");
                    // The listener stays on the text view after the state changes, so a tap acts
                    // only while the state is still ServiceError; it then returns to Loading and
                    // rebinds the row, which calls onLoadMore.
                    stateTextView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loadState == ErrorState.ServiceError) {
                                loadMoreRequested = false;
                                loadState = ErrorState.Loading;
                                notifyItemChanged(getLoadMorePosition());
                            }
                        }
                    });
                    progressView.setVisibility(View.GONE);
                    break;
                case Loading:
                    stateTextView.setVisibility(View.GONE);
                    progressView.setVisibility(View.VISIBLE);


                    // loadMoreRequested stays true until setData, appendData, resetLoadState,
                    // retryLoad after a NetError, or the service-error tap clears it.
                    if (!loadMoreRequested && loadMoreListener != null) {
                        loadMoreRequested = true;
                        // 加载更多接口数据
                        loadMoreListener.onLoadMore();
                    }
                    break;
                case NoMore:
                    stateTextView.setVisibility(View.VISIBLE);
                    stateTextView.setBackgroundColor(stateTextView.getResources().getColor(R.color.white_color));
                    stateTextView.setText("没有更多了");
                    progressView.setVisibility(View.GONE);
                    break;
                case NotShowNoMore:
                    stateTextView.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                    itemView.setVisibility(View.VISIBLE);
                    break;
                case NoMoreShowLoading:
                    stateTextView.setVisibility(View.GONE);
                    progressView.setVisibility(View.VISIBLE);

                    // loadingMore is cleared by setLoadState with any other state or by
                    // resetLoadState.
                    if (!loadingMore && loadMoreListener != null) {
                        loadingMore = true;
                        loadMoreListener.onLoadMoreAfterNoMore();
                    }
                    break;
                default:
                    stateTextView.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    class ItemViewHolder extends ViewHolder {

        ItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Searches the whole row for each registered id and sets a listener only where a view is
         * found, so ids from other layouts are skipped.
         */
        void bindChildClickListeners(int position) {
            for (int viewId : childClickListeners.keySet()) {
                final View targetView = itemView.findViewById(viewId);
                if (targetView != null) {
                    targetView.setOnClickListener(childClickListeners.get(viewId));
                }
            }
        }
    }

    protected class HeaderFooterViewHolder extends ViewHolder {

        LinearLayout headerContainer;
        LinearLayout footerContainer;
        TextView stateTextView;
        ImageView stateImageView;
        TextView reloadTextView;
        View loadingView;

        public HeaderFooterViewHolder(View itemView) {
            super(itemView);

            headerContainer = (LinearLayout) itemView.findViewById(R.id.layout_header_container);
            footerContainer = (LinearLayout) itemView.findViewById(R.id.layout_footer_container);
            stateTextView = (TextView) itemView.findViewById(R.id.state_text);
            stateImageView = (ImageView) itemView.findViewById(R.id.state_img);
            reloadTextView = (TextView) itemView.findViewById(R.id.reload_text);
            loadingView = itemView.findViewById(R.id.loading_view);
        }

        /**
         * With removeViewsOnBind the state row is the only row, so each bind clears its containers
         * and reinflates all headers and footers into them; click listeners go only on header
         * views here. The containers are then stored on the adapter, so onCreateViewHolder can
         * empty them once ordinary rows are created.
         */
        public void bindHeaderFooterState() {

            if (removeViewsOnBind) {

                headerContainer.removeAllViews();
                footerContainer.removeAllViews();

                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                for (int layoutId : headerLayoutIds) {
                    final View headerView = inflateLayout(layoutId, headerContainer, false);

                    for (int viewId : childClickListeners.keySet()) {
                        final View targetView = headerView.findViewById(viewId);
                        if (targetView != null) {
                            targetView.setOnClickListener(childClickListeners.get(viewId));
                        }
                    }

                    headerContainer.addView(headerView, params);
                }

                for (int layoutId : footerLayoutIds) {
                    final View footerView = inflateLayout(layoutId, footerContainer, false);
                    footerContainer.addView(footerView, params);
                }

                LoadMoreRecyclerAdapter.this.headerContainer = headerContainer;
                LoadMoreRecyclerAdapter.this.footerContainer = footerContainer;
            }

            // The resource is applied after the color, so when both are set the resource wins.
            if (backgroundColor != Color.WHITE) {
                itemView.setBackgroundColor(backgroundColor);
            }

            if (backgroundResId != -1) {
                itemView.setBackgroundResource(backgroundResId);
            }

            // A contentState without a case here leaves the views as the previous bind left them.
            switch (contentState) {
                case NetError:
                    stateImageView.setVisibility(View.VISIBLE);
                    stateTextView.setVisibility(View.VISIBLE);
                    reloadTextView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    stateImageView.setImageResource(R.drawable.net_error_icon);
                    stateTextView.setText(networkErrorText);
                    break;
                case ServiceError:
                    stateImageView.setVisibility(View.VISIBLE);
                    stateTextView.setVisibility(View.VISIBLE);
                    reloadTextView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    stateImageView.setImageResource(R.drawable.load_faild_icon);
                    stateTextView.setText(serviceErrorText);
                    break;
                case Loading:
                    stateImageView.setVisibility(View.GONE);
                    stateTextView.setVisibility(View.GONE);
                    reloadTextView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    break;
                case Normal:
                    stateImageView.setVisibility(View.GONE);
                    stateTextView.setVisibility(View.GONE);
                    reloadTextView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    break;
                case Empty:
                    stateImageView.setVisibility(View.VISIBLE);
                    stateTextView.setVisibility(View.VISIBLE);
                    reloadTextView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    stateImageView.setImageResource(R.drawable.load_empty_icon);
                    stateTextView.setText(emptyText);
                    break;
            }

            // Retry goes through onRetry, not onLoadMore, and is skipped with a toast when
            // NetworkUtils reports no connection.
            reloadTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Context context = v.getContext();

                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        ToastUtil.showToast(context, "暂无网络，请检查您的网络");
                        return;
                    }

                    if (loadMoreListener != null) {
                        loadMoreListener.onRetry();
                    }
                }
            });
        }
    }
}
