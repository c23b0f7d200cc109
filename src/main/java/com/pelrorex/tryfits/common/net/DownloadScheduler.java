/*
 * Shared queue that gives each enqueued batch of file resources its own DownloadManager, with up
 * to five batches running at once. enqueue adds a batch and tries to start one, and each batch's
 * completion starts the next queued one. cancelAll pauses every started manager and drops the
 * batches still queued. Each manager's events are forwarded to the DownloadCallback the caller
 * supplied with that batch.
 */
package com.pelrorex.tryfits.common.net;

import android.content.Context;

import com.pelrorex.tryfits.common.data.ResponseDatas.FileResourceResponse;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DownloadScheduler {
    private Context context;

    /**
     * Created lazily by getInstance; volatile so the double-checked locking sees a fully built
     * instance.
     */
    public static volatile DownloadScheduler instance = null;

    private Queue<DownloadRequest> pendingRequests = new LinkedList<>();

    private List<DownloadManager> downloaders = new ArrayList<>();

    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    private int maxConcurrent = 5;
    private int runningCount = 0;

    /**
     * The Context from the first call is kept for the life of the instance; contexts passed on
     * later calls are ignored.
     */
    public static DownloadScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadScheduler.class) {
                if (instance == null) {
                    instance = new DownloadScheduler(context);
                }
            }
        }
        return instance;
    }

    private DownloadScheduler(Context context) {
        this.context = context;
    }

    public synchronized void enqueue(List<FileResourceResponse> requests, DownloadCallback callback) {
        lock.writeLock().lock();
        pendingRequests.offer(new DownloadRequest(requests, callback));
        lock.writeLock().unlock();

        startNext();
    }

    private synchronized DownloadRequest poll() {
        DownloadRequest request = null;
        lock.writeLock().lock();
        if (!pendingRequests.isEmpty()) {
            request = pendingRequests.poll();
        }
        lock.writeLock().unlock();
        return request;
    }

    /**
     * Starts at most one batch per call; a completed batch's onComplete calls startNext again,
     * which is how queued batches move forward.
     */
    private synchronized void startNext() {
        if ((runningCount < maxConcurrent) && (!pendingRequests.isEmpty())) {

            final DownloadRequest request = poll();
            if (request != null) {
                runningCount++;

                DownloadManager downloader = new DownloadManager(context);
                downloader.setListener(new DownloadCallback() {
                    @Override
                    public void onPause() {
                        request.callback.onPause();
                        // onPause frees a slot but starts nothing; the next enqueue or a
                        // completion does that.
                        runningCount--;
                    }

                    @Override
                    public void onComplete() {
                        request.callback.onComplete();
                        runningCount--;

                        startNext();
                    }

                    @Override
                    public void onProgress(DownloadProgress progress) {
                        request.callback.onProgress(progress);
                    }
                });
                downloader.start(request.files);
                downloaders.add(downloader);
            }
        }
    }

    /**
     * Pausing each manager makes its listener forward onPause to that batch's caller.
     */
    public synchronized void cancelAll() {
        for (DownloadManager downloader : downloaders) {
            downloader.pause();
        }
        downloaders.clear();
        pendingRequests.clear();
    }

    /**
     * Pairs one batch of files with the callback that receives its events once the batch is polled
     * from the queue.
     */
    public class DownloadRequest {
        List<FileResourceResponse> files;
        DownloadCallback callback;

        public DownloadRequest(List<FileResourceResponse> url, DownloadCallback callback) {
            this.files = url;
            this.callback = callback;
        }
    }
}
