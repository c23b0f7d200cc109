/*
 * Builds a sectioned RecyclerView list of workout records: one summary head row, then a month
 * title row before each run of records from the same month, plus an optional loading footer or a
 * placeholder row when there are no records. Rows live in items as AdapterItem pairs of data and
 * view type (0 head, -1 title, 1 record, 2 footer, 3 empty), and getItemViewType and
 * onCreateViewHolder dispatch on that type. refreshData puts newly received records in front of
 * those already held and rebuilds every row, while appendData adds records at the end and inserts
 * only their rows. allRecords keeps the raw records in display order, and lastMonth carries the
 * month of the last title between calls.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.ResponseDatas.DataCenterBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.DataRecordInfoBean;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class DataCenterAdapter2 extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Flat list of rows in display order; index 0 is the head once any data has arrived, and the
     * footer, when shown, is added at the end.
     */
    private List<AdapterItem> items = new ArrayList<>();
    /**
     * Guards the footer so showFooter and hideFooter add or remove it at most once.
     */
    private boolean loadingFooter = false;

    public DataCenterAdapter2(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Every record received so far, in the order shown; its first and last entries give the ids
     * returned by getFirstRecordId and getLastRecordId.
     */
    private List<DataRecordInfoBean> allRecords = new ArrayList<>();
    /**
     * Month of the most recent title row; appendData compares against it so a new page that starts
     * in the same month does not repeat the title.
     */
    private int lastMonth = -1;

    public void refreshData(DataCenterBean data) {
        // The footer is removed first so the size checks below see only head, placeholder and
        // record rows.
        hideFooter();

        // The head row is created from the first bean only; on later calls the existing head row
        // and its bean are kept.
        if (items.size() == 0) {
            items.add(new AdapterItem(data, 0));
            notifyDataSetChanged();
        }

        List<DataRecordInfoBean> records = data.getRecords();
        if (records == null) {
            return;
        }

        // With no records and only the head shown, the placeholder row (type 3) is added once; if
        // record rows already exist they are left as they are.
        if (records.size() == 0) {
            if (items.size() == 1) {
                items.add(new AdapterItem(null, 3));
                notifyDataSetChanged();
            }
            return;
        }

        // Drops the placeholder once real records arrive; no separate removal notice is needed
        // because the full rebuild below ends in notifyDataSetChanged.
        if (items.size() == 2 && items.get(1).type == 3) {
            items.remove(1);
        }

        // New records go in front of the held ones, e.g. held [c, d] and new [a, b] give [a, b, c,
        // d].
        List<DataRecordInfoBean> newAllRecords = new ArrayList<>();
        for (DataRecordInfoBean record : records) {
            newAllRecords.add(record);
        }
        newAllRecords.addAll(allRecords);
        allRecords = newAllRecords;

        AdapterItem headItem = items.get(0);
        items.clear();
        items.add(headItem);
        // Reset so the grouping restarts from the top while every title row is regenerated.
        lastMonth = -1;
        for (DataRecordInfoBean beans : allRecords) {
            int month = DateUtil.getMonthOfYear(beans.getDate());
            // Example: records in months 5, 5, 4 give the rows title 5, record, record, title 4,
            // record.
            if (month != lastMonth) {
                items.add(new AdapterItem(month + "\u6708", -1));
                lastMonth = month;
            }

            items.add(new AdapterItem(beans, 1));
        }
        notifyDataSetChanged();
    }

    public void appendData(DataCenterBean data) {
        hideFooter();

        List<DataRecordInfoBean> records = data.getRecords();
        if (records == null) {
            return;
        }

        // Same empty handling as refreshData: the placeholder is shown only when nothing but the
        // head is present.
        if (records.size() == 0) {
            if (items.size() == 1) {
                items.add(new AdapterItem(null, 3));
                notifyDataSetChanged();
            }
            return;
        }

        if (items.size() == 2 && items.get(1).type == 3) {
            items.remove(1);
            // Removal is notified here, before the range insert, so the positions reported next
            // match the list after removal.
            notifyItemRemoved(1);
        }

        for (DataRecordInfoBean record : records) {
            allRecords.add(record);
        }
        // start is the index of the first row added below; the range insert covers title and
        // record rows together.
        int start = items.size();
        for (DataRecordInfoBean beans : records) {
            int month = DateUtil.getMonthOfYear(beans.getDate());
            // lastMonth is not reset, so the comparison continues from the last row already shown.
            if (month != lastMonth) {
                items.add(new AdapterItem(month + "\u6708", -1));
                lastMonth = month;
            }

            items.add(new AdapterItem(beans, 1));
        }
        notifyItemRangeInserted(start, items.size() - start);
    }

    public void showFooter() {
        if (!loadingFooter) {
            loadingFooter = true;
            items.add(new AdapterItem(null, 2));
            // After the add, getItemCount() - 1 is the footer's index.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public void hideFooter() {
        if (loadingFooter) {
            loadingFooter = false;
            items.remove(getItemCount() - 1);
            // After the remove, getItemCount() equals the index the footer had.
            notifyItemRemoved(getItemCount());
        }
    }

    /**
     * Returns null when no records have been received.
     */
    public String getFirstRecordId() {
        return allRecords.size() > 0 ? allRecords.get(0).getId() : null;
    }

    public String getLastRecordId() {
        return allRecords.size() > 0 ? allRecords.get(allRecords.size() - 1).getId() : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == 0) {
            View view = this.inflater.inflate(R.layout.adapter_datacenter_head_layout, parent, false);
            viewHolder = new HeadViewHolder(view);
        } else if (viewType == -1) {
            View view = this.inflater.inflate(R.layout.adapter_datacenter_title_layout, parent, false);
            viewHolder = new TitleViewHolder(view);
        } else if (viewType == 1) {
            View view = this.inflater.inflate(R.layout.adapter_datacenter_body_layout, parent, false);
            viewHolder = new RecordViewHolder(view);
        } else if (viewType == 2) {
            View view = this.inflater.inflate(R.layout.adapter_courseinfo_foot_layout, parent, false);
            viewHolder = new FootViewHolder(view);
        } else if (viewType == 3) {
            View view = this.inflater.inflate(R.layout.adapter_datacenter_empty_layout, parent, false);
            viewHolder = new EmptyViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class decides how the row's data is cast; the footer holder has nothing to
        // bind.
        if (holder instanceof HeadViewHolder) {
            HeadViewHolder viewHolder = (HeadViewHolder) holder;
            viewHolder.bind((DataCenterBean) items.get(position).data);
        } else if (holder instanceof TitleViewHolder) {
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            viewHolder.bind((String) items.get(position).data);
        } else if (holder instanceof RecordViewHolder) {
            RecordViewHolder viewHolder = (RecordViewHolder) holder;
            viewHolder.bind((DataRecordInfoBean) items.get(position).data);
        } else if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
            // The placeholder shows the current month from NetworkUtils rather than any row data.
            emptyViewHolder.monthView.setText(NetworkUtils.getCurrentMonth());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {

        private TextView timeView;
        private TextView dayView;
        private TextView calorieView;

        public HeadViewHolder(View itemView) {
            super(itemView);
            this.timeView = (TextView) itemView.findViewById(R.id.timeTv);
            this.dayView = (TextView) itemView.findViewById(R.id.dayTv);
            this.calorieView = (TextView) itemView.findViewById(R.id.calorieTv);
        }

        public void bind(DataCenterBean dateCenterInfo) {
            this.timeView.setTypeface(DensityUtils.getTypeface(context));
            // Appending "" turns each value into a String, so setText takes it as text whatever
            // type the getter returns.
            this.timeView.setText(DateUtil.toMinutes(dateCenterInfo.getTime()) + "");
            this.dayView.setTypeface(DensityUtils.getTypeface(context));
            this.dayView.setText(dateCenterInfo.getDate() + "");
            this.calorieView.setTypeface(DensityUtils.getTypeface(context));
            this.calorieView.setText(dateCenterInfo.getCalorie() + "");
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView monthView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            monthView = (TextView) itemView.findViewById(R.id.monthTv);
        }

        public void bind(String month) {
            monthView.setTypeface(DensityUtils.getTypeface(context));
            monthView.setText(month + "");
        }
    }

    class RecordViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverView;
        private TextView dateView;
        private TextView nameView;
        private TextView timeView;

        public RecordViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.coverImage);
            dateView = (TextView) itemView.findViewById(R.id.dateTv);
            nameView = (TextView) itemView.findViewById(R.id.nameTv);
            timeView = (TextView) itemView.findViewById(R.id.timeTv);
        }

        public void bind(final DataRecordInfoBean record) {
            // Glide loads the cover into the reused ImageView and shows the default course icon if
            // loading fails.
            com.bumptech.glide.Glide.with(context).load(record.getCoverUrl())
                    .error(R.drawable.default_small_course_icon)
                    .into(coverView);

            dateView.setText("" + DateUtil.formatMonthDayTime(record.getDate()));
            nameView.setText(record.getName() + "");
            timeView.setText(DateUtil.toMinutes(record.getTime()) + "\u5206\u949f");

            // The listener is set again on every bind so a recycled row reports the id of the
            // record it now shows; recordClickListener is read at click time, so it may be set
            // after binding.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (recordClickListener != null) {
                        recordClickListener.onRecordClick(record.getId());
                    }
                }
            });
        }
    }

    class FootViewHolder extends RecyclerView.ViewHolder {

        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public TextView monthView;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            monthView = (TextView) itemView.findViewById(R.id.monthTv);
        }

    }

    public interface OnRecordClickListener {
        void onRecordClick(String csId);
    }

    /**
     * Optional; when null, record clicks are ignored.
     */
    private OnRecordClickListener recordClickListener;

    public void setOnRecordClickListener(OnRecordClickListener listener) {
        this.recordClickListener = listener;
    }

}
