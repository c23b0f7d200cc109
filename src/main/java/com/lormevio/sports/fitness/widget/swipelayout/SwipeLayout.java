/*
 * Lets a row slide left to reveal an action area, using a ViewDragHelper on the last child (the
 * surface). The drag is clamped between -actionWidth and 0; on release the surface settles open or
 * closed, and computeScroll runs the settling frame by frame. When the helper goes idle, opened is
 * updated from the surface position and the listener hears any change. onLayout places both
 * children from opened and showMode.
 */
package com.lormevio.sports.fitness.widget.swipelayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A row that can be swiped left to show the actions behind it. The first child is the action
 * area, the last child the surface.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * PullOut: the actions move in with the surface. LayDown: they lie still under it.
     */
    public enum ShowMode {
        LayDown, PullOut
    }

    public interface OnSwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private ViewDragHelper dragHelper;
    private ShowMode showMode = ShowMode.PullOut;
    /**
     * Read by onLayout, so a layout pass puts the surface fully open or closed to match it.
     */
    private boolean opened;
    private OnSwipeListener swipeListener;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // dragCallback is a field initializer, which runs before this constructor body, so it is
        // already set here.
        dragHelper = ViewDragHelper.create(this, dragCallback);
    }

    public void setShowMode(ShowMode showMode) {
        this.showMode = showMode;
        requestLayout();
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.swipeListener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Animated: the listener hears the result. Not animated: the state is set silently.
     */
    public void open(boolean smooth) {
        moveTo(true, smooth);
    }

    public void close(boolean smooth) {
        moveTo(false, smooth);
    }

    private void moveTo(boolean open, boolean smooth) {
        if (smooth) {
            // smoothSlideViewTo returns true when movement is needed; opened and the listener are
            // then updated by onViewDragStateChanged once settling reaches idle.
            if (dragHelper.smoothSlideViewTo(getSurfaceView(), open ? -getActionWidth() : 0, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            // Without animation the state is applied by the next layout and no listener is called.
            opened = open;
            requestLayout();
        }
    }

    private View getSurfaceView() {
        // The last child is drawn last, so the surface covers the action area.
        return getChildAt(getChildCount() - 1);
    }

    private View getActionView() {
        return getChildAt(0);
    }

    private int getActionWidth() {
        return getActionView().getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() < 2) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        int width = right - left;
        int height = bottom - top;
        int actionWidth = getActionWidth();
        int surfaceLeft = opened ? -actionWidth : 0;
        getSurfaceView().layout(surfaceLeft, 0, surfaceLeft + width, height);
        // e.g. width 400 and action 120, open: the surface is at -120..280, and PullOut puts the
        // actions at 280..400, while closed they sit off-screen at 400..520; LayDown always puts
        // them at 280..400, under the surface.
        int actionLeft = showMode == ShowMode.PullOut ? surfaceLeft + width : width - actionWidth;
        getActionView().layout(actionLeft, 0, actionLeft + actionWidth, height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With fewer than two children there is nothing to reveal, so touches pass through.
        return getChildCount() >= 2 && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() < 2) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to the helper.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame advances the settle and schedules the next until it finishes.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getSurfaceView();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A range above zero lets the helper treat a horizontal move past the touch slop as a
            // drag of the surface.
            return getActionWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // e.g. action width 120: left -150 becomes -120, and left 30 becomes 0.
            return Math.max(-getActionWidth(), Math.min(left, 0));
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (showMode == ShowMode.PullOut) {
                // In PullOut the actions move by the same dx as the surface; in LayDown they stay
                // still underneath.
                getActionView().offsetLeftAndRight(dx);
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any leftward velocity opens and any rightward velocity closes; with none, position
            // decides, e.g. action width 120 and left -70 is past -60, so it opens.
            boolean open = xvel < 0 || (xvel == 0 && releasedChild.getLeft() < -getActionWidth() / 2);
            dragHelper.settleCapturedViewAt(open ? -getActionWidth() : 0, 0);
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE) {
                // The width check keeps a zero-width action area from counting as open at left 0.
                boolean open = getActionWidth() > 0 && getSurfaceView().getLeft() == -getActionWidth();
                // The listener hears only real changes, not a settle back to the same state.
                if (open != opened) {
                    opened = open;
                    if (swipeListener != null) {
                        if (open) {
                            swipeListener.onOpen(SwipeLayout.this);
                        } else {
                            swipeListener.onClose(SwipeLayout.this);
                        }
                    }
                }
            }
        }
    };
}
