/*
 * Downloads a batch of file resources through RxDownload and reports combined progress to one
 * DownloadCallback. Any file whose URL-derived name is already recorded in the local database is
 * skipped. start resets all state, then feeds the queued files on an io thread, keeping at most
 * five transfers running. Each transfer's callbacks update its DownloadTask in the shared tasks
 * map. Every transfer's end goes through onTaskComplete, which decides whether the batch finished,
 * failed or is still running; pause disposes the current batch.
 */
package com.pelrorex.tryfits.common.net;

import android.content.Context;

import com.pelrorex.tryfits.common.data.ResponseDatas.FileResourceResponse;
import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.pelrorex.tryfits.common.db.entity.SourceData;
import com.pelrorex.tryfits.common.utils.DummyLog;
import com.pelrorex.tryfits.common.utils.FileUtils;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import zlc.season.rxdownload2.entity.DownloadStatus;

public class DownloadManager implements FileDownloader {
    public static final String TAG = "FileDownLoad";
    /**
     * Upper bound on runningCount, enforced in start's feeding loop; each started transfer
     * increments the count and onTaskComplete decrements it.
     */
    private static final int MAX_CONCURRENT = 5;

    /**
     * Every file is written here, and a completed file is recorded as saveDir plus the separator
     * plus its file name.
     */
    private String saveDir;
    private Context context;

    public DownloadManager(Context context) {
        this.saveDir = FileUtils.getAppSubDirPath(context);
        this.context = context;
    }

    private DownloadCallback listener;

    private int runningCount = 0;

    /**
     * Volatile because start's feeding loop reads it on an io thread while pause sets it from the
     * caller's thread; once it is true, the loop starts no more transfers.
     */
    private volatile boolean paused = false;

    /**
     * Holds every subscription of the current batch. start replaces it after disposing, because a
     * disposed CompositeDisposable immediately disposes anything added to it later.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Keyed by the file name from NetworkUtils.toFileName, so two resources with the same name
     * share one entry; the subscriber callbacks look up their task here by that name.
     */
    private Map<String, DownloadTask> tasks = Collections.synchronizedMap(new HashMap<String, DownloadTask>());


    /**
     * Starts one single-threaded transfer and routes its three outcomes. Each status updates the
     * task's byte count, an error sets state 1 and completion sets state 2. The last two both end
     * in onTaskComplete, which frees the running slot.
     */
    private synchronized void downloadFile(final String url, final String fileName, final String dir) {

        disposables.add(zlc.season.rxdownload2.RxDownload.getInstance(context)
                .maxThread(1)
                .download(url, fileName, dir)
                .subscribe(new Consumer<DownloadStatus>() {
                    @Override
                    public void accept(DownloadStatus downloadStatus) throws Exception {
                        DownloadTask task = tasks.get(fileName);
                        task.downloaded = downloadStatus.getDownloadSize();
                        notifyProgress();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        DownloadTask task = tasks.get(fileName);
                        task.state = 1;
                        DummyLog.log(TAG, "子文件下载失败 -- " + fileName);
                        onTaskComplete();
                    }
                }, new Action() {
                            @Override
                            public void run() throws Exception {
                                DownloadTask task = tasks.get(fileName);
                                task.state = 2;
                                FileResourceResponse response = task.response;
                                // Setting downloaded to the declared size makes the summed
                                // progress count this file as fully done.
                                task.downloaded = response.getSize();

                                // Recording the file name, size, local path and md5 is what lets a
                                // later start skip this file.
                                SourceData data = new SourceData();
                                data.setFilename(fileName);
                                data.setFilesize(response.getSize() + "");
                                data.setLocalurl(dir + File.separator + fileName);
                                data.setSourceid(response.getMd5());
                                FitnessDbManager.getInstance(context).saveSourceData(data);

                                DummyLog.log(TAG, "文件下载完成 -- " + fileName + " -- " + Thread.currentThread());
                                notifyProgress();
                                onTaskComplete();
                            }
                        }
                ));
    }

    private long lastNotifyTime = 0;
    private long totalSize = 0;

