/*
 * Connects server notifications, the local database and the message page. The three fromAttach
 * methods copy the same fields from a NotificationAttach into the matching entity, and the list
 * methods apply them to each item. markAsRead stores a pushed notification and raises that type's
 * counter in addCounts. getAddCount, hasNewNotification and clearAllNew read or reset the counters
 * under a lock on the array, and RefreshListener zeroes one counter when a NotificationRefreshData
 * event arrives. uploadPushIds and sendEventFeedback share send, which runs the request on the io
 * scheduler and tracks it in disposables until dispose.
 */
package com.pelrorex.tryfits.common.utils;

import android.content.Context;

import com.pelrorex.tryfits.common.data.RequestDatas.EventRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.PutDevicesRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.NotificationAttach;
import com.pelrorex.tryfits.common.data.eventData.NotificationAddSuccess;
import com.pelrorex.tryfits.common.data.eventData.NotificationRefreshData;
import com.pelrorex.tryfits.common.db.FitnessDbManager;
import com.pelrorex.tryfits.common.db.entity.CommentNotification;
import com.pelrorex.tryfits.common.db.entity.InteractionNotification;
import com.pelrorex.tryfits.common.db.entity.SystemNotification;
import com.pelrorex.tryfits.common.net.ApiClient;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 通知：类型判断、与数据库实体的转换、推送来的新通知计数，以及推送设备号和事件的上报。
 * 类型 0 互动、1 评论、2 系统，与消息页的 tab 一致。
 */
public class NotificationHelper {

    private static final String TAG = "NotificationHelper";
    public static final int TYPE_INTERACTION = 0;
    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_SYSTEM = 2;
    /**
     * 推送消息 contentType 为 1 时是一条通知
     */
    public static final int CONTENT_TYPE_NOTIFICATION = 1;

    /**
     * 每个类型在消息页上次刷新后由推送新增的条数，加载更多时的偏移要算上它们
     */
    private static final int[] addCounts = new int[3];
    /**
     * Not final because dispose swaps in a new composite; a disposed CompositeDisposable would
     * dispose anything added later at once.
     */
    private static CompositeDisposable disposables = new CompositeDisposable();

    static {
        // Runs on first use of the class, so only refresh events posted after that point reset
        // counters. The listener is never unregistered.
        EventBus.getDefault().register(new RefreshListener());
    }

    public static boolean isInteractionType(int type) {
        return type == TYPE_INTERACTION;
    }

    public static boolean isCommentType(int type) {
        return type == TYPE_COMMENT;
    }

    public static boolean isSystemType(int type) {
        return type == TYPE_SYSTEM;
    }

    public static boolean isNotificationPush(int contentType) {
        return contentType == CONTENT_TYPE_NOTIFICATION;
    }

    /**
     * Copies field by field onto the passed entity and returns it, so the same call can fill
     * either a new entity or an existing one. The three fromAttach methods differ only in the
     * entity type.
     */
    public static CommentNotification commentFromAttach(CommentNotification n, NotificationAttach attach) {
        n.setNId(attach.get_id());
        n.setCreateTime(attach.getCreateTime());
        n.setContent(attach.getContent());
        n.setImg(attach.getImg());
        n.setUri(attach.getUri());
        n.setSubContent(attach.getSubContent());
        n.setType(attach.getType());
        n.setUnRead(attach.isUnRead());
        return n;
    }

    public static InteractionNotification interactionFromAttach(InteractionNotification n, NotificationAttach attach) {
        n.setNId(attach.get_id());
        n.setCreateTime(attach.getCreateTime());
        n.setContent(attach.getContent());
        n.setImg(attach.getImg());
        n.setUri(attach.getUri());
        n.setSubContent(attach.getSubContent());
        n.setType(attach.getType());
        n.setUnRead(attach.isUnRead());
        return n;
    }

    public static SystemNotification systemFromAttach(SystemNotification n, NotificationAttach attach) {
        n.setNId(attach.get_id());
        n.setCreateTime(attach.getCreateTime());
        n.setContent(attach.getContent());
        n.setImg(attach.getImg());
        n.setUri(attach.getUri());
        n.setSubContent(attach.getSubContent());
        n.setType(attach.getType());
        n.setUnRead(attach.isUnRead());
        return n;
    }

    public static List<CommentNotification> toCommentNotifications(List<NotificationAttach> data) {
        List<CommentNotification> list = new ArrayList<>();
        // An empty input gives an empty list; a null input throws here.
        for (NotificationAttach attach : data) {
            list.add(commentFromAttach(new CommentNotification(), attach));
        }
        return list;
    }

    public static List<InteractionNotification> toInteractionNotifications(List<NotificationAttach> data) {
        List<InteractionNotification> list = new ArrayList<>();
        for (NotificationAttach attach : data) {
            list.add(interactionFromAttach(new InteractionNotification(), attach));
        }
        return list;
    }

