/*
 * Mirrors a bitmap horizontally: a scale of -1 on x flips it, and createBitmap returns a new
 * filtered bitmap of the same size.
 */
package com.pelrorex.tryfits.common.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图片处理
 */
public class BitmapUtils {

    /**
     * 水平镜像，用于镜像播放的片段封面
     */
    public static Bitmap transform(Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.setScale(-1f, 1f);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
