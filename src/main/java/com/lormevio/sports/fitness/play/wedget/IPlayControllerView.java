/*
 * Hosts the whole playback overlay: a rest backdrop image, a dimming mask, and child panels for
 * the middle title, the pause panel, the bottom progress area and the touch controls, plus a
 * feedback panel and a shared-moment card that are built on first use. onStatusChanged maps a
 * status code to one of the show methods. Each show method records a segment type and a play type,
 * then shows or hides the children to match. onPaused and onResumed change only the play type and
 * rebuild the view from the stored segment type and the shuffleShown flag. Clicks from the child
 * panels arrive at innerListener, which handles some action codes itself and forwards the rest to
 * the listener given to setControlListener.
 */
package com.lormevio.sports.fitness.play.wedget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.play.view.ActionControlView;
import com.lormevio.sports.fitness.play.view.FeedbackControlView;
import com.lormevio.sports.fitness.play.view.ListenerControlView;
import com.lormevio.sports.fitness.play.view.ProgressControlView;
import com.lormevio.sports.fitness.play.view.ToggleControlView;
import com.lormevio.sports.fitness.play.view.TipControlView;
import com.pelrorex.tryfits.common.data.Enum.SegmentPlayType;
import com.pelrorex.tryfits.common.data.Enum.SegmentType;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserShuffleMoment;
import com.pelrorex.tryfits.common.play.view.PlayControllerView;
import com.pelrorex.tryfits.common.play.control.ControlListener;
import com.pelrorex.tryfits.common.utils.Logger;

import java.util.List;

public class IPlayControllerView extends RelativeLayout implements View.OnClickListener, PlayControllerView {
    private static final String TAG = "IPlayControllerView";
    private TipControlView titleView;
    private ListenerControlView pausedView;
    private FeedbackControlView feedbackView;
    private ProgressControlView progressView;
    private ToggleControlView touchStatusView;
    private ActionControlView shuffleMomentView;

    /**
     * Time of the last accepted tap on the overlay, in milliseconds. onClick compares against it
     * to drop taps that arrive within 50 ms of each other.
     */
    private long lastClickTime = 0L;
    private ControlListener controlListener;
    /**
     * Set by setTouchState. While it is false, taps on the overlay never open the touch controls.
     */
    private boolean touchEnabled;
    private ImageView maskView;
    private ImageView restBackground;
    /**
     * True once a shared moment has been set for the current segment. Every segment show method
     * clears it, and onResumed uses it to bring back the moment card in place of the title.
     */
    private boolean shuffleShown;
    /**
     * segmentType and playType start as audio and NORMAL, the same values reset() restores, so
     * canInteract allows taps before any status arrives.
     */
    private SegmentType segmentType = SegmentType.audio;
    private SegmentPlayType playType = SegmentPlayType.NORMAL;

    public IPlayControllerView(Context context) {
        this(context, null);
    }

    public IPlayControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so the children exist whichever constructor creates the
     * view.
     */
    public IPlayControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Children are stacked in the order they are added, with later ones drawn on top: backdrop,
     * mask, title, pause panel, progress area, touch controls. The feedback panel and the moment
     * card are built later, on first use.
     */
    private void initViews(Context context) {
        restBackground = new ImageView(context);
        maskView = new ImageView(context);
        maskView.setBackgroundResource(R.color.dark_color);
        maskView.setAlpha(0.5f);
        restBackground.setImageResource(R.drawable.segment_rest_bg);
        restBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        // -1 is MATCH_PARENT, so the backdrop and the mask cover the whole overlay.
        addView(restBackground, new FrameLayout.LayoutParams(-1, -1));
        addView(maskView, new FrameLayout.LayoutParams(-1, -1));

        MiddleTitleImpl middleTitle = new MiddleTitleImpl(context);
        addView(middleTitle, middleTitle.getControlLayoutParams());
        titleView = middleTitle;

        PausedStatusImpl pausedStatus = new PausedStatusImpl(context);
        addView(pausedStatus, pausedStatus.getControlLayoutParams());
        pausedView = pausedStatus;
        // The pause and touch panels report to innerListener rather than to controlListener
        // directly, so this view can consume some action codes before forwarding the rest.
        pausedView.setListener(innerListener);

        ProgressAndBottonTitleImpl progressAndTitle = new ProgressAndBottonTitleImpl(context);
        addView(progressAndTitle, progressAndTitle.getControlLayoutParams());
        progressView = progressAndTitle;

        TouchStatusImpl touchStatus = new TouchStatusImpl(context);
        addView(touchStatus, touchStatus.getControlLayoutParams());
        touchStatusView = touchStatus;
        touchStatusView.setListener(innerListener);

        // The overlay itself is clickable, so taps on empty areas reach onClick.
        setOnClickListener(this);
        requestFocus();
    }

