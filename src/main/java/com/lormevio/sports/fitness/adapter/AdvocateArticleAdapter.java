/*
 * Shows a list of articles, one title row each; tapping a title passes the adapter's context and
 * that article's URL to TraceMapUtils.openUri. setArticles replaces the list and redraws every
 * row, and getItemCount and onBindViewHolder both read that same list.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.device.TraceMapUtils;
import com.pelrorex.tryfits.common.data.ResponseDatas.AdvocateArticle;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示倡导文章的
 */
public class AdvocateArticleAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<AdvocateArticle> articles = new ArrayList<>();

    public AdvocateArticleAdapter(Context context) {
        this.context = context;
    }


    /**
     * A null argument empties the current list rather than storing null, so getItemCount never
     * reads a null list. A non-null list is kept by reference, not copied, so later changes the
     * caller makes to it change this adapter's rows and need another refresh.
     */
    public void setArticles(List<AdvocateArticle> articles) {
        if (articles == null) {
            this.articles.clear();
        } else {
            this.articles = articles;
        }
        notifyDataSetChanged();
    }

    class ArticleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.titleTv);
        }

        public void bind(final AdvocateArticle article) {
            // Appending an empty string turns a null title into the text "null" instead of passing
            // null to setText.
            String title = article.getTitle() + "";
            titleView.setText(title);
            // The listener is set again on every bind because holders are reused, and it captures
            // the article bound now, so a recycled row opens its current article.
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TraceMapUtils.openUri(context, article.getUrl());
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_run_advocate_item_layout, parent, false);
        return new ArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ArticleViewHolder) {
            ArticleViewHolder viewHolder = (ArticleViewHolder) holder;
            viewHolder.bind(articles.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }
}
