/*
 * Card for a shared user moment, with name, place, content, like count and a like icon.
 * setActionInfo fills every field at once, and showMessage later replaces only the count text and
 * the icon. Taps on the count or the icon are debounced and reported with the same action code, so
 * both trigger the same action.
 */
package com.lormevio.sports.fitness.play.wedget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.play.view.ActionControlView;
import com.pelrorex.tryfits.common.play.control.ControlListener;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.net.NetworkUtils;

public class ShuffleMomentImpl extends LinearLayout implements View.OnClickListener, ActionControlView {
    private TextView userNameView, userCityView, userContentView, likedCountView;
    private ImageView likedIcon;

    private ControlListener listener;
    private long lastClickTime = 0l;

    public ShuffleMomentImpl(Context context) {
        this(context, null);
    }

    public ShuffleMomentImpl(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShuffleMomentImpl(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // inflate with a parent and no attach flag attaches the layout to this view, so rootView
        // is this card itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.shuffle_moment_layout, this);
        userNameView = ButterKnife.findById(rootView, R.id.user_name);
        userCityView = ButterKnife.findById(rootView, R.id.user_city);
        userContentView = ButterKnife.findById(rootView, R.id.user_content);
        likedCountView = ButterKnife.findById(rootView, R.id.user_likedcount);
        likedIcon = ButterKnife.findById(rootView, R.id.user_isliked);
        likedCountView.setOnClickListener(this);
        likedIcon.setOnClickListener(this);
        setOrientation(VERTICAL);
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
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, NetworkUtils.getScreenSize(getContext())[1] / 3, 0, 0);
        return layoutParams;
    }

    @Override
    public void setListener(@NonNull ControlListener listener) {
        this.listener = listener;
    }

    @Override
    public void setActionInfo(CharSequence userName, CharSequence userCity, boolean liked, CharSequence likeConte, CharSequence content) {
        userNameView.setText(userName);
        userCityView.setText(userCity);
        likedCountView.setText(likeConte);
        userContentView.setText(content);
        likedIcon.setImageResource(liked ? R.drawable.like_icon : R.drawable.unlike_icon);
    }

    @Override
    public void showMessage(CharSequence message, boolean liked) {
        likedCountView.setText(message);
        likedIcon.setImageResource(liked ? R.drawable.like_icon : R.drawable.unlike_icon);
    }

    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > 50l && listener != null) {
            lastClickTime = currentTime;
            listener.onControlClick(4, -1);
        }
    }
}
