/*
 * Sets an ImageView's layout size from a server-supplied "width*height" string, so the view keeps
 * the image's aspect ratio at the given width.
 */
package com.pelrorex.tryfits.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 按服务端给的图片尺寸设置图片控件的大小
 */
public class ImageSizeUtils {

    /**
     * 宽度取 maxWidth，高度按原图比例；imgSize 为 "宽*高"（分隔符可以是任意非数字字符），解析不了时不改动
     */
    public static void resizeImageView(Context context, ImageView imageView, String imgSize, int maxWidth) {
        if (TextUtils.isEmpty(imgSize)) {
            return;
        }
        // Leading non-digits are stripped first, or split would give an empty first element:
        // "w750*1334" becomes "750*1334" and then ["750", "1334"].
        String[] parts = imgSize.replaceAll("^\\D+", "").split("\\D+");
        if (parts.length < 2) {
            return;
        }
        int width = Integer.parseInt(parts[0]);
        int height = Integer.parseInt(parts[1]);
        if (width <= 0 || height <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = maxWidth;
        // The long math avoids overflow. With maxWidth 1080 and "750*1334", 1080 × 1334 / 750 =
        // 1920.96, which is truncated to 1920.
        params.height = (int) ((long) maxWidth * height / width);
        imageView.setLayoutParams(params);
    }
}
