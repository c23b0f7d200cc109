/*
 * Scrolls a list of messages from right to left across four lanes at fixed top offsets. A Handler
 * drives each lane: a lane message shows the next unshown message, animates a TextView across the
 * screen, then schedules the same lane again once the text has fully entered, so all four lanes
 * pull from one shared index. A lane whose message finds the list used up marks itself done; when
 * all four are done, the view clears and hides itself four seconds later. Detaching drops pending
 * messages and attaching resumes the lanes that were not done.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.DummyLog;

import java.util.List;
import com.pelrorex.tryfits.common.net.NetworkUtils;

/**
 * 弹幕
 */
public class BarrageView extends RelativeLayout {
    /**
     * Taken from the first element of NetworkUtils.getScreenSize at construction; lane speeds and
     * start offsets all scale with it.
     */
    private int screenWidth;
    /**
     * Shared by all lanes and not reset by start, so a second start continues from the current
     * position in the list.
     */
    private int index = 0;
    private List<String> messages;
    /**
     * Built with the no-argument Handler constructor, so it delivers on the looper of the thread
     * that constructs the view.
     */
    private BarrageHandler handler = new BarrageHandler();
    private boolean finished = false;
    private boolean lane1Done = false;
    private boolean lane2Done = false;
    private boolean lane3Done = false;
    private boolean lane4Done = false;
    /**
     * Set when the view is detached while messages is set; onAttachedToWindow uses it to resume.
     */
    private boolean paused = false;

    /**
     * Each lane constant is both the message code and the lane identifier passed to showBarrage;
     * MSG_CLEAR must stay distinct from them.
     */
    public static final int MSG_LANE_1 = 0x10;
    public static final int MSG_LANE_2 = 0x11;
    public static final int MSG_LANE_3 = 0x12;
    public static final int MSG_LANE_4 = 0x13;
    public static final int MSG_CLEAR = 0x14;

    public BarrageView(Context context) {
        this(context, null);
        screenWidth = NetworkUtils.getScreenSize(getContext())[0];
    }

