/*
 * Lets an ImageView be zoomed and panned through its image matrix. On the first handled touch it
 * copies the placement its scale type gave, takes that scale as the minimum and switches to
 * MATRIX. From then on, a ScaleGestureDetector zooms between that minimum and MAX_SCALE times it,
 * and a GestureDetector pans and turns single taps into clicks. After each change applyMatrix
 * pulls the image back to cover or centre in the view. A size change restores the original scale
 * type, and getCropViewCoordinate maps the visible area back into image pixels.
 */
package com.lormevio.sports.fitness.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ImageView that can be zoomed with two fingers and moved with one; a single tap is a click.
 * The image never gets smaller than it was first shown.
 */
public class PhotoView extends AppCompatImageView {
    /**
     * Upper zoom limit as a multiple of minScale, not as an absolute scale.
     */
    private static final float MAX_SCALE = 4f;

    private Matrix matrix = new Matrix();
    /**
     * The X scale the image had when touch first took over; zooming never goes below it.
     */
    private float minScale;
    /**
     * Scale type to restore on a size change; null while none is remembered.
     */
    private ScaleType baseScaleType;
    private boolean finishLoad;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamps the step so scale * factor stays within [minScale, MAX_SCALE * minScale];
                // e.g. minScale 0.5, scale 1.8 and a pinch factor of 1.5 give an upper bound of 2
                // / 1.8 ≈ 1.11, so the scale ends at 2.
                float factor = Math.max(minScale / scale, Math.min(detector.getScaleFactor(), MAX_SCALE * minScale / scale));
                // Scaling about the focus point keeps the spot between the fingers in place.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are old position minus new, so they are negated to move with
                // the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed single tap waits out the double-tap timeout, then counts as a click.
                return performClick();
            }
        });
    }

    /**
     * While true (the crop is being saved) touches are ignored.
     */
    public void setIsFinishLoad(boolean finishLoad) {
        this.finishLoad = finishLoad;
    }

    /**
     * The part of the image inside the view, in image pixels: left, top, right, bottom. Null
     * without an image.
     */
    public int[] getCropViewCoordinate() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        Matrix inverse = new Matrix();
        // The inverse maps view pixels to image pixels.
        getImageMatrix().invert(inverse);
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        inverse.mapRect(rect);
        // Clips the visible area to the image bounds; no overlap gives null.
        if (!rect.intersect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight())) {
            return null;
        }
        return new int[]{Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom)};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (finishLoad || getDrawable() == null) {
            // With no image, or while touches are disabled, the default ImageView handling
            // applies.
            return super.onTouchEvent(event);
        }
        // Runs again after onSizeChanged restores the scale type, so the new placement becomes the
        // new base.
        if (getScaleType() != ScaleType.MATRIX) {
            // Starts from the placement the scale type gave.
            baseScaleType = getScaleType();
            matrix.set(getImageMatrix());
            minScale = getScale();
            setScaleType(ScaleType.MATRIX);
        }
        getParent().requestDisallowInterceptTouchEvent(true);
        scaleDetector.onTouchEvent(event);
        // Panning is skipped during a pinch, so two fingers do not also move the image.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size places the image afresh by the scale type it had.
        if (baseScaleType != null) {
            // The view places the image for the new size by its scale type; the next touch takes
            // over from that placement.
            setScaleType(baseScaleType);
            baseScaleType = null;
        }
    }

    private float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Only X is read; postScale here always applies the same factor to both axes.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Keeps the image covering the view where it is larger than the view, centred otherwise.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        // Callers run only after onTouchEvent has found a drawable; mapRect gives the image's
        // current bounds in view pixels.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        if (rect.width() <= getWidth()) {
            // e.g. view width 1000 and image width 800 at left 50 gives dx 100 - 50 = 50, so the
            // image ends up centred at left 100.
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            // A wider image may not leave a gap on the left; e.g. left 30 gives dx -30.
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        // Setting the matrix only takes effect because the scale type is MATRIX at this point.
        setImageMatrix(matrix);
    }
}
