package com.lormevio.sports.fitness.utils;

import android.app.Activity;

import com.lormevio.sports.fitness.data.model.ShareParams;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shares the image and text of a ShareParams to one platform through Umeng. The params are read
 * when a share starts, so they may still be changed after construction.
 */
public class ShareHelper {
    private Activity activity;
    private ShareParams params;

    public ShareHelper(Activity activity, ShareParams params) {
        this.activity = activity;
        this.params = params;
    }

    public void shareToQQ() {
        share(SHARE_MEDIA.QQ);
    }

    public void shareToWeibo() {
        share(SHARE_MEDIA.SINA);
    }

    public void shareToWeixin() {
        share(SHARE_MEDIA.WEIXIN);
    }

    public void shareToWeixinCircle() {
        share(SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    private void share(SHARE_MEDIA media) {
        ShareAction action = new ShareAction(activity).setPlatform(media).setCallback(params.listener);
        if (params.content != null) {
            action.withText(params.content);
        }
        if (params.image != null) {
            action.withMedia(params.image);
        }
        action.share();
    }
}
