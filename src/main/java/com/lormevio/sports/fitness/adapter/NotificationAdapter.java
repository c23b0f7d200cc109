/*
 * Displays notifications in rows built in code: an optional square image, then a column of
 * content, sub-content and relative time. Subclasses choose showImage through the protected
 * constructor; InteractionMessageAdapter passes true. Each bind refreshes every view from items,
 * because holders are recycled, and installs a tap handler. That handler passes the bound position
 * and notification to the listener given to setOnAttachClickListener.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.loadmore.ListLoadMoreAdapter;
import com.pelrorex.tryfits.common.data.ResponseDatas.NotificationAttach;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;

/**
 * Notifications of one message tab, loaded page by page. Unread ones are shown in bold. A tap
 * hands the row and its notification to the OnAttachClickListener.
 */
public class NotificationAdapter extends ListLoadMoreAdapter<NotificationAttach, NotificationAdapter.NotificationViewHolder> {

    public interface OnAttachClickListener {
        NotificationAttach onAttachClick(int position, NotificationAttach item);
    }

    /**
     * Fixed at construction, this decides both whether the image view is visible and whether any
     * image is loaded.
     */
    private boolean showImage;
    private OnAttachClickListener listener;

    protected NotificationAdapter(Context context, boolean showImage) {
        super(context, true);
        this.showImage = showImage;
    }

    public void setOnAttachClickListener(OnAttachClickListener listener) {
        this.listener = listener;
    }

    @Override
    public NotificationViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new NotificationViewHolder(new LinearLayout(context));
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        ((NotificationViewHolder) holder).bind(position);
    }

    class NotificationViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView contentView;
        TextView subContentView;
        TextView timeView;

        /**
         * The row layout is built once per holder; bind only fills the views in.
         */
        NotificationViewHolder(LinearLayout row) {
            super(row);
            int padding = DensityUtils.dp2px(context, 15);
            row.setPadding(padding, padding, padding, padding);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A 44dp square image gets a right margin equal to the 15dp row padding, which
            // separates it from the text column.
            int size = DensityUtils.dp2px(context, 44);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(size, size);
            imageParams.rightMargin = padding;
            row.addView(imageView, imageParams);
            imageView.setVisibility(showImage ? View.VISIBLE : View.GONE);

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            // A width of 0 with weight 1 makes the text column take all the width left after the
            // image.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            contentView = createText(texts, 15, "#333333");
            subContentView = createText(texts, 13, "#747474");
            timeView = createText(texts, 12, "#B1B1B1");
        }

        private TextView createText(LinearLayout parent, int size, String color) {
            TextView textView = new TextView(context);
            textView.setTextSize(size);
            textView.setTextColor(Color.parseColor(color));
            parent.addView(textView);
            return textView;
        }

        void bind(final int position) {
            final NotificationAttach item = items.get(position);
            if (showImage) {
                // The image is loaded only when images are shown; otherwise the view stays GONE
                // and nothing is fetched.
                Glide.with(context).load(item.getImg()).dontAnimate().error(R.drawable.default_avatar).into(imageView);
            }
            contentView.setText(item.getContent());
            // Set on every bind so that a recycled row from an unread item doesn't stay bold for a
            // read one.
            contentView.setTypeface(null, item.isUnRead() ? Typeface.BOLD : Typeface.NORMAL);
            subContentView.setText(item.getSubContent());
            // Only null hides this line; an empty string still leaves an empty, visible line.
            subContentView.setVisibility(item.getSubContent() == null ? View.GONE : View.VISIBLE);
            timeView.setText(DateUtil.formatRelativeTime(item.getCreateTime()));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, while the position is the one captured at
                    // bind, not re-read from the holder.
                    if (listener != null) {
                        listener.onAttachClick(position, item);
                    }
                }
            });
        }
    }
}