    /**
     * Builds the feedback panel once, on the first alert or feedback-action segment. Because it is
     * added last, it sits above every child built in initViews.
     */
    private void ensureFeedbackView() {
        if (feedbackView == null) {
            FeedbackActionAndAlertImpl feedbackActionAndAlert = new FeedbackActionAndAlertImpl(getContext());
            addView((View) feedbackActionAndAlert, feedbackActionAndAlert.getControlLayoutParams());
            feedbackView = feedbackActionAndAlert;
            feedbackView.setListener(innerListener);
        }

    }

    /**
     * Builds the moment card once, on the first call to setShuffleMoment.
     */
    private void ensureShuffleMomentView() {
        if (shuffleMomentView == null) {
            ShuffleMomentImpl shuffleMomentimpl = new ShuffleMomentImpl(getContext());
            // Placed above the pause panel and below the progress bar
            addView(shuffleMomentimpl, 4, shuffleMomentimpl.getControlLayoutParams());
            shuffleMomentimpl.setListener(innerListener);
            shuffleMomentView = shuffleMomentimpl;
        }
    }

    /**
     * Taps are ignored while touch is disabled. A tap at 1040 ms after one accepted at 1000 ms is
     * dropped, since 40 is at most 50. A tap at 1100 ms passes and becomes the new reference.
     * Dropped taps do not move lastClickTime.
     */
    @Override
    public void onClick(View view) {
        if (touchEnabled) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime <= 50l) {
                Logger.debug(TAG, "两次点击事件中间时间小于最小间隔时间！");
                return;
            }
            lastClickTime = currentTime;
            if (canInteract()) {
                touchStatusView.show();
            }
        }
    }

    /**
     * The touch controls may open only while the view is not paused and the segment is not an
     * alert or feedback type. For example, a paused rest segment gives false.
     */
    private boolean canInteract() {
        if (playType != SegmentPlayType.PAUSE
                && (segmentType != SegmentType.alert
                && segmentType != SegmentType.feedbackAction
                && segmentType != SegmentType.postFeedback
                && segmentType != SegmentType.feedbackPlan
                )) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns to the starting audio state: title and progress area shown; backdrop, mask, pause
     * panel, touch controls and moment card hidden.
     */
    public void reset() {
        shuffleShown = false;
        this.playType = SegmentPlayType.NORMAL;
        segmentType = SegmentType.audio;
        maskView.setVisibility(GONE);
        restBackground.setVisibility(GONE);
        touchStatusView.hide();
        titleView.show();
        pausedView.hide();
        if (shuffleMomentView != null) {
            shuffleMomentView.hide();
        }
        progressView.show();
    }

    /**
     * Preview dims the video with the mask at half opacity and shows the title with its loading
     * subtitle.
     */
    public void showPreview() {
        shuffleShown = false;
        this.playType = SegmentPlayType.NORMAL;
        segmentType = SegmentType.preview;
        maskView.setVisibility(VISIBLE);
        maskView.setAlpha(0.5f);
        restBackground.setVisibility(GONE);
        touchStatusView.hide();
        pausedView.hide();
        if (shuffleMomentView != null) {
            shuffleMomentView.hide();
        }
        progressView.show();
        titleView.setLoading(true);
        titleView.show();
    }

    /**
     * Rest hides the mask, shows the rest backdrop image, and shows the title without the loading
     * subtitle.
     */
    public void showRest() {
        this.playType = SegmentPlayType.NORMAL;
        this.segmentType = SegmentType.rest;
        shuffleShown = false;
        maskView.setVisibility(GONE);
        restBackground.setVisibility(VISIBLE);
        touchStatusView.hide();
        pausedView.hide();
        if (shuffleMomentView != null) {
            shuffleMomentView.hide();
        }
        progressView.show();
        titleView.setLoading(false);
        titleView.show();
    }

    /**
     * Training hides the title, mask and backdrop, leaving only the progress area.
     */
    public void showTrain() {
        this.playType = SegmentPlayType.NORMAL;
        segmentType = SegmentType.train;
        shuffleShown = false;
        maskView.setVisibility(GONE);
        restBackground.setVisibility(GONE);
        pausedView.hide();
        touchStatusView.hide();
        titleView.hide();
        if (shuffleMomentView != null) {
            shuffleMomentView.hide();
        }
        progressView.show();
    }

    /**
     * Alert and feedback-action segments hide the progress area and the title and put the rest
     * backdrop behind the feedback panel. The two methods differ only in the stored segment type
     * and the mode flag passed to the panel, and both segment types make canInteract return false.
     */
    public void showAlert() {
        // Creates the feedback panel if needed, so the feedbackView calls below have a target, as
        // does setAlertTitle afterwards.
        ensureFeedbackView();
        segmentType = SegmentType.alert;
        this.shuffleShown = false;
        playType = SegmentPlayType.NORMAL;
        maskView.setVisibility(GONE);
        pausedView.hide();
        progressView.hide();
        if (shuffleMomentView != null) {
            shuffleMomentView.hide();
        }
        touchStatusView.hide();
        titleView.hide();
        restBackground.setVisibility(VISIBLE);
        feedbackView.setFeedbackMode(true);
    }

    public void showFeedbackAction() {
        ensureFeedbackView();
        segmentType = SegmentType.feedbackAction;
        shuffleShown = false;
        this.playType = SegmentPlayType.NORMAL;
        maskView.setVisibility(GONE);
        pausedView.hide();
        progressView.hide();
        if (shuffleMomentView != null) {
            shuffleMomentView.hide();
        }
        touchStatusView.hide();
        titleView.hide();
        restBackground.setVisibility(VISIBLE);
        feedbackView.setFeedbackMode(false);
    }

    /**
     * Hides every child without touching segmentType, playType or shuffleShown. A later onResumed
     * can therefore still show the title or the moment card of the previous segment.
     */
    public void hideAll() {
        maskView.setVisibility(GONE);
        restBackground.setVisibility(GONE);
        progressView.hide();
        touchStatusView.hide();
        pausedView.hide();
        titleView.hide();
        if (feedbackView != null) {
            feedbackView.hide();
        }
        if (shuffleMomentView != null) {
            shuffleMomentView.hide();
        }
    }

    @Override
    public void onRelease() {
    }

    /**
     * Pausing raises the mask to 0.7 opacity over whatever segment is showing and leaves the
     * progress area as it is. segmentType is kept so onResumed can rebuild the view.
     */
    @Override
    public void onPaused() {
        playType = SegmentPlayType.PAUSE;
        pausedView.show();
        maskView.setVisibility(VISIBLE);
        maskView.setAlpha(0.7f);
        if (shuffleMomentView != null) {
            shuffleMomentView.hide();
        }
        touchStatusView.hide();
        titleView.hide();
    }

    /**
     * Rebuilds the view from segmentType and shuffleShown. In a rest segment with no moment set,
     * the title comes back without its loading subtitle and the mask is hidden. In preview the
     * mask returns at 0.5. If a moment was set, even during the pause, the card is shown and the
     * title stays hidden.
     */
    @Override
    public void onResumed() {
        playType = SegmentPlayType.NORMAL;
        int maskVisibility = segmentType == SegmentType.preview ? VISIBLE : GONE;
        boolean showCurrentTitle = segmentType == SegmentType.preview || segmentType == SegmentType.rest || segmentType == SegmentType.audio;
        showCurrentTitle = showCurrentTitle && !shuffleShown ? true : false;
        titleView.setLoading(segmentType == SegmentType.preview);
        if (showCurrentTitle) {
            titleView.show();
        }
        maskView.setVisibility(maskVisibility);
        maskView.setAlpha(0.5f);
        pausedView.hide();
        if (shuffleMomentView != null && shuffleShown) {
            shuffleMomentView.show();
        }
    }

    @Override
    public void setControlListener(@NonNull ControlListener controlListener) {
        this.controlListener = controlListener;
    }

    /**
     * Expects feedbackView to exist, which showAlert or showFeedbackAction provide.
     */
    @Override
    public void setAlertTitle(String title) {
        this.feedbackView.setAlertTitle(title);
    }

    /**
     * Marks the moment as shown before building the card, so that if the view is paused, onResumed
     * still displays it. A like count of null or 0 gives an empty string, and 12 gives "12". The
     * place reads province, a space, then city, and stays empty unless both are non-empty. While
     * paused, the card is filled but stays hidden.
     */
    @Override
    public void setShuffleMoment(UserShuffleMoment shuffleMoment) {
        shuffleShown = true;
        ensureShuffleMomentView();
        String likeCount = "";
        if (shuffleMoment.getLikeCount() != null && shuffleMoment.getLikeCount() != 0) {
            likeCount += shuffleMoment.getLikeCount();
        }
        String city = "";
        if (!TextUtils.isEmpty(shuffleMoment.getCity()) && !TextUtils.isEmpty(shuffleMoment.getProvince())) {
            city = shuffleMoment.getProvince() + " " + shuffleMoment.getCity();
        }
        shuffleMomentView.setActionInfo(shuffleMoment.getUserName(), city, shuffleMoment.isLiked(), likeCount, shuffleMoment.getContent());
        if (playType != SegmentPlayType.PAUSE) {
            shuffleMomentView.show();
            titleView.hide();
        }
    }

    /**
     * Action codes 5 and 11 only return playType to NORMAL and are not forwarded. Every other
     * code, such as 2 and 3 from the pause panel or 4 from the moment card, goes to
     * controlListener when one is set.
     */
    ControlListener innerListener = new ControlListener() {
        @Override
        public void onControlClick(int actionCode, int feedbackAction) {
            Logger.debug(TAG, "ControlListener onClick index = " + actionCode + ", feedbackAction = " + feedbackAction);
            if (actionCode == 5 || actionCode == 11) {
                playType = SegmentPlayType.NORMAL;
            } else {
                if (controlListener != null) {
                    controlListener.onControlClick(actionCode, feedbackAction);
                }
            }
        }
    };

    /**
     * Status codes 0 to 5 and 8 each select a state method. Codes 6, 7 and any other value leave
     * the view unchanged.
     */
    @Override
    public void onStatusChanged(int status) {
        switch (status) {
            case 0:
                hideAll();
                break;
            case 1:
                reset();
                break;
            case 2:
                showPreview();
                break;
            case 3:
                showTrain();
                break;
            case 4:
                showRest();
                break;
            case 5:
                showFeedbackAction();
                break;
            case 8:
                showAlert();
                break;
            default:
                break;
        }
    }

    /**
     * Passes the data straight to the progress area, which picks its bar layout from
     * progressIndex.
     */
    @Override
    public void setProgressData(int progressIndex, List<Float> wattages) {
        progressView.setBars(progressIndex, wattages);
    }

    /**
     * Stores the flag for onClick and tells the touch panel which buttons it should offer.
     */
    @Override
    public void setTouchState(boolean enable, boolean showPause, boolean showNewxt, boolean showPrev) {
        touchEnabled = enable;
        touchStatusView.setControlsEnabled(enable, showPause, showNewxt, showPrev);
    }

    @Override
    public void showTimes(CharSequence totalCalorus, CharSequence totalTimes) {
        progressView.showTimes(totalCalorus, totalTimes);
    }

    @Override
    public void setProgressHint(CharSequence hint) {
        progressView.setProgressHint(hint);
    }

    @Override
    public void updateProgress(int progressIndex, int progress, CharSequence currentIndexTimes) {
        progressView.updateProgress(progressIndex, progress, currentIndexTimes);
    }

    @Override
    public void setCurrentTitle(CharSequence currentTitleText) {
        Logger.debug(TAG, "setCurrentTitle " + currentTitleText);
        titleView.setTipText(currentTitleText);
    }

    /**
     * Expects the moment card to exist, which setShuffleMoment creates.
     */
    @Override
    public void showMessage(String message, boolean like) {
        shuffleMomentView.showMessage(message, like);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The overlay itself is the view the caller attaches.
     */
    @Override
    public View getAttachedView() {
        return this;
    }
}