    public static List<SystemNotification> toSystemNotifications(List<NotificationAttach> data) {
        List<SystemNotification> list = new ArrayList<>();
        for (NotificationAttach attach : data) {
            list.add(systemFromAttach(new SystemNotification(), attach));
        }
        return list;
    }

    /**
     * 推送到达的通知：本地还没有时存为未读，计入新增条数，并发出 NotificationAddSuccess
     */
    public static void markAsRead(WeakReference<Context> contextRef, NotificationAttach attach) {
        Context context = contextRef.get();
        // getType returns a boxed Integer, so a missing type is checked before it is unboxed
        // below.
        if (context == null || attach == null || attach.getType() == null) {
            return;
        }
        int type = attach.getType();
        FitnessDbManager manager = FitnessDbManager.getInstance(context);
        // Types outside 0..2 are ignored, as are notifications already stored under this id and
        // type. A repeated push therefore neither saves twice nor counts twice.
        if (type < 0 || type >= addCounts.length || manager.isNotificationExists(attach.get_id(), type)) {
            return;
        }
        manager.saveNotification(attach);
        synchronized (addCounts) {
            addCounts[type]++;
        }
        // Posted after the count is raised, so subscribers that call getAddCount see the new
        // value.
        EventBus.getDefault().post(new NotificationAddSuccess());
    }

    public static int getAddCount(Context context, int type) {
        synchronized (addCounts) {
            // Out-of-range types give 0 instead of throwing.
            return type >= 0 && type < addCounts.length ? addCounts[type] : 0;
        }
    }

    /**
     * @param type 通知类型，-1 表示任一类型
     */
    public static boolean hasNewNotification(Context context, int type) {
        synchronized (addCounts) {
            for (int i = 0; i < addCounts.length; i++) {
                // With counts {0, 2, 0}, the result is true for -1 and for 1, and false for 0 and
                // for 2.
                if ((type == -1 || type == i) && addCounts[i] > 0) {
                    return true;
                }
            }
            return false;
        }
    }

    public static void clearAllNew(Context context) {
        synchronized (addCounts) {
            // Resets every type at once, whereas RefreshListener resets one type.
            for (int i = 0; i < addCounts.length; i++) {
                addCounts[i] = 0;
            }
        }
    }

    /**
     * 上报推送平台的设备号，只有上报平台那一项不为 null
     */
    public static void uploadPushIds(WeakReference<Context> contextRef, String xiaomiRegId, String huaweiToken,
                                     String meizuRegId, String oppoRegId) {
        final PutDevicesRequest request = new PutDevicesRequest(xiaomiRegId, huaweiToken, meizuRegId, oppoRegId);
        final Context context = contextRef.get();
        // When the context has already been collected, nothing is sent.
        if (context != null) {
            send(new Callable<AbsResponse<Void>>() {
                @Override
                public AbsResponse<Void> call() {
                    // Runs later on an io thread, so ApiClient.getInstance is called there rather
                    // than on the caller's thread.
                    return ApiClient.getInstance(context).putDevices(request);
                }
            });
        }
    }

    public static void sendEventFeedback(WeakReference<Context> contextRef, String eventId) {
        final EventRequest request = new EventRequest(eventId);
        final Context context = contextRef.get();
        if (context != null) {
            send(new Callable<AbsResponse<Void>>() {
                @Override
                public AbsResponse<Void> call() {
                    return ApiClient.getInstance(context).sendEvent(request);
                }
            });
        }
    }

    /**
     * 退出应用时取消未完成的上报
     */
    public static synchronized void dispose() {
        // Cancels requests still in flight, then replaces the composite so that later send calls
        // are tracked instead of being disposed immediately.
        disposables.dispose();
        disposables = new CompositeDisposable();
    }

    /**
     * Synchronized on the class like dispose, so a request is never added to a composite while it
     * is being swapped out.
     */
    private static synchronized void send(Callable<AbsResponse<Void>> call) {
        disposables.add(Flowable.fromCallable(call)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<AbsResponse<Void>>() {
                    @Override
                    public void accept(AbsResponse<Void> response) {
                        // Only the result code is logged, because the response body is Void.
                        Logger.info(TAG, "report code = " + response.code);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The error consumer keeps a failed request from reaching RxJava's global
                        // error handler.
                        Logger.error(TAG, "report failed: " + throwable);
                    }
                }));
    }

    /**
     * 消息页重新加载第一页后，该类型的新增条数归零
     */
    public static class RefreshListener {
        /**
         * Registered once from the static block. A type outside 0..2 is ignored.
         */
        @Subscribe
        public void onRefresh(NotificationRefreshData data) {
            synchronized (addCounts) {
                if (data.type >= 0 && data.type < addCounts.length) {
                    addCounts[data.type] = 0;
                }
            }
        }
    }
}
