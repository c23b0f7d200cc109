/*
 * Stacks an avatar, a body image and, when drawsShadow allows, an oval shadow strip in a vertical
 * layout, and loads the avatar from a URL with Glide.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.utils.DensityUtils;

/**
 * A runner on RunnerMap: the avatar over a body with its shadow. Tapping it calls the listener.
 */
public class RunnerImage extends LinearLayout {
    private ImageView avatarView;

    public RunnerImage(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int avatarSize = getResources().getDimensionPixelOffset(R.dimen.runner_avatar_height);
        // Square view sized from R.dimen.runner_avatar_height.
        avatarView = new RoundImageView(context);
        addView(avatarView, new LayoutParams(avatarSize, avatarSize));

        ImageView bodyView = new ImageView(context);
        bodyView.setImageResource(R.drawable.run_self_image);
        // Height 0 with weight 1 gives the body whatever height the avatar and shadow leave.
        addView(bodyView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        // Called from the constructor, so an override runs before its subclass's own fields are
        // set and must not depend on them.
        if (drawsShadow()) {
            View shadowView = new View(context);
            GradientDrawable shadow = new GradientDrawable();
            shadow.setShape(GradientDrawable.OVAL);
            shadow.setColor(Color.parseColor("#33000000"));
            shadowView.setBackground(shadow);
            addView(shadowView, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 4)));
        }
    }

    protected boolean drawsShadow() {
        return true;
    }

    public void setAvatar(String url) {
        // dontAnimate shows the image without a crossfade, and default_avatar appears if loading
        // fails.
        Glide.with(getContext()).load(url).dontAnimate().error(R.drawable.default_avatar).into(avatarView);
    }

    public void setListener(OnClickListener listener) {
        setOnClickListener(listener);
    }
}
