/*
 * Logs a message to both logcat and a text file, prefixing it with the simple class and method
 * name of whoever called the public logging method. The file sits in a log folder under external
 * storage, takes its name from the timestamp of the first write, and keeps that name for the life
 * of the process. Each public method follows the same order: build the prefix, write to the file,
 * then log to logcat.
 */
package com.lormevio.sports.fitness.device;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger {

    private static final boolean DEBUG = true;
    private static final String TAG = "LogUtil";

    /**
     * Computed once at class load, so the storage path is fixed for the process.
     */
    private static final String LOG_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "log" + File.separator;

    private static String fileName = null;

    /**
     * False until the first successful write; it selects overwrite for that write and append for
     * every later one.
     */
    private static boolean fileStarted = false;

    /**
     * SimpleDateFormat is not thread-safe, but this instance is used only inside the synchronized
     * writeToFile.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");

    public static void debug(String msg) {
        if (!DEBUG) {
            return;
        }
        msg = buildMessage(msg);
        writeToFile("d", msg);
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        if (!DEBUG) {
            return;
        }
        msg = buildMessage(msg);
        writeToFile("e", msg);
        Log.e(TAG, msg);
    }

    public static void info(String msg) {
        if (!DEBUG) {
            return;
        }
        msg = buildMessage(msg);
        writeToFile("i", msg);
        Log.i(TAG, msg);
    }

    public static void verbose(String msg) {
        if (!DEBUG) {
            return;
        }
        msg = buildMessage(msg);
        writeToFile("v", msg);
        Log.v(TAG, msg);
    }

    public static void warn(String msg) {
        if (!DEBUG) {
            return;
        }
        msg = buildMessage(msg);
        writeToFile("w", msg);
        Log.e(TAG, msg);
    }

    public static void wtf(String msg) {
        if (!DEBUG) {
            return;
        }
        msg = buildMessage(msg);
        writeToFile("wtf", msg);
        Log.wtf(TAG, msg);
    }

    public static void println(String msg) {
        if (!DEBUG) {
            return;
        }
        msg = buildMessage(msg);
        writeToFile("println", msg);
        Log.println(Log.INFO, TAG, msg);
    }

    private static String buildMessage(String msg) {
        // Index 2 skips buildMessage (0) and the public logging method (1), so this must be called
        // directly from those methods. For example, a call made from com.x.Foo.run() yields
        // "Foo.run(): msg".
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String className = caller.getClassName();
        String clazzName = className.substring(className.lastIndexOf(".") + 1);
        return clazzName + "." + caller.getMethodName() + "(): " + msg;
    }

    private static synchronized void writeToFile(String tag, String msg) {
        if (fileName == null) {
            // Chosen lazily on the first write and never changed afterwards, so all later messages
            // go to one file.
            fileName = dateFormat.format(new Date(System.currentTimeMillis())) + ".txt";
        }

        File saveFile = new File(LOG_DIR + fileName);

        String timeString = dateFormat.format(new Date(System.currentTimeMillis()));

        try {
            if (!saveFile.exists()) {
                saveFile.getParentFile().mkdirs();
                saveFile.createNewFile();
            }
            // The append flag is fileStarted, so the first write truncates any existing file of
            // the same name and later writes append. If the first write fails, the flag stays
            // false and the next attempt truncates again.
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(saveFile, fileStarted)));
            try {
                bw.write(msg);
                bw.newLine();
                bw.flush();
            } finally {
                bw.close();
            }
            if (!fileStarted) {
                fileStarted = true;
            }
        } catch (Exception ex) {
            // Failures are printed and swallowed, so a file error does not reach the caller and
            // the logcat line is still written.
            ex.printStackTrace();
        }
    }
}
