/*
 * Pause and feedback panel that fills its parent. setFeedbackMode picks which half is shown: the
 * pause part with its alert title, or a grid of seven mood faces whose selection updates a
 * description line. A click on the restart button then reports either a pause action or the chosen
 * face position to the ControlListener and hides the panel. selectedIndex holds the choice and is
 * cleared whenever the list is shown or the choice is reported.
 */
package com.lormevio.sports.fitness.play.wedget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.MoodFaceAdapter;
import com.lormevio.sports.fitness.listener.OnItemLongClickListener;
import com.lormevio.sports.fitness.play.view.FeedbackControlView;
import com.lormevio.sports.fitness.widget.MoodFaceView;
import com.pelrorex.tryfits.common.data.commonDatas.MoodFaceData;
import com.pelrorex.tryfits.common.play.control.ControlListener;
import com.pelrorex.tryfits.common.utils.Logger;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 暂停/反馈
 */
public class FeedbackActionAndAlertImpl extends LinearLayout implements View.OnClickListener, FeedbackControlView {

    private static final String TAG = "FeedbackActionAndAlertImpl";

    /**
     * One description per mood face, in grid order; getData builds the same seven items, so
     * positions 0 to 6 index this array directly.
     */
    private static String[] FEEDBACK_TEXTS = new String[]{"非常轻松,几乎不需要用力", "较轻松,需用力,但不太酸胀", "微累,最后几个出现酸胀"
            , "较累,较酸胀,最后几个需要坚持", "非常累,动作已变形,需咬牙坚持", "超级累,动作严重变形,做不完 ", "做不动,早早放弃,离完成差很远"};

    private View pauseOtherContainer;
    private TextView pauseStateText;

    private View feedbackContainer;
    private TextView feedbackStateText;
    private RecyclerView feedbackRecyclerView;

    private View restartButton;
    private ControlListener listener;

    /**
     * Set by setFeedbackMode; decides what a click reports.
     */
    private boolean otherShown = false;

    /**
     * Time of the last accepted click in milliseconds, used by the debounce in onClick.
     */
    private long lastClickTime = 0;

    /**
     * Zero-based grid position of the chosen face, or -1 when none is chosen.
     */
    private int selectedIndex = -1;

    public FeedbackActionAndAlertImpl(Context context) {
        this(context, null);
    }

    public FeedbackActionAndAlertImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedbackActionAndAlertImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this LinearLayout itself, so the layout's views become its children.
        View root = LayoutInflater.from(context).inflate(R.layout.play_segment_feedbackaction_and_alert, this, true);

        pauseOtherContainer = ButterKnife.findById(root, R.id.segment_pause_other_container);
        pauseStateText = ButterKnife.findById(root, R.id.segment_pause_state_text);

        feedbackContainer = ButterKnife.findById(root, R.id.segment_feedback_container);
        feedbackStateText = ButterKnife.findById(root, R.id.segment_feedback_state);
        feedbackRecyclerView = ButterKnife.findById(root, R.id.feedback_action_recyclerview);

        restartButton = ButterKnife.findById(root, R.id.segment_pause_restart);

        feedbackStateText.getPaint().setFakeBoldText(true);//加粗
        // hideIndicator is static, so this affects every MoodFaceView, not just the faces in this
        // panel.
        MoodFaceView.hideIndicator = false;

        // Only the restart button is wired to onClick; face taps go through the adapter's select
        // callback.
        restartButton.setOnClickListener(this);

