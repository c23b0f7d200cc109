/*
 * A Glide transformation that blurs an image with RenderScript's intrinsic blur and tints it with
 * a color. The constructor turns the requested radius into a blur radius of at most 25 plus a
 * downscale factor. transform then draws the source into a bitmap shrunk by that factor, tints and
 * blurs it in place, and enlarges it back. Builder gathers radius and color and goes through the
 * same constructor.
 */
package com.lormevio.sports.fitness.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.FloatRange;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.pelrorex.tryfits.common.utils.Logger;

/**
 * BlurBitmapTransformation
 *
 * <p> 适用于Glide的模糊图片转换器，处理的过程如下
 * <ul>
 * <li>半径超过最大值时，按比例把图片缩小绘制到新的对象上</li>
 * <li>在新的对象上绘制颜色</li>
 * <li>在新的对象上模糊处理</li>
 * <li>缩小过的图片再放大回原来大小，并释放缩小的对象</li>
 * </ul>
 */
public class BlurTransformation extends BitmapTransformation {

    /**
     * Sets the default radius to apply.
     */
    public static final float DEFAULT_RADIUS = 25f;
    public static final float MAX_RADIUS = 25f;

    private static final float NO_SCALE = 1f; // don't scale bitmap
    private static final String CACHE_KEY = "com.lormevio.sports.fitness.base.BlurTransformation";

    private float scale = NO_SCALE;
    private Context context;
    private float radius;
    private int color;

    public BlurTransformation(Context context, @FloatRange(from = 0.0) float radius,int color) {
        super(context);
        this.context = context;

        // A radius above 25 is split: radius 50 gives scale 2 and blur radius 25, applied to the
        // half-size image. A radius of 0 passes here but lies outside what setRadius accepts.
        if(radius > MAX_RADIUS){
            scale = radius/MAX_RADIUS;
            this.radius = MAX_RADIUS;
        } else {
            this.radius = radius;
        }

        this.color = color;
    }

    public BlurTransformation(Context context, @FloatRange(from = 0.0) float radius) {
        this(context, radius,0);
    }

    public BlurTransformation(Context context) {
        this(context, DEFAULT_RADIUS);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        long start = System.currentTimeMillis();

        // needScaled holds true exactly when scale is 1, so the !needScaled branches are the
        // downscaling path.
        boolean needScaled = scale == NO_SCALE;
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();

        int sampleWidth = width,sampleHeight = height;

        // Sizes truncate: a 1001x600 source with scale 2 gives a 500x300 sample.
        if(!needScaled) {
            sampleWidth = (int) (sampleWidth / scale);
            sampleHeight = (int) (sampleHeight / scale);
        }

        Bitmap bitmap = pool.get(sampleWidth,sampleHeight, Bitmap.Config.ARGB_8888);

        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(sampleWidth,sampleHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);

        if(!needScaled){
            // Shrinks drawing by 1/scale so the full source fits the sample bitmap when drawn at
            // 0,0.
            canvas.scale(1/scale, 1/scale);
        }

        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The tint is drawn over the source before blurring, so it is blurred along with it; the
        // default transparent color changes nothing.
        canvas.drawBitmap(toTransform, 0,0, paint);

        /*绘制颜色*/
        canvas.drawColor(color);
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        Allocation output = Allocation.createTyped(rs, input.getType());
        // U8_4 matches the four 8-bit channels of the ARGB_8888 bitmap.
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        scriptIntrinsicBlur.setInput(input);
        // Set the radius of the blur: 0 < radius <= 25
        scriptIntrinsicBlur.setRadius(radius);
        scriptIntrinsicBlur.forEach(output);
        // The blurred pixels are copied back into the same sample bitmap.
        output.copyTo(bitmap);

        // Allocations are destroyed before the RenderScript context they were created in.
        output.destroy();
        input.destroy();

        rs.destroy();

        if (!needScaled){
            /*还应该将图片缩放回原来大小*/
            Bitmap srcBitmap = Bitmap.createScaledBitmap(bitmap,width,height,true);
            // The small bitmap is recycled once the full-size copy exists; the copy is what is
            // returned.
            bitmap.recycle();
            Logger.info("BlurBitmapTransformation",
                    "耗时 " + (System.currentTimeMillis() - start));
            bitmap = srcBitmap;
        } else {
            Logger.info("BlurBitmapTransformation", "needScaled = " + needScaled + " ，耗时 " + (System.currentTimeMillis() - start));
        }

        return bitmap;
    }

    @Override
    public String getId() {
        StringBuilder stringBuilder = new StringBuilder(CACHE_KEY);
        // Appending the current time makes the id change from one millisecond to the next, so a
        // cached result stored under an earlier id is not matched later.
        stringBuilder.append('-').append(radius).append('-').append(color).append('-').append(System.currentTimeMillis());
        return stringBuilder.toString();
    }


    /**
     * Defaults are radius 25 and a transparent color; build passes both through the main
     * constructor, so radius capping applies.
     */
    public static class Builder{
        private Context context;
        private float radius = DEFAULT_RADIUS;
        private int color = Color.TRANSPARENT;

        public Builder(Context context) {
            this.context = context;
        }

        public float getRadius() {
            return radius;
        }

        public Builder setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public int getColor() {
            return color;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public BlurTransformation build(){
            return new BlurTransformation(context,radius, color);
        }
    }

}
