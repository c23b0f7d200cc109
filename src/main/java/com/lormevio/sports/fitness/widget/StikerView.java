/*
 * Composes one movable sticker image over a background image fitted to the view, lets the user
 * drag, scale, rotate or delete the sticker by touch, and saves the result as a JPEG. A bitmap set
 * before the first non-empty layout is only stored. onLayout then fits the background and centres
 * the sticker at a third of the view's size, and later setters fit at once. Each touch-down picks
 * a target state from where the finger lands and snapshots the sticker matrix. Each move rebuilds
 * the sticker matrix from that snapshot plus the whole offset, ratio or angle change since the
 * down, and onDraw reads the same state to decide what to show.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class StikerView extends View {
    private static final String TAG = "StikerView";

    /**
     * The state enumeration of the sticker
     */
    public enum StikerState {
        NONE,
        NORMAL,   //no choose sticker, but only one sticker
        DRAG,     //click the sticker(inner) to drag sticker
        DELETE,   //click the delete button to delete sticker
        SCALE,    //click the scale button to zoom in and out sticker
        ROTATE,   //click the rotate button to rotate sticker
        CANCLE    //click outside the sticker to cancel icons highlight
    }

    /**
     * Drives both drawing and gestures: NONE hides the sticker layer, CANCLE draws the sticker
     * without border and icons, and detectTouchTarget picks the gesture states on each touch-down.
     */
    private StikerState state = StikerState.NONE;

    private Bitmap backgroundBitmap;
    /**
     * Once set, the view owns this bitmap: it is recycled when replaced through setStikerBitmap or
     * removed with the delete icon, so callers must not reuse it afterwards.
     */
    private Bitmap stikerBitmap;

    private Paint borderPaint;


    /**
     * Matrix
     */
    //Current matrix of background image
    private Matrix backgroundMatrix = new Matrix();

    //Current matrix of Sticker
    private Matrix stikerMatrix = new Matrix();

    //Default matrix when gesture movement begins
    private Matrix downMatrix = new Matrix();

    //Temporary Matrix for transform sticker
    private Matrix tempMatrix = new Matrix();

    /**
     * Gesture operation parameter
     */
    //The min and max scale value of the sticker
    private float maxScale = 2f;
    /**
     * These are only starting values: fitStikerToView replaces them with a quarter and six times
     * the fitted scale, and ACTION_MOVE rejects any scale step whose result falls outside them.
     */
    private float minScale = 0.05f;

    //Control button icons
    private Bitmap deleteIcon;
    private Bitmap scaleIcon;
    private Bitmap rotateIcon;

    //Degree when Sticker begin to rotate
    private float downDegrees;

    /**
     * Finger distance from the sticker centre at touch-down; the scale ratio in ACTION_MOVE
     * divides by it.
     */
    private float downDistance;

    //Coordinate when Sticker begin to move
    protected float downX = 0;
    protected float downY = 0;

    //The center point of the current Sticker
    private float[] centerPoint;

    private float scale;

    //The Paint of the background image and Sticker
    private Paint bitmapPaint = new Paint();

    /**
     * Frame Width and Height
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Set on the first layout with a non-zero size, so the initial fitting runs once and later
     * layouts keep the user's transforms; the setters check it to fit now or leave fitting to
     * onLayout.
     */
    private boolean laidOut = false;

    public StikerView(Context context) {
        this(context, null);
    }

    public StikerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StikerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The icon widths loaded here also set the touch radii in detectTouchTarget, half an icon
     * width around each corner.
     */
    public void init(Context context) {
        initPaints();
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.delete_stiker_icon);
        scaleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.scale_stiker_icon);
        rotateIcon = BitmapFactory.decodeResource(getResources(), R.drawable.rotate_stiker_icon);
    }

    private void initPaints() {
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);

        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4f);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        viewWidth = r - l;
        viewHeight = b - t;

        // Fitting needs the real size, so a zero-size pass is skipped; the background is fitted
        // before the sticker.
        if (viewWidth != 0 && viewHeight != 0 && !laidOut) {
            laidOut = true;
            fitBackground();
            fitStikerToView();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (backgroundBitmap != null && backgroundMatrix != null) {
            canvas.drawBitmap(backgroundBitmap, backgroundMatrix, bitmapPaint);
        }

        if (state != StikerState.NONE) {
            if (stikerBitmap != null && stikerMatrix != null) {
                canvas.drawBitmap(stikerBitmap, stikerMatrix, bitmapPaint);
                // Corners come from mapBitmapCorners as top-left, top-right, bottom-left,
                // bottom-right, so the border runs 1-2-4-3 around the rectangle even when rotated.
                // The delete, scale and rotate icons sit centred on the top-right, bottom-right
                // and bottom-left corners.
                if (state != StikerState.CANCLE) {
                    float[] bitmapPoints = mapBitmapCorners(stikerBitmap, stikerMatrix);
                    float x1 = bitmapPoints[0];
                    float y1 = bitmapPoints[1];

                    float x2 = bitmapPoints[2];
                    float y2 = bitmapPoints[3];

                    float x3 = bitmapPoints[4];
                    float y3 = bitmapPoints[5];

                    float x4 = bitmapPoints[6];
                    float y4 = bitmapPoints[7];

                    canvas.drawLine(x1, y1, x2, y2, borderPaint);
                    canvas.drawLine(x2, y2, x4, y4, borderPaint);
                    canvas.drawLine(x4, y4, x3, y3, borderPaint);
                    canvas.drawLine(x3, y3, x1, y1, borderPaint);

                    canvas.drawBitmap(deleteIcon, x2 - (deleteIcon.getWidth() / 2), y2 - (deleteIcon.getHeight() / 2), bitmapPaint);
                    canvas.drawBitmap(scaleIcon, x4 - (scaleIcon.getWidth() / 2), y4 - (scaleIcon.getHeight() / 2), bitmapPaint);
                    canvas.drawBitmap(rotateIcon, x3 - (rotateIcon.getWidth() / 2), y3 - (rotateIcon.getHeight() / 2), bitmapPaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                /** 按下区域决定子贴图移动状态(DELETE/ROTATE/SCALE/DRAG...) **/
                downX = event.getX();
                downY = event.getY();

                detectTouchTarget(downX, downY);

                // 点击按钮（拖动 缩放 旋转 删除）时更新当前按钮的基准状态
                if (state != StikerState.NONE && state != StikerState.DELETE && state != StikerState.CANCLE) {
                    downMatrix.set(stikerMatrix);

                    //中心点
                    centerPoint = getCenterPoint();
                    downDegrees = calcAngle(event, centerPoint);
                    downDistance = calcDistance(event, centerPoint);

                    Logger.info(TAG, "ACTION_DOWN   mDownDegrees = " + downDegrees + ", mDownDistance = " + downDistance);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //拖动
                if (state == StikerState.DRAG) {
                    // Rebuilding from the down snapshot with the total offset avoids adding up
                    // per-move rounding. For example, a down at (100,200) and a finger now at
                    // (130,180) translate the sticker by (30,-20).
                    tempMatrix.set(downMatrix);
                    tempMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
                    stikerMatrix.set(tempMatrix);
                    invalidate();
                }

                if (state == StikerState.SCALE) { //缩放
                    tempMatrix.set(downMatrix);

                    // The scale is current over initial finger distance from the centre, e.g. 150
                    // / 100 = 1.5. It is applied about the centre, so the sticker grows in place.
                    float scale = calcDistance(event, centerPoint) / downDistance;
                    tempMatrix.postScale(scale, scale, centerPoint[0], centerPoint[1]);

                    //限制当前matrix伸缩的动态范围
                    float[] f = new float[9];
                    tempMatrix.getValues(f);
                    // MSCALE_X and MSKEW_Y together give the uniform scale even after rotation.
                    // Scale 0.5 rotated 30 degrees stores 0.433 and 0.25, and sqrt(0.1875 +
                    // 0.0625) = 0.5.
                    float currentScale = (float) Math.sqrt(f[Matrix.MSCALE_X] * f[Matrix.MSCALE_X] + f[Matrix.MSKEW_Y] * f[Matrix.MSKEW_Y]);
                    // Out-of-range steps are dropped, so the last accepted matrix stays and the
                    // sticker stops at its limit.
                    if (currentScale < minScale || currentScale > maxScale) {
                        Logger.info(TAG, "\u8d85\u51fa\u8303\u56f4\uff0c\u4e0d\u5728\u7f29\u653e\u3002");
                    } else {
                        stikerMatrix.set(tempMatrix);
                        invalidate();
                    }
                }

                if (state == StikerState.ROTATE) {
                    // Rotation is the change in the finger's angle around the centre, e.g. 10 to
                    // 55 degrees rotates by 45. A move across the atan2 boundary at plus or minus
                    // 180 gives a step near 360, which lands on the same orientation.
                    float degress = calcAngle(event, centerPoint);
                    tempMatrix.set(downMatrix);
                    tempMatrix.postRotate(degress - downDegrees, centerPoint[0], centerPoint[1]);
                    stikerMatrix.set(tempMatrix);
                    invalidate();
                }

                if (state == StikerState.DELETE) {
                    float disX = Math.abs(event.getX() - downX);
                    float disY = Math.abs(event.getY() - downY);
                    // Moving more than 4 pixels on either axis after pressing the delete icon
                    // switches to NORMAL, so lifting the finger no longer deletes.
                    if (!(disX <= 4 && disY <= 4)) {
                        state = StikerState.NORMAL;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Deletion happens only on lift while still in DELETE. The cleared bitmap makes
                // onDraw, hit testing and saveToFile skip the sticker afterwards.
                if (state == StikerState.DELETE) {
                    stikerBitmap.recycle();
                    stikerBitmap = null;
                    stikerMatrix.reset();
                    invalidate();
                }
                break;
        }
        return true;
    }

    /**
     * 根据点击区域决定目标操作（拖动，缩放，旋转，删除）
     *
     * @param x Coordinate of the clicked point
     * @param y Coordinate of the clicked point
     */
    private void detectTouchTarget(float x, float y) {
        // With no sticker every touch yields NONE, which also keeps onDraw from drawing the
        // sticker layer.
        if (stikerBitmap == null) {
            state = StikerState.NONE;
        } else {
            float[] bitmapPoints = mapBitmapCorners(stikerBitmap, stikerMatrix);
            float x1 = bitmapPoints[0];
            float y1 = bitmapPoints[1];

            float x2 = bitmapPoints[2];
            float y2 = bitmapPoints[3];

            float x3 = bitmapPoints[4];
            float y3 = bitmapPoints[5];

            float x4 = bitmapPoints[6];
            float y4 = bitmapPoints[7];

            // detect if hit the delete button
            double ODistance = Math.sqrt(Math.pow(x - x2, 2) + Math.pow(y - y2, 2));

            // detect if hit the scale button
            double SDistance = Math.sqrt(Math.pow(x - x4, 2) + Math.pow(y - y4, 2));

            // detect if hit the rotate button
            double RDistance = Math.sqrt(Math.pow(x - x3, 2) + Math.pow(y - y3, 2));

            //detect if the point lies inside the sticker
            double top = (float) Math.sqrt(Math.pow(x4 - x1, 2) + Math.pow(y4 - y1, 2))
                    + (float) Math.sqrt(Math.pow(x1 - x3, 2) + Math.pow(y1 - y3, 2))
                    + (float) Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));

            // top is the diagonal plus two sides of the sticker, and bottom is the sum of the
            // touch's distances to all four corners. For a 100 by 100 sticker at the origin, top =
            // 141.4 + 100 + 100 = 341.4. A touch at (50,50) gives bottom 282.8 and counts as
            // inside, while (150,50) gives 457.6 and counts as outside.
            double bottom = Math.sqrt(Math.pow(x - x1, 2) + Math.pow(y - y1, 2))
                    + Math.sqrt(Math.pow(x - x2, 2) + Math.pow(y - y2, 2))
                    + Math.sqrt(Math.pow(x - x3, 2) + Math.pow(y - y3, 2))
                    + Math.sqrt(Math.pow(x - x4, 2) + Math.pow(y - y4, 2));

            // Tests run in the order delete, scale, rotate, inside, so an icon overlapping the
            // sticker body wins. Each icon is hit within half its width of its corner.
            if (ODistance <= deleteIcon.getWidth() / 2) {
                state = StikerState.DELETE;
                Logger.info(TAG, "\u70b9\u51fb\u4e86\u5220\u9664\u6309\u94ae\uff01");
            } else if (SDistance <= scaleIcon.getWidth() / 2) {
                state = StikerState.SCALE;
                Logger.info(TAG, "\u70b9\u51fb\u4e86\u7f29\u653e\uff01");
            } else if (RDistance <= rotateIcon.getWidth() / 2) {
                state = StikerState.ROTATE;
                Logger.info(TAG, "\u70b9\u51fb\u4e86\u65cb\u8f6c");
            } else if (top >= bottom) {
                state = StikerState.DRAG;
                invalidate();
            } else {
                // A touch outside keeps the sticker but hides its border and icons until the next
                // touch on it.
                state = StikerState.CANCLE;
                Logger.info(TAG, "\u70b9\u51fb\u4e86\u5916\u90e8 state = CANCLE");
                invalidate();
            }
        }
    }

    /**
     * 获取中心点
     */
    private float[] getCenterPoint() {
        // Midpoint of the mapped top-left and bottom-right corners, which stays the centre under
        // any rotation or scale; with no sticker it stays (0,0).
        float[] centerPoint = new float[2];
        if (stikerBitmap != null) {
            float[] bitmapPoints = mapBitmapCorners(stikerBitmap, stikerMatrix);
            centerPoint[0] = (bitmapPoints[6] + bitmapPoints[0]) / 2;
            centerPoint[1] = (bitmapPoints[7] + bitmapPoints[1]) / 2;
        }
        return centerPoint;
    }

    /**
     * 求滑动一瞬间与中心点的夹角
     *
     * @param event
     * @param centerPoint
     */
    private float calcAngle(MotionEvent event, float[] centerPoint) {
        // atan2 takes y first and gives -pi to pi, so the result is -180 to 180 degrees from the
        // positive x axis, turning clockwise on screen since y grows downward.
        double tanD = Math.atan2(event.getY() - centerPoint[1], event.getX() - centerPoint[0]);
        return (float) Math.toDegrees(tanD);
    }

    /**
     * 求滑动一瞬间的距中心点的距离
     *
     * @param event
     * @param centerPoint
     */
    private float calcDistance(MotionEvent event, float[] centerPoint) {
        float distance = (float) Math.sqrt(Math.pow(event.getX() - centerPoint[0], 2)
                + Math.pow(event.getY() - centerPoint[1], 2));
        return distance;
    }

    public void setBackgroundBitmap(Bitmap backgroundBitmap) {
        this.backgroundBitmap = backgroundBitmap;
        // Before the first layout the bitmap is only stored, and onLayout fits it later.
        if (laidOut) {
            fitBackground();
        }
    }

    public void fitBackground() {
        if (backgroundBitmap == null) {
            return;
        }
        backgroundMatrix.reset();
        float offsetX = (float) ((getWidth() - backgroundBitmap.getWidth()) / 2);
        float offsetY = (float) ((getHeight() - backgroundBitmap.getHeight()) / 2);

        // The longer bitmap side is matched to the same view side. The bitmap is centred by
        // translation, then scaled about the view centre so it stays centred. For example, a 2000
        // by 1000 bitmap in a 1000 by 1500 view is offset by (-500,250) and scaled by 0.5, giving
        // left edge 0.
        float estimateScale = backgroundBitmap.getWidth() >= backgroundBitmap.getHeight() ? ((float) getWidth()) / ((float) backgroundBitmap.getWidth()) : ((float) getHeight()) / ((float) backgroundBitmap.getHeight());
        scale = estimateScale;
        backgroundMatrix.postTranslate(offsetX, offsetY);
        backgroundMatrix.postScale(estimateScale, estimateScale, getWidth() / 2, getHeight() / 2);

        invalidate();
    }

    /**
     * Recycles any previous sticker and sets NORMAL, so the new one is drawn with its border and
     * icons.
     */
    public void setStikerBitmap(Bitmap stikerBitmap) {
        if (this.stikerBitmap != null) {
            this.stikerBitmap.recycle();
        }
        this.stikerBitmap = null;
        this.stikerBitmap = stikerBitmap;

        state = StikerState.NORMAL;

        if (laidOut) {
            fitStikerToView();
        }
    }

    private void fitStikerToView() {
        if (stikerBitmap == null) {
            return;
        }
        stikerMatrix.reset();
        float offsetX = (float) ((getWidth() - stikerBitmap.getWidth()) / 2);
        float offsetY = (float) ((getHeight() - stikerBitmap.getHeight()) / 2);

        // The scale is a third of the matching view side over the bitmap side. A 540 by 270
        // sticker in a 1080-wide view gets 1080 / 540 / 3 = 0.667, so minScale becomes 0.167 and
        // maxScale 4.0.
        float estimateScale = stikerBitmap.getWidth() >= stikerBitmap.getHeight() ? ((float) (getWidth()) / stikerBitmap.getWidth()) / 3 : ((float) getHeight() / stikerBitmap.getHeight()) / 3;
        Logger.info(TAG, "default scale = " + estimateScale);
        scale = estimateScale;
        minScale = estimateScale / 4;
        maxScale = estimateScale * 6;

        // Centred first, then scaled about the view centre, like the background.
        stikerMatrix.postTranslate(offsetX, offsetY);
        stikerMatrix.postScale(estimateScale, estimateScale, getWidth() / 2, getHeight() / 2);

        invalidate();
    }

    /**
     * Lets callers force a state: NONE hides the sticker, and CANCLE shows it without border and
     * icons.
     */
    public void setmCurrentState(StikerState stikerState) {
        state = stikerState;
        invalidate();
    }

    /**
     * 获取目标（源）矩形中某个Bitmap的四个顶点在目标矩阵中映射后的坐标
     *
     * @param bitmap 原Bitmap
     * @param matrix 目标矩阵
     */
    private float[] mapBitmapCorners(Bitmap bitmap, Matrix matrix) {
        // Returns x,y pairs in the order top-left, top-right, bottom-left, bottom-right; onDraw,
        // detectTouchTarget and getCenterPoint index into this order.
        float[] dst = new float[8];

        float[] src = new float[8];
        src[0] = 0f;
        src[1] = 0f;
        src[2] = bitmap.getWidth();
        src[3] = 0f;
        src[4] = 0f;
        src[5] = bitmap.getHeight();
        src[6] = bitmap.getWidth();
        src[7] = bitmap.getHeight();

        matrix.mapPoints(dst, src);
        return dst;
    }

    public void saveToFile(File file) {
        // Renders at the view's size on white, drawing only the background and sticker through
        // their matrices, so the border and icons never reach the file.
        Bitmap resultBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(resultBitmap);
        newCanvas.drawColor(Color.WHITE);
        if (backgroundBitmap != null) {
            newCanvas.drawBitmap(backgroundBitmap, backgroundMatrix, bitmapPaint);
        }
        if (stikerBitmap != null) {
            newCanvas.drawBitmap(stikerBitmap, stikerMatrix, bitmapPaint);
        }
        newCanvas.save(Canvas.ALL_SAVE_FLAG);
        newCanvas.restore();

        Bitmap trunkBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, getWidth(), getHeight(), (Matrix) null, false);
        resultBitmap.recycle();

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG stores no alpha, so transparent areas come out as the white fill.
            trunkBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        trunkBitmap.recycle();
    }
}
