/*
 * Acts as the push listener given to the push dispatcher. A platform registration id becomes an
 * upload of all push ids. A notification-type message is marked read after its attachment is
 * copied into the common NotificationAttach type. One lazily created instance is shared.
 */
package com.lormevio.sports.fitness.broadcast;

import android.content.Context;

import com.lormevio.push.PushListener;
import com.lormevio.push.data.PushAttach;
import com.lormevio.push.data.PushRecord;
import com.pelrorex.tryfits.common.data.ResponseDatas.NotificationAttach;
import com.pelrorex.tryfits.common.utils.NotificationHelper;

import java.lang.ref.WeakReference;

public class PushRecordHandler implements PushListener {

    /**
     * volatile lets a thread that reads instance outside the lock see a fully constructed object.
     */
    private static volatile PushRecordHandler instance = null;

    public static PushRecordHandler getInstance(){
        if(instance == null){
            synchronized (PushRecordHandler.class){
                if(instance == null){
                    instance = new PushRecordHandler();
                }
            }
        }
        return instance;
    }

    private PushRecordHandler(){

    }

    @Override
    public void onReceiveRegId(Context context, String tag, int code) {
        // All four start null and at most one is set per call; code 0 or any unknown code uploads
        // all four as null.
        String xiaoMiRegId = null;
        String huaWeiToken = null;
        String meiZuRegId = null;
        String oppoRegId = null;
        // code 指明 tag 属于哪个推送平台
        switch (code){
            // Codes are PushUtils' channels: 0 Getui (its cid goes with the login's device info),
            // 1 Huawei, 2 Xiaomi, 3 Meizu. The Oppo id is never set.
            case 0:
                break;
            case 1:
                huaWeiToken = tag;
                break;
            case 2:
                xiaoMiRegId = tag;
                break;
            case 3:
                meiZuRegId = tag;
                break;
        }

        NotificationHelper.uploadPushIds(new WeakReference<Context>(context), xiaoMiRegId, huaWeiToken, meiZuRegId, oppoRegId);
    }

    @Override
    public boolean onReceiveMessage(Context context, PushRecord message) {
        // A null message counts as not handled.
        if(message == null){
            return false;
        }

        boolean isNonticiationPush = NotificationHelper.isNotificationPush(message.getContentType() );
        if(isNonticiationPush) {
            // markAsRead takes a NotificationAttach, so the seven fields are copied one by one
            // from the PushAttach.
            PushAttach attach = message.getAttach();
            NotificationAttach mAttach = new NotificationAttach();
            mAttach.set_id(attach.get_id());
            mAttach.setContent(attach.getContent());
            mAttach.setCreateTime(attach.getCreateTime());
            mAttach.setSubContent(attach.getSubContent());
            mAttach.setImg(attach.getImg());
            mAttach.setType(attach.getType());
            mAttach.setUri(attach.getUri());

            NotificationHelper.markAsRead(new WeakReference<Context>(context), mAttach);
        }
        // True only for notification pushes, after they are marked read.
        return isNonticiationPush;
    }
}
