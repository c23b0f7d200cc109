/*
 * A FrameLayout that adds one clickable white state panel, holding a progress bar, an image and a
 * text, on top of any children inflated into it. Every show method except showContent goes through
 * showState, which shows the panel, hides the progress bar, and sets the image, the text and
 * whether a tap reloads; showLoading then turns the progress bar back on. The panel starts in the
 * loading state, and only the error states pass a tap on to the ReloadListener.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.utils.DensityUtils;

/**
 * Page state view: a state panel (loading, empty, error, message) laid over the page content.
 * showContent hides the panel. A tap on an error state calls the ReloadListener.
 */
public class CommonView extends FrameLayout {

    public interface ReloadListener {
        void onReload();
    }

    private LinearLayout stateView;
    private ProgressBar progressBar;
    private ImageView stateImage;
    private TextView stateText;
    private ReloadListener reloadListener;
    /**
     * Set by showState; only showError, showNetError and showServiceError set it to true.
     */
    private boolean reloadEnabled;

    public CommonView(Context context) {
        this(context, null);
    }

    public CommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stateView = new LinearLayout(context);
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER);
        stateView.setBackgroundColor(Color.WHITE);
        // Clickable so that taps never reach the content under the panel, even in states that
        // don't reload.
        stateView.setClickable(true);

        progressBar = new ProgressBar(context);
        stateView.addView(progressBar);
        stateImage = new ImageView(context);
        stateView.addView(stateImage);
        stateText = new TextView(context);
        stateText.setTextColor(Color.parseColor("#747474"));
        stateText.setTextSize(14);
        stateText.setGravity(Gravity.CENTER);
        stateText.setPadding(0, DensityUtils.dp2px(context, 12), 0, 0);
        stateView.addView(stateText);

        stateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reloadEnabled && reloadListener != null) {
                    reloadListener.onReload();
                }
            }
        });
        // Fills the whole view, so the content is covered while the panel is visible.
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts in the loading state, so the content stays hidden until showContent is called.
        showLoading();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children from the layout are added after the panel; the panel stays on top.
        stateView.bringToFront();
    }

    public void setReloadListener(ReloadListener listener) {
        this.reloadListener = listener;
    }

    public void showContent() {
        // Only hides the panel; the next show call makes it visible again.
        stateView.setVisibility(GONE);
    }

    public void showLoading() {
        // showState hides the progress bar, so it is turned back on afterwards; with no image and
        // null text, only the spinner shows.
        showState(0, null, false);
        progressBar.setVisibility(VISIBLE);
    }

    public void showEmpty() {
        showState(R.drawable.load_empty_icon, "暂无数据", false);
    }

    public void showError() {
        showState(R.drawable.load_faild_icon, "加载失败，点击重试", true);
    }

    public void showNetError() {
        showState(R.drawable.net_error_icon, "网络出现异常，点击重试", true);
    }

    /**
     * 没有网络：同 showNetError
     */
    public void showNoNetwork() {
        // Uses the same panel, text and tap-to-reload behaviour as showNetError.
        showNetError();
    }

    public void showServiceError() {
        showState(R.drawable.load_faild_icon, "不知道为什么，加载失败了，点击重试", true);
    }

    public void showMessage(String message) {
        // Shows the given text with the empty icon, and a tap does not reload.
        showState(R.drawable.load_empty_icon, message, false);
    }

    private void showState(int imageRes, CharSequence text, boolean reload) {
        reloadEnabled = reload;
        stateView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        // A resource id of 0 means the state has no image.
        stateImage.setVisibility(imageRes != 0 ? VISIBLE : GONE);
        if (imageRes != 0) {
            stateImage.setImageResource(imageRes);
        }
        stateText.setVisibility(text != null ? VISIBLE : GONE);
        // setText(null) clears the text, so no earlier message is left behind.
        stateText.setText(text);
    }
}