        // Three columns, so the seven faces fill rows of 3, 3 and 1.
        feedbackRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
    }

    @Override
    public void onClick(View v) {
        // Clicks 50 ms or less after the last accepted one are dropped, and they do not update
        // lastClickTime. For example, of taps at 1000 and 1040 ms only the first counts, while a
        // tap at 1060 ms passes.
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        if (timeD <= 50) {//两次事件中间的时间太小
            Logger.info(TAG, "两次点击事件中间时间小于最小间隔时间！");
            return;
        }

        lastClickTime = currentTime;

        // In pause mode the click reports code 1 with index -1. In feedback mode it reports code 0
        // with the chosen position, then clears the choice. Either way the panel hides. With no
        // choice made, it only shows a toast and stays open.
        if (otherShown) {
            if (listener != null) {
                listener.onControlClick(1, -1);
            }
            hide();
        } else if (selectedIndex != -1) {
            if (listener != null) {
                listener.onControlClick(0, selectedIndex);
            }
            selectedIndex = -1;
            hide();
        } else {
            ToastUtil.showToast(getContext(), "请先选择反馈信息");
        }
    }


    public void showFeedbackList() {
        // Resetting here means a choice from an earlier round is never reported.
        if (selectedIndex != -1) {
            selectedIndex = -1;
        }
        feedbackStateText.setText(getContext().getString(R.string.feedback_text_default_points));
        RecyclerView.Adapter adapter = feedbackRecyclerView.getAdapter();
        // An existing adapter only gets fresh items; only a new adapter gets the select callback,
        // so the callback is attached once.
        if (adapter != null && adapter instanceof MoodFaceAdapter) {
            ((MoodFaceAdapter) adapter).setData(getData());
        } else {
            MoodFaceAdapter moodFaceAdapter = new MoodFaceAdapter(getData());
            feedbackRecyclerView.setAdapter(moodFaceAdapter);
            moodFaceAdapter.setOnItemSelectListener(new OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(RecyclerView.Adapter adapter, View view, int position) {
                    // For example, picking the third face gives position 2, shows
                    // FEEDBACK_TEXTS[2], and a later click reports onControlClick(0, 2). The
                    // bounds check keeps an out-of-range position from throwing.
                    selectedIndex = position;
                    if (selectedIndex < FEEDBACK_TEXTS.length) {
                        feedbackStateText.setText(FEEDBACK_TEXTS[selectedIndex]);
                    }
                    return false;
                }
            });
        }
    }

    @NonNull
    private ArrayList<MoodFaceData> getData() {
        // Builds new items on each call, numbered 1 to 7 with three drawables each; the reported
        // index is the list position, which is one less than this number.
        MoodFaceData data1 = new MoodFaceData(1, R.drawable.moodface1_normal, R.drawable.moodface1_select, R.drawable.moodface1_gif, false);
        MoodFaceData data2 = new MoodFaceData(2, R.drawable.moodface2_normal, R.drawable.moodface2_select, R.drawable.moodface2_gif, false);
        MoodFaceData data3 = new MoodFaceData(3, R.drawable.moodface3_normal, R.drawable.moodface3_select, R.drawable.moodface3_gif, false);
        MoodFaceData data4 = new MoodFaceData(4, R.drawable.moodface4_normal, R.drawable.moodface4_select, R.drawable.moodface4_gif, false);
        MoodFaceData data5 = new MoodFaceData(5, R.drawable.moodface5_normal, R.drawable.moodface5_select, R.drawable.moodface5_gif, false);
        MoodFaceData data6 = new MoodFaceData(6, R.drawable.moodface6_normal, R.drawable.moodface6_select, R.drawable.moodface6_gif, false);
        MoodFaceData data7 = new MoodFaceData(7, R.drawable.moodface7_normal, R.drawable.moodface7_select, R.drawable.moodface7_gif, false);
        ArrayList<MoodFaceData> data = new ArrayList<>();
        data.add(data1);
        data.add(data2);
        data.add(data3);
        data.add(data4);
        data.add(data5);
        data.add(data6);
        data.add(data7);
        return data;
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public RelativeLayout.LayoutParams getControlLayoutParams() {
        // Returns new params on each call, filling the parent RelativeLayout in both directions.
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setFeedbackMode(boolean otherStateMode) {
        otherShown = otherStateMode;
        // The panel itself becomes visible in either mode.
        setVisibility(View.VISIBLE);
        if (otherShown) {
            pauseOtherContainer.setVisibility(View.VISIBLE);
            feedbackContainer.setVisibility(View.GONE);
        } else {
            pauseOtherContainer.setVisibility(View.GONE);
            feedbackContainer.setVisibility(View.VISIBLE);
            // Rebuilding the list also clears any earlier choice and restores the default state
            // text.
            showFeedbackList();
        }
    }

    @Override
    public void setListener(@NonNull ControlListener listener) {
        this.listener = listener;
    }


    @Override
    public void setAlertTitle(String title) {
        // The title is parsed with Html.fromHtml, so it may carry simple markup; the text view is
        // made visible first if it was hidden.
        if (pauseStateText.getVisibility() != VISIBLE) {
            pauseStateText.setVisibility(View.VISIBLE);
        }

        pauseStateText.setText(Html.fromHtml(title));
    }
}
