/*
 * Turns an image picked through an Intent into a local JPEG in the app's cache directory, wrapped
 * in a Parcelable ImageItem. createImageItem first resolves the Uri to a file path with
 * getPathFromUri. It then passes that path to FileUtils.compressImageToBytes and writes the
 * returned bytes to a new cache file. Failures are logged and returned as null rather than thrown,
 * so callers only need a null check.
 */
package com.pelrorex.tryfits.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 相册选中的图片：取文件路径，压缩后生成 ImageItem
 */
public class CreateImageItemUtils {

    private final Context context;

    public CreateImageItemUtils(Context context) {
        this.context = context;
    }

    /**
     * 读取 intent 中图片，压缩到 1MB 以内存入缓存目录；读取失败时返回 null
     */
    public ImageItem createImageItem(Intent intent) {
        // A null intent and a null data Uri both end up here as an empty path.
        String path = intent == null ? null : getPathFromUri(intent.getData());
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            byte[] data = FileUtils.compressImageToBytes(path, context);
            if (data == null) {
                return null;
            }
            // The millisecond timestamp in the name gives each pick its own file in the cache
            // directory.
            File file = new File(context.getCacheDir(), "image_" + System.currentTimeMillis() + ".jpg");
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                // The stream is closed in finally, so it is released even when the write fails;
                // the IOException then reaches the catch below.
                out.close();
            }
            return new ImageItem(file.getAbsolutePath());
        } catch (IOException e) {
            Logger.error("CreateImageItemUtils", e.getMessage());
            return null;
        }
    }

    /**
     * file 地址直接取路径；content 地址先查媒体库的文件路径，查不到时把内容复制到缓存目录
     */
    public String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        // Any scheme other than content, including file or no scheme at all, is treated as a plain
        // path.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        // Asks the provider for the MediaStore DATA column. That path is used only if the file
        // actually exists on disk; otherwise the content is copied below.
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        return path;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        try {
            // Fallback: the content is streamed into a "pick_" file in the cache directory and
            // that path is returned. FileNotFoundException is an IOException, so a Uri that cannot
            // be opened also ends in the catch.
            InputStream in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
            try {
                OutputStream out = new FileOutputStream(file);
                try {
                    out.write(FileUtils.readStreamBytes(in));
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.error("CreateImageItemUtils", e.getMessage());
            return null;
        }
    }

    /**
     * 一张待上传的图片（压缩后的本地文件）
     */
    public static class ImageItem implements Parcelable {

        /**
         * The path is the only field. writeToParcel and the Parcel constructor must write and read
         * the same fields in the same order.
         */
        private String path;

        public ImageItem(String path) {
            this.path = path;
        }

        protected ImageItem(Parcel in) {
            path = in.readString();
        }

        public String getPath() {
            return path;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(path);
        }

        public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
            @Override
            public ImageItem createFromParcel(Parcel in) {
                return new ImageItem(in);
            }

            @Override
            public ImageItem[] newArray(int size) {
                return new ImageItem[size];
            }
        };
    }
}
