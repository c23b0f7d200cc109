/*
 * Provides a reusable FlowableTransformer for compose that moves subscription work to the io
 * scheduler and delivers items on the Android main thread.
 */
package com.pelrorex.tryfits.common.utils;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

/**
 * 线程切换
 */
public final class SchedulerUtils {

    private SchedulerUtils() {
    }

    /**
     * 上游在 io 线程执行，结果回到主线程
     */
    public static <T> FlowableTransformer<T, T> uiThread() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                // subscribeOn decides where the upstream runs; observeOn decides where downstream
                // operators and subscribers receive items.
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
