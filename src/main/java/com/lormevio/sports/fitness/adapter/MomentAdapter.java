/*
 * Binds moment records, held by the paged base class in items, to inflated rows that show author,
 * relative time, text, cover image, and comment and like counts. getLastId gives the id of the
 * last loaded moment. Each bind also sets a click handler that picks the detail screen from the
 * moment's type code.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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
import com.lormevio.sports.fitness.adapter.loadmore.ListLoadMoreAdapter;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;
import com.pelrorex.tryfits.common.utils.DateUtil;

/**
 * Moments of the article tab, loaded page by page. A tap opens the moment's detail screen by its
 * type: 0 moment, 1 article, 2 repost, 3 run.
 */
public class MomentAdapter extends ListLoadMoreAdapter<MomentInfo, MomentAdapter.MomentViewHolder> {

    public MomentAdapter(Context context) {
        super(context, true);
    }

    public String getLastId() {
        // Returns "" when the data count is 0; otherwise it returns the id of the final entry in
        // items.
        return getDataCount() > 0 ? items.get(items.size() - 1).getId() : "";
    }

    @Override
    public MomentViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new MomentViewHolder(inflateLayout(R.layout.adapter_myaction_article_main_layout, parent, false));
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        ((MomentViewHolder) holder).bind(items.get(position));
    }

    class MomentViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private TextView contentView;
        private ImageView momentImageView;
        private TextView commentView;
        private ImageView likeImage;
        private TextView likeCountView;

        MomentViewHolder(View view) {
            super(view);
            avatarView = (ImageView) view.findViewById(R.id.avatarImageView);
            nameView = (TextView) view.findViewById(R.id.nameTv);
            timeView = (TextView) view.findViewById(R.id.timeTv);
            contentView = (TextView) view.findViewById(R.id.contentTv);
            momentImageView = (ImageView) view.findViewById(R.id.momentImageView);
            commentView = (TextView) view.findViewById(R.id.commentTv);
            likeImage = (ImageView) view.findViewById(R.id.likeImageView);
            likeCountView = (TextView) view.findViewById(R.id.likeTv);
            // The layout's delete control is hidden once per holder, and nothing here shows it
            // again.
            view.findViewById(R.id.deleteView).setVisibility(View.GONE);
        }

        void bind(final MomentInfo moment) {
            // A failed avatar load falls back to default_avatar, and dontAnimate shows the image
            // without Glide's transition.
            Glide.with(context).load(moment.getAvatarUrl()).dontAnimate().error(R.drawable.default_avatar).into(avatarView);
            nameView.setText(moment.getUserName());
            timeView.setText(DateUtil.formatRelativeTime(moment.getCreateTime()));
            // A non-null title is shown; when the title is null, the content is shown instead.
            contentView.setText(moment.getTitle() != null ? moment.getTitle() : moment.getContent());
            Glide.with(context).load(moment.getImgUrl()).centerCrop().dontAnimate()
                    .placeholder(R.drawable.article_default_cover).into(momentImageView);
            Integer comments = moment.getCommentCount();
            // Null and 0 both leave the text blank, so no "0" appears; a count of 5 shows "5".
            commentView.setText(comments == null || comments == 0 ? "" : comments + "");
            // The icon is set on every bind from the liked state, so a recycled row never keeps
            // the previous moment's icon.
            likeImage.setImageResource(moment.getLiked() ? R.drawable.like_icon : R.drawable.unlike_icon);
            Integer likes = moment.getLikeCount();
            likeCountView.setText(likes == null || likes == 0 ? "" : likes + "");
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 0 opens ActionDetailActivity, 1 ArticleDetailActivity, 2
                    // ActionShareTryDetailActivity and 3 RunDetailActivity through startDetail. A
                    // null type, or any other code, makes the tap do nothing.
                    Integer type = moment.getType();
                    if (type == null) {
                        return;
                    }
                    if (type == 0) {
                        ActionDetailActivity.start(context, moment.getId());
                    } else if (type == 1) {
                        ArticleDetailActivity.start(context, moment.getId());
                    } else if (type == 2) {
                        ActionShareTryDetailActivity.start(context, moment.getId());
                    } else if (type == 3) {
                        RunDetailActivity.startDetail(context, moment.getId());
                    }
                }
            });
        }
    }
}
