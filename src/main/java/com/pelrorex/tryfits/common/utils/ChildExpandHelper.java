/*
 * Animates a view's layout height between 0 and a fixed expanded height over 300 ms, writing each
 * animated value back into its layout params. expand makes the view visible before it grows;
 * collapse shrinks from the current height and sets GONE only when the animation ends.
 */
package com.pelrorex.tryfits.common.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * 子视图展开/收起的高度动画，展开到构造时给定的高度
 */
public class ChildExpandHelper {

    private static final long DURATION = 300L;

    private final int expandedHeight;

    public ChildExpandHelper(int expandedHeight) {
        this.expandedHeight = expandedHeight;
    }

    public void expand(final View view) {
        view.setVisibility(View.VISIBLE);
        animateHeight(view, 0, expandedHeight, false);
    }

    public void collapse(final View view) {
        // Starts from getHeight, so collapsing a view that has not been laid out yet starts from
        // 0.
        animateHeight(view, view.getHeight(), 0, true);
    }

    private void animateHeight(final View view, int from, int to, final boolean hideAtEnd) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Setting the params again on each frame asks for a new layout, so the parent
                // reflows as the height changes.
                params.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding at the end rather than the start keeps the view visible while it shrinks;
                // a cancelled animation also reaches onAnimationEnd and hides it.
                if (hideAtEnd) {
                    view.setVisibility(View.GONE);
                }
            }
        });
        animator.start();
    }
}
