/*
 * Holds a single-choice list of mood faces: each row is a MoodFaceView bound to a MoodFaceData,
 * and tapping one marks it selected and clears the earlier choice. selectedPosition tracks the
 * chosen index, the mSelect flag on each data item mirrors it, and viewSparseArray remembers the
 * last view bound at each position so the old choice can be unmarked without a rebind. The choice
 * is reported through an OnItemLongClickListener, though it comes from a plain click. setData and
 * detaching from the RecyclerView both reset this state.
 */
package com.lormevio.sports.fitness.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.listener.OnItemLongClickListener;
import com.lormevio.sports.fitness.widget.MoodFaceView;
import com.pelrorex.tryfits.common.data.commonDatas.MoodFaceData;
import com.pelrorex.tryfits.common.utils.Logger;

import java.util.ArrayList;

/**
 * Package:com.lormevio.sports.fitness.adapter
 * Description:课后反馈-选择心情脸谱RecyclerView
 */
public class MoodFaceAdapter extends RecyclerView.Adapter{
    private static final String TAG = "FeedbackExpressionAdapter";
    /**
     * Filled with a copy of the list passed in, so later adds or removes on the caller's list do
     * not alter the rows.
     */
    private ArrayList<MoodFaceData> items;
    /**
     * -1 means no face has been chosen yet.
     */
    private int selectedPosition = -1;
    private OnItemLongClickListener selectListener;
    /**
     * Entries are overwritten on each bind and are not removed when a view is recycled, so one
     * view can sit under several keys.
     */
    private SparseArray<MoodFaceView> viewSparseArray;

    public MoodFaceAdapter(ArrayList<MoodFaceData> list){
        this.items = new ArrayList<>();
        items.addAll(list);
        this.viewSparseArray = new SparseArray<>();
    }

    public void setData(ArrayList<MoodFaceData> faces){
        if (items != null){
            items.clear();
            // Selection and cached views are reset because positions in the new list no longer
            // match the old ones.
            selectedPosition = -1;
            this.viewSparseArray.clear();
            items.addAll(faces);
            notifyDataSetChanged();
        }
    }

    /**
     * get looks the view up by its position key. The tag check below makes sure only a view
     * still bound to this position is changed.
     */
    private void setItemSelected(int position , boolean b){
        if(viewSparseArray == null || viewSparseArray.size() < 1){
            return;
        }
        MoodFaceView moodFaceView = viewSparseArray.get(position);
        if(moodFaceView == null){
            return;
        }
        Object object = moodFaceView.getTag();
        if(object instanceof Integer){
            if(((Integer) object).intValue() == position){
                moodFaceView.setMoodSelected(b);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createMoodFaceViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindMoodFaceViewHolder((MoodFaceViewHolder) holder,position);
    }

    public MoodFaceViewHolder createMoodFaceViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.feedback_moodface_item, parent, false);
        return new MoodFaceViewHolder(view);
    }

    public void bindMoodFaceViewHolder(MoodFaceViewHolder holder, int position) {
        holder.bind();
    }

    public void setOnItemSelectListener(OnItemLongClickListener listener) {
        this.selectListener = listener;
    }

    @Override
    public int getItemCount() {
        return items != null?items.size():0;
    }
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Both the view map and the items are emptied, so after detaching the adapter reports zero
        // items until setData is called.
        if(viewSparseArray != null && viewSparseArray.size() > 0){
            viewSparseArray.clear();
            Logger.info(TAG , "onDetachedFromRecyclerView, clear SparseArray ");
        }
        if(items != null && items.size() > 0){
            items.clear();
            Logger.info(TAG , "onDetachedFromRecyclerView, clear ArrayList ");
        }
    }
    public class MoodFaceViewHolder extends RecyclerView.ViewHolder {
        MoodFaceView moodFaceView;
        public MoodFaceViewHolder(View itemView) {
            super(itemView);
            moodFaceView = (MoodFaceView) itemView.findViewById(R.id.item_moodface_view);
        }
        public void bind() {
            // The position is stored as the view's tag so setItemSelected can tell whether this
            // view still shows it.
            int position = getAdapterPosition();
            moodFaceView.setTag(position);
            viewSparseArray.put(position, moodFaceView);
            moodFaceView.bind(items.get(position) , new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read again at click time, since the row may have moved since binding.
                    int position = getAdapterPosition();
                    // Tapping the face already selected matches neither branch and changes
                    // nothing, so a choice cannot be cleared by tapping it again.
                    if (selectedPosition == -1){// 还没有选中一个
                        selectedPosition = position;
                        moodFaceView.setMoodSelected(true);
                        items.get(position).setmSelect(true);
                        if (selectListener != null) {
                            Logger.info(TAG , "getLayoutPosition = " + position);
                            selectListener.onItemLongClick(MoodFaceAdapter.this, view, position);
                        }
                    }else if(selectedPosition != position ){// 选择了别的脸谱
                        int previousPosition = selectedPosition;
                        // The old face is unmarked through the cached view, which only takes
                        // effect if that view still shows the old position; the data flags for
                        // both positions are updated below.
                        setItemSelected(selectedPosition,false);
                        moodFaceView.setMoodSelected(true);
                        selectedPosition = position;
                        items.get(position).setmSelect(true);
                        items.get(previousPosition).setmSelect(false);
                        if (selectListener != null) {
                            Logger.info(TAG , "getLayoutPosition = " + position);
                            selectListener.onItemLongClick(MoodFaceAdapter.this, view, position);
                        }
                    }
                }
            });
        }
    }
}
