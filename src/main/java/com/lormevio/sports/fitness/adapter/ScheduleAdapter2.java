package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.MyTextWatcher;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonModifyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The lessons of the plan to be changed, one row each: the lesson's name, its id and its start
 * day (yyyyMMdd), the last two editable. getData returns the list shown, with the edits, which is
 * sent back as the change.
 */
public class ScheduleAdapter2 extends RecyclerView.Adapter<ScheduleAdapter2.LessonHolder> {
    private Context context;
    private List<LessonModifyInfo> data = new ArrayList<>();

    public ScheduleAdapter2(Context context) {
        this.context = context;
    }

    public void setData(List<LessonModifyInfo> data) {
        this.data = data != null ? data : new ArrayList<LessonModifyInfo>();
        notifyDataSetChanged();
    }

    public List<LessonModifyInfo> getData() {
        return data;
    }

    @Override
    public LessonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LessonHolder(LayoutInflater.from(context).inflate(R.layout.adapter_change_schedule_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(LessonHolder holder, int position) {
        LessonModifyInfo info = data.get(position);
        // info is set after the texts, so setting them doesn't write into the row bound before
        holder.info = null;
        holder.lessonNameTv.setText(info.getLessonName());
        holder.lessonIdEt.setText(info.getLessonId());
        holder.dateEt.setText(info.getDate() > 0 ? String.valueOf(info.getDate()) : "");
        holder.info = info;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class LessonHolder extends RecyclerView.ViewHolder {
        TextView lessonNameTv;
        EditText lessonIdEt;
        EditText dateEt;
        LessonModifyInfo info;

        LessonHolder(View itemView) {
            super(itemView);
            lessonNameTv = (TextView) itemView.findViewById(R.id.lessonNameTv);
            lessonIdEt = (EditText) itemView.findViewById(R.id.lessonIdEt);
            dateEt = (EditText) itemView.findViewById(R.id.dateEt);
            // Either field edited: the row's lesson takes both (an empty day is 0, from today).
            MyTextWatcher watcher = new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (info != null) {
                        info.setLessonId(lessonIdEt.getText().toString());
                        info.setDate(dateEt.length() > 0 ? Integer.parseInt(dateEt.getText().toString()) : 0);
                    }
                }
            };
            lessonIdEt.addTextChangedListener(watcher);
            dateEt.addTextChangedListener(watcher);
        }
    }
}
