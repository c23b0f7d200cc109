/*
 * A single process-wide StackManager keeps open BaseActivity instances in push order, with the
 * most recent on top. Popping finishes the activity with its exit transition and removes it; when
 * the last one is removed the stack is set to null and rebuilt on the next push, so each reader
 * checks for null. All instance methods are synchronized on the manager, and the bulk pops call
 * the other methods through that reentrant lock.
 */
package com.pelrorex.tryfits.common.utils;

import android.support.v4.app.ActivityCompat;

import com.pelrorex.tryfits.common.activity.BaseActivity;

import java.util.Stack;

public class StackManager {

    private static final String TAG = "StackManager";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private volatile static StackManager instance = null;
    private Stack<BaseActivity> activityStack;

    private StackManager() {
        activityStack = new Stack<>();
    }

    public static StackManager getInstance() {
        if (instance == null) {
            synchronized (StackManager.class) {
                if (instance == null) {
                    instance = new StackManager();
                    Logger.info(TAG, "堆栈管理器实例被创建");
                }
            }
        }
        return instance;
    }

    public synchronized int getSize() {
        return activityStack == null ? 0 : activityStack.size();
    }

    public synchronized void popActivity(BaseActivity activity) {
        if (activity != null) {
            // The activity is finished even if it was never pushed; removal uses equals and only
            // then may release the stack.
            ActivityCompat.finishAfterTransition(activity);
            if (activityStack != null && activityStack.remove(activity)) {
                Logger.info(TAG, activity + "被弹出栈");
                releaseStackIfEmpty();
            }
        }
    }

    public synchronized BaseActivity getTopActivity() {
        if (activityStack == null || activityStack.size() == 0) {
            return null;
        }
        // Null when the stack is empty or has been released.
        return activityStack.lastElement();
    }

    public synchronized void pushActivity(BaseActivity activity) {
        // 堆栈已被销毁时重建
        if (activityStack == null) {
            activityStack = new Stack<>();
            Logger.info(TAG, "栈被重建");
        }
        // Duplicates are not rejected; Stack.add returns true, so the log line is always written.
        if (activityStack.add(activity)) {
            Logger.info(TAG, activity + "被压入栈");
        }
    }

    public synchronized void popActivitiesUntil(Class<?> cls) {
        BaseActivity activity;
        // 取得栈顶的Activity, 如果不为空并且不是指定类型的Activity，就弹出栈，直到没有.
        while ((activity = getTopActivity()) != null && !activity.getClass().equals(cls)) {
            popActivity(activity);
        }
    }

    public synchronized void popAllActivities() {
        BaseActivity activity;
        // Each pass removes the current top, so the loop ends once the stack is released and
        // getTopActivity returns null.
        while ((activity = getTopActivity()) != null) {
            popActivity(activity);
        }
    }

    public synchronized void releaseStackIfEmpty() {
        if (activityStack != null && activityStack.size() == 0) {
            activityStack = null;
            Logger.info(TAG, "栈已清空，并且被销毁");
        }
    }
}