    public BarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        screenWidth = NetworkUtils.getScreenSize(getContext())[0];
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screenWidth = NetworkUtils.getScreenSize(getContext())[0];
    }

    public boolean isEnd(){
        return finished;
    }

    public void setEnd(boolean end) {this.finished = end;}

    public void setMessages(List<String> msgs) {
        if (msgs != null) {
            messages = msgs;
        }
    }

    /**
     * Adds an invisible child 1 px tall and 100 px wider than screenWidth.
     */
    public void addPlaceholder() {
        View holder = new View(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth + 100, 1);
        addView(holder, params);
    }
    
    /**
     * messages must be set before any lane message is handled, since messages.size() is read on
     * every call.
     */
    public void showBarrage(int id){
        BarrageItem item = new BarrageItem();
        if(index >= messages.size()) {
            switch (id) {
                case MSG_LANE_1:
                    lane1Done = true;
                    break;
                case MSG_LANE_2:
                    lane2Done = true;
                    break;
                case MSG_LANE_3:
                    lane3Done = true;
                    break;
                case MSG_LANE_4:
                    lane4Done = true;
                    break;
                default:
                    break;
            }

            // A lane that reaches the end is not rescheduled, so the view finishes only after
            // every lane has come back here once more.
            finished = lane1Done && lane2Done && lane3Done && lane4Done;
            if (finished) {
                handler.sendEmptyMessageDelayed(MSG_CLEAR, 4000);
            }
        } else {
            item.index = index;
            index ++;

            if(barrageListener != null){
                // Reports how many messages have been claimed so far, so with 10 messages the
                // listener sees 1 through 10 of 10.
                barrageListener.onProgress(index, messages.size());
            }
            
            item.textView = new TextView(getContext());
            item.textView.setText(messages.get(item.index));
            item.textView.setTextColor(Color.parseColor("#FFFFFF"));
            item.textView.setTextSize(14.0f);
            item.width = (int) measureBarrage(item, messages.get(item.index));
            item.type = id;
            //根据不同的message选择不同的高度
            switch (id){
                case MSG_LANE_1:
                    //计算弹幕滚动时长
                    item.duration = (int) ((screenWidth * 1.0f + item.width * 1.0f) / (screenWidth / 4000.0f));
                    item.topMargin = DensityUtils.dp2px(getContext(), 73.5f);
                    break;
                case MSG_LANE_2:
                    item.duration = (int) ((screenWidth * 1.0f + item.width * 1.0f) / (screenWidth / 4500.0f));
                    item.topMargin = DensityUtils.dp2px(getContext(), 98.0f);
                    break;
                case MSG_LANE_3:
                    item.duration = (int) ((screenWidth * 1.0f + item.width * 1.0f) / (screenWidth / 4000.0f));
                    item.topMargin = DensityUtils.dp2px(getContext(), 129.0f);
                    break;
                case MSG_LANE_4:
                    item.duration = (int) ((screenWidth * 1.0f + item.width * 1.0f) / (screenWidth / 4500.0f));
                    item.topMargin = DensityUtils.dp2px(getContext(), 179.0f);
                    break;
            }

            animateBarrage(item);
        }
    }

    private void animateBarrage(final BarrageItem item){
        // With no horizontal rule the text is laid out at the layout's left edge; the animation
        // supplies all horizontal motion.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.width = item.width;
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.topMargin = item.topMargin;

        addView(item.textView, params);

        Animation trans = createAnimation(item, screenWidth);
        trans.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                item.textView.clearAnimation();
                item.textView.setVisibility(GONE);
                // Each finished TextView is removed so views do not pile up in the layout.
                removeView(item.textView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        item.textView.startAnimation(trans);
        int time = 0;
        switch (item.type){
            case MSG_LANE_1:
                // Time for the text's full width to pass the right edge at the lane speed: 200 px
                // at 0.27 px/ms is about 740 ms.
                time = (int) (item.width * 1.0f / (screenWidth / 4000.0f));
                break;
            case MSG_LANE_2:
                time = (int) (item.width * 1.0f / (screenWidth / 4500.0f));
                break;
            case MSG_LANE_3:
                time = (int) (item.width * 1.0f / (screenWidth / 4000.0f));
                break;
            case MSG_LANE_4:
                time = (int) (item.width * 1.0f / (screenWidth / 4500.0f));
                break;
        }

        // The next message in this lane starts 500 to under 800 ms after the current one has fully
        // entered, leaving a random gap between them.
        handler.sendEmptyMessageDelayed(item.type, time + 500 + (long) (300 * Math.random()));
    }

    private TranslateAnimation createAnimation(final BarrageItem item, int screenWidth) {
        // Moves from screenWidth to the right of its laid-out place to minus its width, where it
        // has just left the left edge.
        TranslateAnimation trans = new TranslateAnimation(screenWidth, -item.width, 0, 0);
        trans.setDuration(item.duration);
        trans.setInterpolator(new LinearInterpolator());
        trans.setFillAfter(true);
        return trans;
    }

    public float measureBarrage(BarrageItem item, String text){
        TextPaint tp = item.textView.getPaint();
        return tp.measureText(text);
    }

    public interface BarrageListener{
        public void onProgress(int now, int total);
    }

    public BarrageListener barrageListener;

    class BarrageHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_LANE_1:
                    showBarrage(MSG_LANE_1);
                    break;
                case MSG_LANE_2:
                    showBarrage(MSG_LANE_2);
                   break;
                case MSG_LANE_3:
                    showBarrage(MSG_LANE_3);
                   break;
                case MSG_LANE_4:
                    showBarrage(MSG_LANE_4);
                   break;
                case MSG_CLEAR:
                    clearBarrages();
                    break;
            }
        }
    }

    private void clearBarrages(){
        removeAllViews();
        setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        DummyLog.log("BarrageView onAttachedToWindow");
        super.onAttachedToWindow();
        if (paused) {
            paused = false;
            // A used-up list only needs hiding; otherwise each lane not yet done restarts at once
            // with the next message.
            if (finished) {
                handler.sendEmptyMessage(MSG_CLEAR);
            } else {
                if (!lane1Done) handler.sendEmptyMessage(MSG_LANE_1);
                if (!lane2Done) handler.sendEmptyMessage(MSG_LANE_2);
                if (!lane3Done) handler.sendEmptyMessage(MSG_LANE_3);
                if (!lane4Done) handler.sendEmptyMessage(MSG_LANE_4);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        DummyLog.log("BarrageView onDetachedFromWindow");
        // Drops scheduled lane and clear messages together; onAttachedToWindow sends them again if
        // paused is set.
        handler.removeCallbacksAndMessages(null);
        paused = messages != null;
        super.onDetachedFromWindow();
    }

    public void setBarrageListener(BarrageListener barrageListener) {
        this.barrageListener = barrageListener;
    }

    public void start(List<String> messages){
        // Once finished, start only hides the view; setEnd(false) is needed before messages can be
        // shown again.
        if (isEnd()) {
            setVisibility(GONE);
            return;
        } else {
            // Clears views, pending messages and lane flags before the four lanes are started at
            // once.
            removeAllViews();
            handler.removeCallbacksAndMessages(null);
            addPlaceholder();
            paused = false;
            lane1Done = false;
            lane2Done = false;
            lane3Done = false;
            lane4Done = false;
        }

        this.messages = messages;

        handler.sendEmptyMessage(MSG_LANE_1);
        handler.sendEmptyMessage(MSG_LANE_2);
        handler.sendEmptyMessage(MSG_LANE_3);
        handler.sendEmptyMessage(MSG_LANE_4);
    }
}
