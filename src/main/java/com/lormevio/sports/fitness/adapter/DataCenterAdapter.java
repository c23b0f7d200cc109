/*
 * Builds a flat, typed item list for a data-center screen on top of LoadMoreRecyclerAdapter and
 * renders each item type with its own view holder. setData starts the list with a summary item
 * (type 0) holding the DataCenterBean, then adds either one record item per DataRecordInfoBean,
 * with a month title (type -1) before the first record and at each change of month, or a single
 * empty-state item (type 3). appendData adds later pages after the existing items and shares
 * lastMonth with setData, so a month that continues across pages gets no second title. Batch size
 * also sets the inherited loadState, and tapping a record opens a train or run detail screen.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.RunRecordActivity;
import com.lormevio.sports.fitness.activity.TrainRecordsActivity;
import com.lormevio.sports.fitness.adapter.loadmore.ErrorState;
import com.lormevio.sports.fitness.adapter.loadmore.LoadMoreRecyclerAdapter;
import com.pelrorex.tryfits.common.data.Enum.RecordDataType;
import com.pelrorex.tryfits.common.data.ResponseDatas.DataCenterBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.DataRecordInfoBean;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;

public class DataCenterAdapter extends LoadMoreRecyclerAdapter {

    private final Typeface typeface;
    private ArrayList<AdapterItem> items = new ArrayList<>();
    /**
     * Month of the last record added, kept across setData and appendData; -1 means no record has
     * been added since the last non-null setData.
     */
    private int lastMonth = -1;

    public DataCenterAdapter(Context context) {
        super(context);
        typeface = DensityUtils.getTypeface(context);
        loadMoreEnabled = true;
    }

    public void setData(DataCenterBean data) {
        items.clear();
        // A null bean leaves the list empty with no summary row, and lastMonth is not reset on
        // this path.
        if (data == null) {
            notifyDataSetChanged();
            return;
        }
        lastMonth = -1;
        // When data is present the summary item always sits at position 0.
        items.add(new AdapterItem(data, 0));
        int size = data.getRecords().size();
        if (size > 0) {

            // A batch of fewer than 10 records sets NotShowNoMore; 10 or more sets Loading and
            // clears loadMoreRequested. appendData applies the same rule.
            if (size < 10) {
                loadState = ErrorState.NotShowNoMore;
            } else {
                loadState = ErrorState.Loading;
                loadMoreRequested = false;
            }
            // A month title is inserted whenever the month changes.
            for (DataRecordInfoBean record : data.getRecords()) {
                int month = DateUtil.getMonthOfYear(record.getDate());
                if (lastMonth != month) {
                    lastMonth = month;
                    // For example, records in months 5, 5, 4 give the items "5月", record, record,
                    // "4月", record. Only neighbouring records are compared, by month of year
                    // alone.
                    items.add(new AdapterItem(month + "月", -1));
                }
                items.add(new AdapterItem(record));
            }
        } else {
            // With no records, one type 3 item holding no data follows the summary; it is bound
            // with the current month rather than from items.
            items.add(new AdapterItem(null, 3));
            loadState = ErrorState.NotShowNoMore;
        }
        notifyDataSetChanged();
    }

    public void appendData(DataCenterBean data) {
        // Unlike setData this neither clears items nor resets lastMonth, so if the previous page
        // ended in month 5 and this one starts in month 5, no title is inserted before it.
        int size = data.getRecords().size();
        if (size > 0) {
            if (size < 10) {
                loadState = ErrorState.NotShowNoMore;
            } else {
                loadState = ErrorState.Loading;
                loadMoreRequested = false;
            }
            for (DataRecordInfoBean record : data.getRecords()) {
                int month = DateUtil.getMonthOfYear(record.getDate());
                if (lastMonth != month) {
                    lastMonth = month;
                    items.add(new AdapterItem(month + "月", -1));
                }
                items.add(new AdapterItem(record));
            }
        } else {
            loadState = ErrorState.NotShowNoMore;
        }
        notifyDataSetChanged();
    }


    /**
     * Returns the id of the final item only when it is a record (type 1), and null otherwise, as
     * when the list ends with the summary or the empty-state item.
     */
    public String getLastRecordId() {
        AdapterItem adapterItem = items.get(items.size() - 1);
        if (adapterItem.getType() == 1) {
            return ((DataRecordInfoBean) adapterItem.data).getId();
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // View types map to layouts as 3 empty state, 0 summary head, -1 month title and 1 record
        // body; any other type, including the -2 reported past the end of items, gets null.
        if (viewType == 3) {
            return new CurrentMonthViewHolder(inflateLayout(R.layout.adapter_datacenter_empty_layout, parent, false));
        } else if (viewType == 0) {
            return new SummaryViewHolder(inflateLayout(R.layout.adapter_datacenter_head_layout, parent, false));
        } else if (viewType == -1) {
            return new MonthTitleViewHolder(inflateLayout(R.layout.adapter_datacenter_title_layout, parent, false));
        } else if (viewType == 1) {
            return new RecordViewHolder(inflateLayout(R.layout.adapter_datacenter_body_layout, parent, false));
        } else {
            return null;
        }
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch casts items.get(position).data to the type stored for that view type:
        // DataCenterBean for 0, String for -1 and DataRecordInfoBean for 1, while type 3 reads
        // nothing from items.
        int itemViewType = holder.getItemViewType();
        if (itemViewType == 3) {
            CurrentMonthViewHolder monthViewHolder = (CurrentMonthViewHolder) holder;
            monthViewHolder.bindMonth();
        } else if (itemViewType == 0) {
            SummaryViewHolder viewHolder = (SummaryViewHolder) holder;
            DataCenterBean data = (DataCenterBean) items.get(position).data;
            viewHolder.bind(data);
        } else if (itemViewType == -1) {
            MonthTitleViewHolder titleViewHolder = (MonthTitleViewHolder) holder;
            titleViewHolder.bind((String) items.get(position).data);
        } else if (itemViewType == 1) {
            RecordViewHolder viewHolder = (RecordViewHolder) holder;
            viewHolder.bind((DataRecordInfoBean) items.get(position).data);
        }
    }

    @Override
    public int getBaseItemViewType(int position) {
        // Positions beyond items report -2, which none of the holders here handles.
        if (position < items.size()) {
            return items.get(position).getType();
        }
        return -2;
    }

    @Override
    public int getDataCount() {
        return items.size();
    }


    class MonthTitleViewHolder extends RecyclerView.ViewHolder {

        private TextView monthView;

        public MonthTitleViewHolder(View itemView) {
            super(itemView);
            monthView = (TextView) itemView.findViewById(R.id.monthTv);
        }

        public void bind(String month) {
            monthView.setTypeface(DensityUtils.getTypeface(context));
            monthView.setText(month + "");
        }
    }


    class SummaryViewHolder extends RecyclerView.ViewHolder {

        private TextView timeView;
        private TextView dayView;
        private TextView calorieView;

        public SummaryViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.timeTv);
            dayView = (TextView) itemView.findViewById(R.id.dayTv);
            calorieView = (TextView) itemView.findViewById(R.id.calorieTv);
        }

        public void bind(DataCenterBean data) {
            timeView.setTypeface(typeface);
            dayView.setTypeface(typeface);
            calorieView.setTypeface(typeface);
            // timeView shows the distance divided by 1000 with integer division, so 12,345 gives
            // "12", or "0" when the distance is null.
            if (data.getDistance() == null) {
                timeView.setText("0");
            } else {
                timeView.setText(data.getDistance().intValue() / 1000 + "");
            }
            // dayView receives the calorie value and calorieView the time divided by 60000, so
            // 5,400,000 gives "90".
            dayView.setText(data.getCalorie() + "");
            calorieView.setText(data.getTime().intValue() / 60000 + "");
        }
    }

    class CurrentMonthViewHolder extends RecyclerView.ViewHolder {
        public TextView monthView;

        public CurrentMonthViewHolder(View itemView) {
            super(itemView);
            monthView = (TextView) itemView.findViewById(R.id.monthTv);
        }

        public void bindMonth() {
            // Used only for the empty state; the text comes from NetworkUtils.getCurrentMonth, not
            // from any record.
            monthView.setText(NetworkUtils.getCurrentMonth());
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
            Glide.with(context).
                    load(record.getCoverUrl()).centerCrop().
                    error(R.drawable.default_small_course_icon).into(coverView);
            dateView.setText("" + DateUtil.formatMonthDayTime(record.getDate()));
            final Integer type = record.getType();
            // A train record puts the name in nameView and the subtitle in a visible timeView; a
            // run record hides timeView and shows name and subtitle on two lines in nameView.
            if (type != null) {
                if (type == RecordDataType.train.valueof()) {
                    nameView.setText(record.getName() + "");
                    timeView.setVisibility(View.VISIBLE);
                    timeView.setText(record.getSubTitle());
                } else if (type == RecordDataType.run.valueof()) {
                    timeView.setVisibility(View.GONE);
                    nameView.setText(record.getName() + "\n" + record.getSubTitle());
                }
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The type is captured at bind time; a null type makes the tap do nothing, and
                    // a type other than train or run opens nothing either.
                    if (type == null) {
                        return;
                    }
                    if (type == RecordDataType.train.valueof()) {
                        TrainRecordsActivity.startWithRecordsId(context, record.getId());
                    } else if (type == RecordDataType.run.valueof()) {
                        RunRecordActivity.start(context, record.getId());
                    }
                }
            });
        }
    }
}
