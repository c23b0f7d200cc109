/*
 * Builds a touch-activated overlay bar of playback buttons. show() works as a toggle: when it
 * opens the bar it sets the next and previous buttons' images and enabled state from the flags
 * stored by setControlsEnabled, then queues message 1 to hide the bar after 5000 ms. Every click
 * goes through one debounced onClick, which turns the view id into an integer code for the
 * ControlListener. getControlLayoutParams tells the parent where to place the bar.
 */
package com.lormevio.sports.fitness.play.wedget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.play.view.ToggleControlView;
import com.pelrorex.tryfits.common.play.control.ControlListener;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.WeakHandler;

public class TouchStatusImpl extends RelativeLayout implements View.OnClickListener, ToggleControlView {
    private ControlListener listener;
    /**
     * Time of the last forwarded click in ms. It starts at 0, so the first click always passes the
     * 50 ms check.
     */
    private long lastClickTime=0;
    private ImageView previousButton, nextButton;
    /**
     * hasNext and hasPrevious are read only when show() opens the bar, so a change made while the
     * bar is visible appears on the next opening.
     */
    private boolean hasPlayPause, hasNext, hasPrevious;

    public TouchStatusImpl(Context context) {
        this(context, null);
    }

    public TouchStatusImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchStatusImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with attachToRoot true makes the layout's views children of this
        // RelativeLayout, and v is this view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.play_touch_status_layout,
                this, true);
        previousButton = (ImageView) ButterKnife.findById(v, R.id.state_previous);
        nextButton = (ImageView) ButterKnife.findById(v, R.id.state_next);
        View playPauseButton=((ButterKnife.findById(v, R.id.state_play_pause)));
        View enterMusic=((ButterKnife.findById(v, R.id.train_music_enter)));
        View enterList=((ButterKnife.findById(v, R.id.train_list_enter)));

        // All five buttons share onClick, which tells them apart by view id.
        playPauseButton.setOnClickListener(this);
        enterMusic.setOnClickListener(this);
        enterList.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void setListener(@NonNull ControlListener listener) {
        this.listener = listener;
    }

    @Override
    public void setControlsEnabled(boolean playPause, boolean next, boolean previous, boolean enterList) {
        hasPlayPause = playPause;
        hasNext = next;
        hasPrevious = previous;
    }

    @Override
    public void show() {
        // A call while the bar is already visible hides it instead.
        boolean showing=getVisibility()==View.VISIBLE;
        if (showing) {
            hide();
        } else {
            // Clears any pending hide so the 5000 ms countdown restarts from this call.
            handler.removeMessages(1);
            nextButton.setImageResource(hasNext ? R.drawable.play_touch_has_next : R.drawable.play_touch_no_next);
            // A disabled button doesn't deliver clicks, so an unavailable direction never reaches
            // onClick.
            nextButton.setEnabled(hasNext);
            previousButton.setImageResource(hasPrevious ? R.drawable.play_touch_has_previous : R.drawable.play_touch_no_previous);
            previousButton.setEnabled(hasPrevious);
            handler.sendEmptyMessageDelayed(1,5000);
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
        // Drops an outstanding auto-hide once the bar is already gone.
        handler.removeMessages(1);
    }

    @Override
    public RelativeLayout.LayoutParams getControlLayoutParams() {
        // Takes the parent's full width and the content's height, with 26 dp side margins and a 36
        // dp top margin converted to pixels by DensityUtils, and no bottom margin.
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int marginLeft = DensityUtils.dp2px(getContext(), 26.0f);
        int marginTop = DensityUtils.dp2px(getContext(), 36.0f);
        params.setMargins(marginLeft, marginTop, marginLeft, 0);

        return params;
    }

    // hides the controls automatically after the delay set in show()
    @SuppressLint("HandlerLeak")
    WeakHandler handler = new WeakHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is handled, and show() is what posts it.
            if (msg.what == 1){
                hide();

            }
        }
    };

    @Override
    public void onClick(View v) {
        long clickTime=System.currentTimeMillis();
        // Clicks within 50 ms of the last forwarded click are dropped. lastClickTime moves only
        // when a listener is set, so clicks made with no listener don't start the window.
        if (clickTime - lastClickTime > 50) {
            if (listener != null) {
                lastClickTime=clickTime;
                // Any id not matched below, such as state_play_pause, keeps the default code 8.
                int type = 8;
                switch (v.getId()) {
                    case R.id.state_previous:
                        type = 7;
                        break;
                    case R.id.state_next:
                        type = 6;
                        break;
                    case R.id.train_music_enter:
                        type = 9;
                        break;
                    case R.id.train_list_enter:
                        type = 10;
                        break;
                }
                // This view always passes -1 as the second argument.
                listener.onControlClick(type, -1);
            }

        }
    }
}
