/*
 * Helpers for the app's storage: they resolve external, data and internal files paths, measure
 * free space and folder sizes, delete trees, format byte counts and read images as byte arrays.
 * getAppSubDir, getAppSubDirPath and clearAppSubDir each rebuild the same Fitness subdirectory
 * path under the app files directory. compressImageToBytes joins the pieces: it reads the EXIF
 * rotation, decodes with a growing sample size on memory errors, rotates, then re-encodes JPEG
 * until the output fits in one megabyte, using readStreamBytes for raw copying, as
 * readImagesAsBytes does. Logging goes through Logger, which is silent unless enabled.
 */
package com.pelrorex.tryfits.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件工具类
 */
public class FileUtils {
    /**
     * Folder name appended to the files directory path to form the app subdirectory used by the
     * three subdirectory methods.
     */
    private static final String DIR_NAME = "Fitness";
    private static final String THUMBNAIL_PREFIX = "thumbnai_";
    private static final int BUFFER_SIZE_SMALL = 512;
    private static final int KB_SIZE = 1024;
    /**
     * One mebibyte, 1,048,576 bytes, the size compressImageToBytes keeps image data within.
     */
    private static final int MB_SIZE = 1024 * 1024;
    private static final String TAG = "FileUtils";

    /**
     * 是否有SD卡
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns the external storage root with a trailing separator, or null when it is not mounted,
     * which getAvailableSizeOfPath checks before comparing.
     */
    public static String getExternalStoragePath() {
        String path = null;
        if (isExternalStorageMounted()) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator;
        }
        return path;
    }

    /**
     * SD卡的可用空间
     */
    public static long getExternalStorageAvailableSize() {
        long size = 0;
        if (isExternalStorageMounted()) {
            StatFs statFs = new StatFs(getExternalStoragePath());
            // Four blocks are held back from the count; with 4096-byte blocks and 1000 available,
            // the result is 996 * 4096 = 4,079,616 bytes.
            long nAvailableCount = statFs.getAvailableBlocks() - 4L;
            size = statFs.getBlockSize() * nAvailableCount;
        }
        return size;
    }

    /**
     * 指定路径所在分区的可用空间（当所在路径是sd卡的子目录时则返回sd卡可用空间，否则返回/data的可用空间）
     */
    public static long getAvailableSizeOfPath(String path) {
        String absPath = path;
        // The external root ends in a separator, so a path matches only if it lies inside that
        // directory; any other path, including internal app files, is measured against the data
        // partition.
        if (getExternalStoragePath() != null && absPath.startsWith(getExternalStoragePath())) {
            absPath = getExternalStoragePath();
        } else {
            absPath = Environment.getDataDirectory().getAbsolutePath();
        }
        StatFs statFs = new StatFs(absPath);
        long blockSize = statFs.getBlockSize();
        long nAvailableCount = statFs.getAvailableBlocks() - 4L;
        return nAvailableCount * blockSize;
    }

    /**
     * 得到根目录路径
     */
    public static String getRootDirectoryPath() {
        return Environment.getRootDirectory().getAbsolutePath();
    }

    /**
     * 得到Files目录(路径)
     */
    public static String getFilesDirPath(Context context) {
        return context.getApplicationContext().getFilesDir().getAbsolutePath();
    }

    /**
     * 得到子目录
     *
     * @param context 上下文
     * @param subDir 需要获得的子目录
     */
    public static File getAppSubDir(Context context, @NonNull String subDir) {
        // Builds filesDir/Fitness/subDir, creating the Fitness parent and then the subdirectory
        // when missing; returns null only when the files directory path is empty.
        File file = null;
        String dirPath = getFilesDirPath(context);
        if (!TextUtils.isEmpty(dirPath)) {
            // Adds a separator only when the files path lacks one, so the joined path never has a
            // doubled separator.
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator + DIR_NAME;
            } else {
                dirPath = dirPath + DIR_NAME;
            }
            file = new File(dirPath, subDir);
            File parentPath = file.getParentFile();
            if (!parentPath.exists()) {
                parentPath.mkdirs();
            }
            if (!file.exists()) {
                file.mkdirs();
            }
            Logger.info(TAG, file.getAbsolutePath());
        }
        return file;
    }

    /**
     * 得到子目录的路径
     */
    public static String getAppSubDirPath(Context context) {
        // Same path rule as getAppSubDir but only builds the string; nothing is created, and an
        // empty files path is returned unchanged.
        String dirPath = getFilesDirPath(context);
        if (!TextUtils.isEmpty(dirPath)) {
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator + DIR_NAME;
            } else {
                dirPath = dirPath + DIR_NAME;
            }
        }
        return dirPath;
    }

    /**
     * 清除子目录
     */
    public static void clearAppSubDir(Context context) {
        // Deletes the whole Fitness tree, including the Fitness directory itself.
        String dirPath = getFilesDirPath(context);
        if (!TextUtils.isEmpty(dirPath)) {
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator + DIR_NAME;
            } else {
                dirPath = dirPath + DIR_NAME;
            }
            deleteFileOrDir(dirPath, true);
        }
    }

    /**
     * 取得文件夹大小
     */
    public static long getFolderSize(File f) {
        // Sums file lengths recursively. If listFiles returns null, as for a plain file, the
        // NullPointerException is caught and the size summed so far is returned, so a plain file
        // passed in gives 0.
        long size = 0;
        try {
            File[] flist = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFolderSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
        return size;
    }

    /**
     * 删除文件或是目录中的所有文件
     *
     * @param pPath          需要删除的目录或是文件
     * @param deleteRootPath 该目录是否也进行删除
     */
    public static void deleteFileOrDir(String pPath, boolean deleteRootPath) {
        // Children are deleted depth first, so a directory is emptied before its own delete; a
        // null or empty path does nothing.
        if (!TextUtils.isEmpty(pPath)) {
            try {
                File root = new File(pPath);
                if (root.isDirectory()) {
                    File[] files = root.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        // Children are always deleted along with their own directories;
                        // deleteRootPath applies to pPath alone.
                        deleteFileOrDir(files[i].getAbsolutePath(), true);
                    }
                }
                if (deleteRootPath) {
                    if (!root.isDirectory()) {
                        root.delete();
                    } else {
                        // The directory is removed only if every child went; if one child could
                        // not be deleted it stays, and nothing is reported.
                        if (root.listFiles().length == 0) {
                            root.delete();
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, such as a null listing, stops the walk and is only logged.
                Logger.error(e.toString());
            }
        }
    }

    /**
     * 得到文件大小
     *
     * @param fileLen 文件字节长度
     */
    public static String formatFileSize(double fileLen) {
        String formatFileLen;
        // Divides by 1024 step by step and stops at the first unit below 1024, rounding half up to
        // two places: 1536 gives 1.50KB, 3,145,728 gives 3.00MB. Values below 1024 keep the raw
        // double, so 512 gives 512.0Byte(s), and anything of 1024 TB or more stays in TB.
        double tmpLen = fileLen / KB_SIZE;
        if (tmpLen < 1) {
            formatFileLen = fileLen + "Byte(s)";
        } else {
            if (tmpLen / KB_SIZE < 1) {
                BigDecimal decimal = new BigDecimal(tmpLen);
                decimal = decimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                formatFileLen = decimal.toPlainString() + "KB";
            } else {
                tmpLen = tmpLen / KB_SIZE;
                if (tmpLen / KB_SIZE < 1) {
                    BigDecimal decimal = new BigDecimal(tmpLen);
                    decimal = decimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                    formatFileLen = decimal.toPlainString() + "MB";
                } else {
                    tmpLen = tmpLen / KB_SIZE;
                    if (tmpLen / KB_SIZE < 1) {
                        BigDecimal decimal = new BigDecimal(tmpLen);
                        decimal = decimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                        formatFileLen = decimal.toPlainString() + "GB";
                    } else {
                        tmpLen = tmpLen / KB_SIZE;
                        BigDecimal decimal = new BigDecimal(tmpLen);
                        decimal = decimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                        formatFileLen = decimal.toPlainString() + "TB";
                    }
                }
            }
        }
        return formatFileLen;
    }

    /**
     * Reads each item's file fully into a byte array. A file that fails to open or read is skipped
     * silently, so the result can be shorter than the list and indices need not line up; returns
     * null for an empty list or when nothing was read.
     */
    public static ArrayList<byte[]> readImagesAsBytes(@NonNull List<CreateImageItemUtils.ImageItem> list) {
        if (list.size() < 1) {
            return null;
        }
        ArrayList<byte[]> contents = new ArrayList<>();
        for (CreateImageItemUtils.ImageItem item : list) {
            String path = item.getPath();
            try (FileInputStream in = new FileInputStream(new File(path))) {
                contents.add(readStreamBytes(in));
            } catch (IOException e) {
            }
        }
        return contents.size() > 0 ? contents : null;
    }

    /**
     * Copies the stream to its end through a 1024-byte buffer; the stream is left open, since the
     * caller owns it.
     */
    public static byte[] readStreamBytes(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE_SMALL * 2];
        int bytesRead;
        while ((bytesRead = in.read(buffer)) != -1) {
            bos.write(buffer, 0, bytesRead);
        }
        return bos.toByteArray();
    }

    /**
     * Maps the EXIF orientation to a clockwise rotation in degrees; mirrored orientations, unknown
     * values and read errors all give 0.
     */
    public static int getImageRotationDegrees(String path) {
        int s = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int r = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (r) {
                case ExifInterface.ORIENTATION_NORMAL:
                    // 正常不做处理
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    // 顺时针旋转90度
                    s = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    // 旋转180度
                    s = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    // 顺时针旋转270度
                    s = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Files of at most 1 MB are returned byte for byte without decoding, so their EXIF rotation is
     * left to the reader. Larger files are decoded, turned upright and re-encoded as JPEG within 1
     * MB.
     */
    public static byte[] compressImageToBytes(String path, Context context) throws IOException {
        byte[] data = null;
        File f = new File(path);
        long length = f.length();
        if (length <= MB_SIZE) {
            Logger.info(TAG, "文件大小合适，可以直接上传。");
            try (FileInputStream in = new FileInputStream(f)) {
                data = FileUtils.readStreamBytes(in);
            }
        } else {
            int degrees = getImageRotationDegrees(path);
            Logger.info(TAG, "原文件是旋转角度 = " + degrees);
            Logger.info(TAG, "原始文件 = " + path + ",尺寸 =" + length / KB_SIZE + " kb");
            String hash = Md5Utils.md5Hex(path);
            // Named thumbnai_ plus the MD5 hex of the path, so one source path always maps to one
            // cache file; an existing one is marked for deletion when the VM exits.
            File cache = new File(context.getCacheDir(), THUMBNAIL_PREFIX + hash + ".jpg");
            if (!cache.getParentFile().exists()) {
                cache.getParentFile().mkdirs();
            }
            if (cache.exists()) {
                cache.deleteOnExit();
            }
            if (length != 0) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The bounds pass only fills outWidth/outHeight. If the decode runs out of memory,
                // it is retried with inSampleSize doubled each time.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                options.inJustDecodeBounds = false;
                // The largest side caps the sample size: for a 4000 x 3000 image, repeated
                // OutOfMemoryError tries 1, 2, 4 and so on up to 4096, and if that fails too, 4096
                // is at least 4000 and the error is rethrown.
                int maxSide = Math.max(options.outWidth, options.outHeight);
                int sample = 1;
                Bitmap bitmap;
                while (true) {
                    options.inSampleSize = sample;
                    try {
                        bitmap = BitmapFactory.decodeFile(path, options);
                        break;
                    } catch (OutOfMemoryError e) {
                        if (sample >= maxSide) {
                            throw e;
                        }
                        sample *= 2;
                    }
                }
                // decodeFile returns null rather than throwing for data it cannot decode; that
                // case becomes an IOException here.
                if (bitmap == null) {
                    throw new IOException("Cannot decode image: " + path);
                }
                if (degrees != 0) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(degrees);
                    // Rotates the pixels by the EXIF angle so the re-encoded image is upright; at
                    // 90 and 270 degrees width and height swap.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                int size = out.toByteArray().length;
                // Quality drops by 10 per pass, 100, 90, 80 and so on, re-encoding the same
                // decoded bitmap each time until the output is at most 1 MB.
                int h = 100;
                while (size > MB_SIZE) {
                    out.reset();
                    h -= 10;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, h, out);
                    size = out.toByteArray().length;
                }
                Logger.info(TAG, "压缩过后 图片大小 width = " + bitmap.getWidth() + " height = " + bitmap.getHeight());
                // Recycled only after the last compress, since every pass above needs the pixels.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                data = out.toByteArray();
            }
        }
        return data;
    }

    public static File getAppCacheDir(Context context) {
        // Uses the internal cache when external storage is not mounted, otherwise the app's
        // external cache directory.
        if (!isExternalStorageMounted()) {
            return context.getCacheDir();
        } else {
            return context.getExternalCacheDir();
        }
    }

}
