/*
 * Stacks the video view and a controller's view in one FrameLayout, both filling it. The
 * PlayerView is added in the constructor, so any controller view added later draws above it.
 */
package com.pelrorex.tryfits.common.play.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pelrorex.tryfits.common.play.view.PlayControllerView;

/**
 * 训练播放页的画面：下层是视频 PlayerView，上层是播控界面
 */
public class ControlPlayerView extends FrameLayout {

    private PlayerView playerView;

    public ControlPlayerView(Context context) {
        this(context, null);
    }

    public ControlPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        playerView = new PlayerView(context);
        addView(playerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public PlayerView getPlayerView() {
        return playerView;
    }

    public void setmIControllerView(PlayControllerView controllerView) {
        // Each call adds one more child on top and removes nothing added earlier.
        addView(controllerView.getAttachedView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