    private synchronized void notifyProgress() {
        long currentTime = System.currentTimeMillis();
        // Only one update is sent per 100 ms window; calls that arrive within 100 ms of the last
        // sent update are dropped.
        if (currentTime - lastNotifyTime > 100) {
            lastNotifyTime = currentTime;
            if (listener != null) {
                long downloaded = 0;
                for (String key : tasks.keySet()) {
                    DownloadTask task = tasks.get(key);
                    downloaded += task.downloaded;
                }
                // Progress is a percentage of the summed declared sizes, so 500 of 2000 bytes
                // gives 25.0; a batch with a total of zero reports 100.
                float progress = totalSize > 0 ? downloaded / (totalSize * 1.0f) * 100 : 100;
                DownloadProgress progressObj = new DownloadProgress(totalSize, downloaded, progress);
                listener.onProgress(progressObj);
            }
        }
    }

    @Override
    public synchronized void start(List<FileResourceResponse> confs) {
        // Disposing first stops the transfers and feeding loop of any previous batch before the
        // counters and tasks are reset.
        disposables.dispose();
        disposables = new io.reactivex.disposables.CompositeDisposable();
        runningCount = 0;

        totalSize = 0;

        tasks.clear();

        List<SourceData> datas = FitnessDbManager.getInstance(context).loadSourceData();
        Map<String, String> exists = new HashMap<>();
        for (SourceData data : datas) {
            exists.put(data.getFilename(), data.getFilename());
        }

        for (FileResourceResponse res : confs) {
            String fileName = NetworkUtils.toFileName(res.getUrl());

            String exist = exists.get(fileName);
            if (exist != null) {
                continue;
            }

            DownloadTask task = new DownloadTask(res);
            tasks.put(fileName, task);

            totalSize += res.getSize();
        }

        // Reports the new total, with whatever the tasks count as downloaded, to the listener,
        // subject to the 100 ms throttle.
        notifyProgress();

        paused = false;

        // The feeding loop checks this captured batch rather than the field, so a later start or
        // pause that disposes it stops the old loop even after the field is replaced.
        final io.reactivex.disposables.CompositeDisposable batch = disposables;
        //把未下载的文件排队，并逐个开始下载
        disposables.add(Flowable.timer(0, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // This runs on an io thread after a zero delay, so start returns before
                        // any transfer begins.
                        Queue<FileResourceResponse> responses = new LinkedList<>();
                        Set<String> keys = tasks.keySet();

                        // With nothing to download, onTaskComplete finds no pending or failed task
                        // and the listener receives onComplete straight away.
                        if (keys.size() == 0) {
                            onTaskComplete();
                        }

                        // Iterating a synchronizedMap's key set needs the map's own lock, which is
                        // held here while the queue is copied.
                        synchronized (tasks) {
                            for (String key : keys) {
                                DownloadTask t = tasks.get(key);
                                responses.offer(t.response);
                            }
                        }

                        //同时进行的任务数不超过 MAX_CONCURRENT
                        while (!paused && !responses.isEmpty()) {
                            // Locking the manager makes the runningCount check and increment
                            // atomic with onTaskComplete's decrement. While five transfers run,
                            // the loop keeps repeating the check until one ends, pause sets
                            // paused, or the batch is disposed.
                            synchronized (DownloadManager.this) {
                                if (batch.isDisposed()) {
                                    return;
                                }
                                if (runningCount < MAX_CONCURRENT) {
                                    runningCount++;

                                    FileResourceResponse res = responses.poll();
                                    String url = res.getUrl();
                                    String fileName = NetworkUtils.toFileName(url);
                                    String dir = saveDir;
                                    downloadFile(url, fileName, dir);
                                    DummyLog.log(TAG, "开始任务 -- " + "任务栈大小" + runningCount);
                                }
                            }
                        }
                    }
                }));
    }

    @Override
    public synchronized void pause() {
        DummyLog.log(TAG, "onPauseDownFile");
        paused = true;
        disposables.dispose();

        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    public synchronized void onTaskComplete() {
        DummyLog.log(TAG, "onCompleteDownFile");
        runningCount--;

        Set<String> keys = tasks.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            DownloadTask task = tasks.get(iterator.next());
            if (task.state == 0) {
                return;
            }
        }

        // 说明前面的任务都执行完毕了
        for (String key : keys) {
            DownloadTask task = tasks.get(key);
            if (task.state == 1) {
                // 说明有失败的
                if (listener != null) {
                    listener.onPause();
                }
                return;
            }
        }

        if (listener != null) {
            listener.onComplete();
        }
    }

    public void setListener(DownloadCallback listener) {
        this.listener = listener;
    }

}
