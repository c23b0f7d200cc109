/*
 * Shows article search results from the base class's response, each with cover, title and author.
 * Tapping a row opens ArticleDetailActivity with that article's moment id.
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
import com.lormevio.sports.fitness.activity.ArticleDetailActivity;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticlesSearchResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.RepostMomentModel;

/**
 * Article (心得) search results. A tap opens the article.
 */
public class SearchHeartAdapter extends PagedSearchAdapter<ArticlesSearchResponse, SearchHeartAdapter.SearchHeartViewHolder> {

    public SearchHeartAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new SearchHeartViewHolder(inflateLayout(R.layout.search_moment_item, parent, false));
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        // Only holders of this adapter's own type are bound; any other holder passed in is left as
        // it is.
        if (holder instanceof SearchHeartViewHolder) {
            ((SearchHeartViewHolder) holder).bindItem(position);
        }
    }

    class SearchHeartViewHolder extends PagedSearchAdapter.SearchViewHolder {
        private ImageView imageView;
        private TextView detailView;
        private TextView authorView;

        public SearchHeartViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.moment_img);
            detailView = (TextView) itemView.findViewById(R.id.moment_detail);
            authorView = (TextView) itemView.findViewById(R.id.moment_author);
        }

        @Override
        public void bindItem(int position) {
            // The item is read straight from the current response by position, so the response
            // must hold more than position items whenever a row is bound.
            final RepostMomentModel article = response.getItems().get(position);
            // A failed cover load shows default_couse_icon.
            Glide.with(context).load(article.getThumbUrl()).centerCrop().error(R.drawable.default_couse_icon).into(imageView);
            detailView.setText(article.getTitle());
            // The author line is the user name after "by" and two spaces.
            authorView.setText("by  " + article.getUserName());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click handler keeps the article bound with the row, so a tap opens the
                    // article that was shown at bind time.
                    ArticleDetailActivity.start(context, article.getMomentId());
                }
            });
        }
    }
}
