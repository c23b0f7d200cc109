/*
 * Base Handler bound to the main looper that keeps only a weak reference to its owner, so the
 * handler itself does not keep the owner alive.
 */
package com.pelrorex.tryfits.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler，只弱引用它的所有者；所有者被回收后，剩下的消息不再处理。
 */
public abstract class WeakHandler<T> extends Handler {

    private final WeakReference<T> owner;

    public WeakHandler(T owner) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void dispatchMessage(Message msg) {
        // dispatchMessage also runs Runnables sent with post, so those are dropped too once the
        // owner has been collected.
        if (owner.get() != null) {
            super.dispatchMessage(msg);
        }
    }
}
