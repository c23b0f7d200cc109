/*
 * Draws the view's drawable clipped to a circle or a rounded rectangle, with an optional solid
 * fill behind it and an optional stroked border on top. Each image setter converts the current
 * drawable to a Bitmap through updateBitmap and drawableToBitmap. updateShader then wraps the
 * bitmap in a BitmapShader, derives the bounds and radii from the view size and padding, and has
 * updateMatrix scale and centre the shader as a centre-crop. onDraw only paints with the prepared
 * paints and bounds. Updates requested before the constructor has finished are held back by the
 * initialized and pendingUpdate flags and replayed in initialize.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lormevio.sports.fitness.R;

public class RoundImageView extends ImageView {

    /**图片的类型，圆形or圆角*/
    public enum ImageShape {
        CIRCLE, ROUND
    }

    /**圆角大小的默认值*/
    private static final int DEFAULT_ROUND_RADIUS = 10;
    /**边框的默认值*/
    private static final int DEFAULT_BORDER_WIDTH = 0;
    /**边框颜色的默认值*/
    private static final int DEFAULT_BORDER_COLOR = Color.BLACK;
    /**填充颜色的默认值*/
    private static final int DEFAULT_FILL_COLOR = Color.TRANSPARENT;
    /**边框覆盖的默认值*/
    private static final boolean DEFAULT_BORDER_OVERLAY = false;
    /**Shape的类型的默认值，圆形*/
    private static final ImageShape DEFAULT_IMAGE_TYPE = ImageShape.CIRCLE;
    /**
     * Side in pixels of the bitmap a ColorDrawable is rendered into; a solid colour needs no more,
     * since the clamped shader stretches it to fill the shape.
     */
    private static final int COLOR_DRAWABLE_SIZE = 2;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    /**
     * The only scale type accepted, because updateMatrix always computes a centre-crop transform
     * whatever ImageView would do.
     */
    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;

    /**
     * Used only by the CIRCLE shape. outerBounds is the centred square inside the padding, and
     * innerBounds (below) is that square inset by the border unless the border overlays the image.
     */
    private final RectF innerBounds = new RectF();
    private final RectF outerBounds = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint fillPaint = new Paint();
    /**
     * Bounds for the ROUND shape: the whole view, ignoring padding. It is refreshed by
     * onSizeChanged only while ROUND is active, so setImageType resizes it itself.
     */
    private RectF roundBounds = new RectF();
    /**外边框圆的半径*/
    private float borderRadius;
    /**内部圆的半径*/
    private float innerRadius;
    /**圆角的半径*/
    private float roundRadius;
    /**边框颜色*/
    private int borderColor = DEFAULT_BORDER_COLOR;
    /**边框的宽度*/
    private int borderWidth = DEFAULT_BORDER_WIDTH;
    /**View的背景颜色*/
    private int fillColor = DEFAULT_FILL_COLOR;
    private Bitmap bitmap;
    private BitmapShader shader;
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * Holds an ImageShape ordinal, matching the raw int read from the image_type attribute. It is
     * only ever compared against ROUND.ordinal(), so any other value draws a circle.
     */
    private int imageType = DEFAULT_IMAGE_TYPE.ordinal();


    private boolean borderOverlay;
    private boolean disableCircularTransformation;
    /**
     * Overridden setters can run from the ImageView constructor before this class's field
     * initializers. At that point these flags are still false and the paints and rects are still
     * null, so updateShader must not touch them yet.
     */
    private boolean initialized;
    private boolean pendingUpdate;
    private ColorFilter colorFilter;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
        initialize();
    }

    /**解析资源文件*/
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Border width and round radius are converted to whole pixels. The array is recycled once
        // all values have been read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyleAttr, 0);
        borderWidth = array.getDimensionPixelSize(R.styleable.RoundImageView_border_width, DEFAULT_BORDER_WIDTH);
        borderColor = array.getColor(R.styleable.RoundImageView_border_color, DEFAULT_BORDER_COLOR);
        borderOverlay = array.getBoolean(R.styleable.RoundImageView_border_overlay, DEFAULT_BORDER_OVERLAY);
        fillColor = array.getColor(R.styleable.RoundImageView_fill_color, DEFAULT_FILL_COLOR);
        roundRadius = array.getDimensionPixelSize(R.styleable.RoundImageView_round_radius, DEFAULT_ROUND_RADIUS);
        // The attribute's values must follow the ImageShape declaration order: 0 for a circle, 1
        // for a rounded rectangle.
        imageType = array.getInt(R.styleable.RoundImageView_image_type, DEFAULT_IMAGE_TYPE.ordinal());
        array.recycle();
    }

    private void initialize() {
        // Calls the superclass directly, because the override below only validates its argument
        // and never stores it.
        super.setScaleType(DEFAULT_SCALE_TYPE);
        initialized = true;

        // Replays a shader update that was requested during superclass construction.
        if (pendingUpdate) {
            updateShader();
            pendingUpdate = false;
        }
    }

    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // CENTER_CROP is accepted as a no-op because initialize already applied it. Any other type
        // throws.
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In this mode updateBitmap has cleared the bitmap, and ImageView draws the drawable with
        // the colour filter it was given.
        if (disableCircularTransformation) {
            super.onDraw(canvas);
            return;
        }
        // Without a bitmap nothing is drawn, not even the fill or the border.
        if (bitmap == null) {
            return;
        }

        // The fill is drawn first, in the same shape, so the image paints over it. A transparent
        // fill skips the extra draw.
        if (this.fillColor != Color.TRANSPARENT) {
            if (imageType == ImageShape.ROUND.ordinal()) {
                canvas.drawRoundRect(roundBounds, roundRadius, roundRadius, fillPaint);
            } else {
                canvas.drawCircle(innerBounds.centerX(), innerBounds.centerY(), innerRadius, fillPaint);
            }
        }
        if (imageType == ImageShape.ROUND.ordinal()) {
            canvas.drawRoundRect(roundBounds, roundRadius, roundRadius, imagePaint);
            if (borderWidth > 0) {
                // The stroke is centred on the edge of roundBounds, so half its width lies outside
                // that rectangle.
                canvas.drawRoundRect(roundBounds, roundRadius, roundRadius, borderPaint);
            }
        } else {
            canvas.drawCircle(innerBounds.centerX(), innerBounds.centerY(), innerRadius, imagePaint);
            if (borderWidth > 0) {
                // borderRadius is (side - borderWidth) / 2, so the centred stroke ends exactly at
                // outerBounds. For example, side 100 and width 10 give radius 45 and a stroke
                // spanning 40 to 50.
                canvas.drawCircle(outerBounds.centerX(), outerBounds.centerY(), borderRadius, borderPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The circle geometry is recomputed from the new size inside updateShader, so only ROUND
        // needs a new rectangle here.
        if (imageType == ImageShape.ROUND.ordinal()) {
            roundBounds = new RectF(0, 0, w, h);
        }
        updateShader();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // Padding moves the square the circle is fitted into, so the bounds and matrix are
        // rebuilt.
        updateShader();
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, bottom);
        updateShader();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(@ColorInt int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }
        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        // Colour changes only repaint, because the geometry and shader stay the same.
        invalidate();
    }

    @Deprecated
    public void setBorderColorResource(@ColorRes int resId) {
        setBorderColor(getContext().getResources().getColor(resId));
    }

    @Deprecated
    public int getFillColor() {
        return fillColor;
    }

    @Deprecated
    public void setFillColor(@ColorInt int fillColor) {
        if (fillColor == this.fillColor) {
            return;
        }
        this.fillColor = fillColor;
        fillPaint.setColor(fillColor);
        invalidate();
    }

    @Deprecated
    public void setFillColorResource(@ColorRes int resId) {
        setFillColor(getContext().getResources().getColor(resId));
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(ImageShape imageType) {
        if (this.imageType == imageType.ordinal()) {
            return;
        }
        this.imageType = imageType.ordinal();
        // The rectangle is resized here because onSizeChanged skips it while the shape is CIRCLE.
        roundBounds.set(0, 0, getWidth(), getHeight());
        updateShader();
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        if (this.roundRadius == roundRadius) {
            return;
        }
        this.roundRadius = roundRadius;
        updateShader();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }
        this.borderWidth = borderWidth;
        updateShader();
    }

    public boolean isBorderOverlay() {
        return borderOverlay;
    }

    public void setBorderOverlay(boolean borderOverlay) {
        if (borderOverlay == this.borderOverlay) {
            return;
        }
        this.borderOverlay = borderOverlay;
        updateShader();
    }

    // When disabled, the plain ImageView drawing is used instead of the shaped one
    public boolean isDisableCircularTransformation() {
        return disableCircularTransformation;
    }

    public void setDisableCircularTransformation(boolean disableCircularTransformation) {
        if (this.disableCircularTransformation == disableCircularTransformation) {
            return;
        }
        this.disableCircularTransformation = disableCircularTransformation;
        // ImageView gets the filter only while it draws the image itself. The bitmap is then
        // dropped or rebuilt to match the new mode.
        super.setColorFilter(disableCircularTransformation ? colorFilter : null);
        updateBitmap();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBitmap();
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
        updateBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBitmap();
    }

    /**处理过滤效果*/
    @Override
    public void setColorFilter(ColorFilter cf) {
        // The filter is kept on imagePaint, and handed to ImageView only while its own drawing is
        // used, because the shaped drawing bypasses ImageView.onDraw.
        if (cf == colorFilter) {
            return;
        }
        this.colorFilter = cf;
        super.setColorFilter(disableCircularTransformation ? cf : null);
        updateColorFilter();
        invalidate();
    }

    @Override
    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    private void updateColorFilter() {
        // Guards against a call made from the superclass constructor, before the field initializer
        // has assigned imagePaint.
        if (imagePaint != null) {
            imagePaint.setColorFilter(colorFilter);
        }
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // A BitmapDrawable supplies its own bitmap. Any other drawable is rendered into a new
        // ARGB_8888 bitmap.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            try {
                Bitmap bitmap;

                if (drawable instanceof ColorDrawable) {
                    bitmap = Bitmap.createBitmap(COLOR_DRAWABLE_SIZE, COLOR_DRAWABLE_SIZE, BITMAP_CONFIG);
                } else {
                    // createBitmap rejects non-positive sizes, for example a drawable reporting an
                    // intrinsic size of -1. The catch below then yields null and nothing is drawn.
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
                }

                Canvas canvas = new Canvas(bitmap);
                // The drawable is stretched to the whole bitmap so that it fills it completely.
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    private void updateBitmap() {
        if (disableCircularTransformation) {
            bitmap = null;
        } else {
            bitmap = drawableToBitmap(getDrawable());
        }
        updateShader();
    }

    private void updateShader() {
        if (!initialized) {
            pendingUpdate = true;
            return;
        }

        // Before layout the view has no size. onSizeChanged calls this method again once a size
        // exists.
        if (getWidth() == 0 && getHeight() == 0) {
            return;
        }

        // With no bitmap the view is just repainted, which leaves it blank, or lets ImageView draw
        // when the transformation is disabled.
        if (bitmap == null) {
            invalidate();
            return;
        }

        // CLAMP repeats the edge pixels wherever the scaled bitmap does not reach the shape.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        outerBounds.set(getSquareBounds());
        // Half the square minus half the stroke, so the border stroke stays inside outerBounds.
        borderRadius = Math.min((outerBounds.height() - borderWidth) / 2, (outerBounds.width() - borderWidth) / 2);

        innerBounds.set(outerBounds);
        if (!borderOverlay && borderWidth > 0) {
            // The inset is one pixel less than the border, so the image runs under the border's
            // inner edge. For example, side 100 and border 4 give an inner side of 94 and
            // innerRadius 47, while the stroke's inner edge is at radius 46.
            innerBounds.inset(borderWidth - 1.0f, borderWidth - 1.0f);
        }
        innerRadius = Math.min(innerBounds.height() / 2, innerBounds.width() / 2);
        // The filter is reapplied because imagePaint may not have existed when setColorFilter ran.
        updateColorFilter();
        updateMatrix();
        invalidate();
    }

    /**计算绘制圆的包裹的矩形*/
    private RectF getSquareBounds() {
        // For example, a 200x100 view with no padding gives side 100, left 50 and top 0, which is
        // a square centred horizontally.
        final int availableWidth  = getWidth() - getPaddingLeft() - getPaddingRight();
        final int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        final int sideLength = Math.min(availableWidth, availableHeight);
        final float left = getPaddingLeft() + (availableWidth - sideLength) / 2.0f;
        final float top = getPaddingTop() + (availableHeight - sideLength) / 2.0f;
        return new RectF(left, top, left + sideLength, top + sideLength);
    }

    private void updateMatrix() {
        float dx = 0;
        float dy = 0;
        final float scale;

        shaderMatrix.set(null);
        // A rounded image is mapped onto the whole view; a circular one onto the inner square.
        final RectF bounds = imageType == ImageShape.ROUND.ordinal() ? roundBounds : innerBounds;

        // Compares aspect ratios without dividing. For example, a 200x100 bitmap in 100x100 bounds
        // is relatively wider, so scale is 100/100 = 1 and dx = (100 - 200) / 2 = -50, cropping
        // equally from both sides.
        if (bitmapWidth * bounds.height() > bounds.width() * bitmapHeight) {
            scale = bounds.height() / bitmapHeight;
            dx = (bounds.width() - (bitmapWidth * scale)) * 0.5f;
        } else {
            scale = bounds.width() / bitmapWidth;
            dy = (bounds.height() - (bitmapHeight * scale)) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // The centring offset is rounded to whole pixels and then shifted to the bounds' origin.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + bounds.left, (int) (dy + 0.5f) + bounds.top);
        shader.setLocalMatrix(shaderMatrix);
    }

    private int dpToPx(float dp) {
        Resources r = getResources();
        float px = r.getDisplayMetrics().density;
        return (int) (px * dp + 0.5f);
    }


}
