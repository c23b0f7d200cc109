/*
 * Turns a body report into one flat list of rows: a header row for the report itself, one row per
 * info entry, and an empty footer row. setBodyReport builds the items list, and getItemViewType,
 * onCreateViewHolder and onBindViewHolder all read from it. The header holder fills the shape,
 * score and BMI text and starts a raw video in its player view. It also stores that view in the
 * adapter, so releasePlayer can pause it later. Until setBodyReport is called the list is empty
 * and no rows show.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.ResponseDatas.BodyReport;
import com.pelrorex.tryfits.common.data.ResponseDatas.BodyReportInfo;
import com.pelrorex.tryfits.common.play.control.SimplePlayerControl;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频文件，文字信息
 */
public class BodyReportAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Each entry pairs its data with a type code, 0 for header, 1 for info and 2 for footer, and
     * that code is the view type returned for its position.
     */
    private List<AdapterItem> items = new ArrayList<>();

    private BodyReport bodyReport;
    /**
     * Set in the header holder's constructor, so it holds the player of the most recently created
     * header; it stays null until a header is created.
     */
    private SimplePlayerView playerView;

    public BodyReportAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Order matters: the header goes at index 0, the infos at 1 to n and the footer at n+1, and
     * the info rows' divider logic depends on this. For example, three infos give five items. The
     * report and its getInfos() must not be null, because both are dereferenced here.
     */
    public void setBodyReport(BodyReport bodyReport) {
        items.clear();
        items.add(new AdapterItem(bodyReport, 0));
        for (BodyReportInfo info : bodyReport.getInfos()) {
            items.add(new AdapterItem(info, 1));
        }
        items.add(new AdapterItem(null, 2));
        this.bodyReport = bodyReport;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0, 1 or 2 leaves the holder null, but setBodyReport only ever
        // produces those three.
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == 0) {
            view = inflater.inflate(R.layout.adapter_page_complete_main_layout, parent, false);
            holder = new MainViewHolder(view);
        } else if (viewType == 1) {
            view = inflater.inflate(R.layout.adapter_page_complete_body_layout, parent, false);
            holder = new BodyInfoViewHolder(view);
        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.adapter_page_complete_foot_layout, parent, false);
            holder = new FootViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder has no fields, so it gets no bind branch.
        if (holder instanceof MainViewHolder) {
            MainViewHolder viewHolder = (MainViewHolder) holder;
            viewHolder.bind((BodyReport) items.get(position).data);
        } else if (holder instanceof BodyInfoViewHolder) {
            BodyInfoViewHolder infoViewHolder = (BodyInfoViewHolder) holder;
            infoViewHolder.bind((BodyReportInfo) items.get(position).data, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * This only pauses playback in the last header's player, and it does nothing if no header row
     * was ever created.
     */
    public void releasePlayer() {
        if (playerView != null) {
            SimplePlayerControl.getInstance().pausePlayback(playerView);
        }
    }

    class FootViewHolder extends RecyclerView.ViewHolder {

        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    class BodyInfoViewHolder extends RecyclerView.ViewHolder {

        private TextView nameTv;
        private TextView descriptionTv;
        private TextView durationTv;

        private View topLine;
        private View bottomLine;


        public BodyInfoViewHolder(View itemView) {
            super(itemView);

            topLine = itemView.findViewById(R.id.TopLine);
            bottomLine = itemView.findViewById(R.id.bottomLine);

            durationTv = (TextView) itemView.findViewById(R.id.durationTv);

            nameTv = (TextView) itemView.findViewById(R.id.nameTv);
            descriptionTv = (TextView) itemView.findViewById(R.id.descriptionTv);
        }

        public void bind(BodyReportInfo bodyReportInfo, int position) {

            // Position 1 is always the first info row, right below the header, so its top
            // connector line is hidden.
            if (position == 1) {
                topLine.setVisibility(View.GONE);
            } else {
                topLine.setVisibility(View.VISIBLE);
            }

            // With n infos the count is n+2, and the last info sits at n, which is count-2. For
            // example, with 3 infos the count is 5, and only position 3 satisfies 3 >= 3, so only
            // that row hides its bottom line.
            if (position >= getItemCount() - 2) {
                bottomLine.setVisibility(View.GONE);
            } else {
                bottomLine.setVisibility(View.VISIBLE);
            }

            // Divides by 7 and adds one when the remainder is 4 or more. For example, 10 gives 1
            // with remainder 3 and stays 1, while 11 gives 1 with remainder 4 and becomes 2.
            int week = bodyReportInfo.getDuration() / 7;

            if (bodyReportInfo.getDuration() % 7 >= 4) {
                week++;
            }

            // Durations of 0 to 3 round to 0, so the shown value is forced to at least 1.
            if (week == 0) {
                week = 1;
            }

            durationTv.setText(week + "周");
            String name = bodyReportInfo.getName() + "";
            nameTv.setText(name);
            String description = bodyReportInfo.getDescription() + "";
            descriptionTv.setText(description);
        }
    }

    class MainViewHolder extends RecyclerView.ViewHolder {
        private TextView shapeTv;
        private TextView shapeDescTv;
        private TextView scoreTv;
        private TextView scoreDescTv;
        private TextView bmiTv;
        private TextView bmiDescTv;
        private TextView titleTv;
        private SimplePlayerView playerView;

        public MainViewHolder(View itemView) {
            super(itemView);
            shapeTv = (TextView) itemView.findViewById(R.id.shapeTv);
            shapeDescTv = (TextView) itemView.findViewById(R.id.shapeDescTv);
            scoreTv = (TextView) itemView.findViewById(R.id.scoreTv);
            scoreDescTv = (TextView) itemView.findViewById(R.id.scoreDescTv);
            bmiTv = (TextView) itemView.findViewById(R.id.bmiTv);
            bmiDescTv = (TextView) itemView.findViewById(R.id.bmiDescTv);

            titleTv = (TextView) itemView.findViewById(R.id.titleTv);
            playerView = (SimplePlayerView) itemView.findViewById(R.id.simplePlayerView);

            // Copying the view to the outer field lets releasePlayer reach it; each newly created
            // header overwrites the earlier reference.
            BodyReportAdapter.this.playerView = playerView;
        }

        public void bind(BodyReport bodyReport) {
            // The value is scaled by 100 and the cast truncates the decimals, so 0.756 is shown as
            // 75.
            int shape = (int) (bodyReport.getShape() * 100);
            shapeTv.setTypeface(DensityUtils.getNumberTypeface(context));
            String shapeStr = shape + "";
            shapeTv.setText(shapeStr);

            String shapeDesStr = bodyReport.getShapeDesc() + "";
            shapeDescTv.setText(shapeDesStr);

            scoreTv.setTypeface(DensityUtils.getNumberTypeface(context));
            String scoreStr = bodyReport.getScore() + "";
            String scoreDataStr = bodyReport.getScoreDesc() + "";
            scoreTv.setText(scoreStr);
            scoreDescTv.setText(scoreDataStr);

            bmiTv.setTypeface(DensityUtils.getNumberTypeface(context));
            String bmiDesc = bodyReport.getBmi() + "";
            String bmiDescDesc = bodyReport.getBmiDesc() + "";
            bmiTv.setText(bmiDesc);
            bmiDescTv.setText(bmiDescDesc);

            String titleStr = bodyReport.getTitle() + "";
            titleTv.setText(titleStr);
            // Every bind of the header starts playback of the raw resource again in this holder's
            // player.
            SimplePlayerControl.getInstance().playRawResource(playerView, R.raw.page_07);
        }
    }
}
