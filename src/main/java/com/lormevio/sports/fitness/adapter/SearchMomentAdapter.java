/*
 * Shows moment search results as rows of a thumbnail, a title and an author, and opens the
 * matching detail screen when a row is tapped. The results live in the response field of
 * PagedSearchAdapter. bindItemHolder passes each row to SearchMomentViewHolder.bindItem, which
 * reads response.getItems() at that position. The moment's type decides which activity opens.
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
import com.lormevio.sports.fitness.activity.RunDetailActivity;
import com.pelrorex.tryfits.common.data.Enum.MomentType;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentSearchResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.RepostMomentModel;

public class SearchMomentAdapter extends PagedSearchAdapter<MomentSearchResponse,SearchMomentAdapter.SearchMomentViewHolder> {

    public SearchMomentAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return createSearchMomentViewHolder(parent,viewType);
    }

    public SearchMomentViewHolder createSearchMomentViewHolder(ViewGroup parent, int viewType){
        View view = inflateLayout(R.layout.search_moment_item,parent,false);
        return new SearchMomentViewHolder(view);
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are not bound here.
        if(holder instanceof SearchMomentViewHolder){
            ((SearchMomentViewHolder) holder).bindItem(position);
        }
    }

    /**
     * Reads its data from the response the base adapter holds and overrides bindItem to fill the
     * three views.
     */
    class SearchMomentViewHolder extends PagedSearchAdapter.SearchViewHolder{
        private ImageView imageView;
        private TextView detailView;
        private TextView authorView;
        public SearchMomentViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.moment_img);
            detailView = (TextView)itemView.findViewById(R.id.moment_detail);
            authorView = (TextView) itemView.findViewById(R.id.moment_author);
        }

        @Override
        public void bindItem(final int position) {
            // Binding needs a non-negative position inside the current item list; otherwise the
            // row keeps its previous content.
            if(position>=0&&response!=null&&response.getItems() !=null &&response.getItems().size()>position){
                RepostMomentModel momentModel = response.getItems().get(position);
                // The thumbnail is center-cropped, with default_couse_icon shown when it fails to
                // load.
                Glide.with(context).load(momentModel.getThumbUrl()).centerCrop().error(R.drawable.default_couse_icon).into(imageView);
                detailView.setText(momentModel.getTitle());
                authorView.setText("by  "+momentModel.getUserName());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is looked up again at click time, using the position captured
                        // at bind. It therefore reflects whatever response holds when the row is
                        // tapped.
                        RepostMomentModel clickedMoment = response.getItems().get(position);
                        Integer momentType = clickedMoment.getMomentType();
                        // A null type opens nothing. Personal moments open ActionDetailActivity,
                        // reposts open ActionShareTryDetailActivity and run moments open
                        // RunDetailActivity, each with the moment id. A type matching none of the
                        // three is ignored.
                        if(momentType!=null) {
                            String  momentId = clickedMoment.getMomentId();
                            if (momentType.intValue() == MomentType.moment.getValue()) { //个人动态
                                ActionDetailActivity.start(context, momentId);
                            } else if (momentType.intValue() == MomentType.repost.getValue()) { //转发动态
                                ActionShareTryDetailActivity.start(context, momentId);
                            } else if (momentType.intValue() == MomentType.runMoment.getValue()) {
                                RunDetailActivity.startDetail(context, momentId);
                            }
                        }

                    }
                });
            }
        }
    }
}
