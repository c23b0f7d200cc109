/*
 * Parameters for one Umeng share: type, title, text, link, image, target platform and result
 * listener. Fields are public and also have accessors, so callers may use either. The shareType
 * field takes one of the three SHARE_TYPE constants.
 */
package com.lormevio.sports.fitness.data.model;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.media.UMImage;

/**
 * 友盟分享参数
 */
public class ShareParams {

    /**
     * Values for shareType: 0 text, 1 image, 2 web link.
     */
    public static final int SHARE_TYPE_TEXT = 0;
    public static final int SHARE_TYPE_IMAGE = 1;
    public static final int SHARE_TYPE_WEB = 2;

    //分享类型0, 1, 2
    public int shareType;

    //分享标题
    public String title;

    //分享内容
    public String content;

    //跳转的web 链接
    public String url;

    public UMImage image;

    public com.umeng.socialize.bean.SHARE_MEDIA media;

    /**
     * Starts as true, so a new instance is enabled until a caller turns it off.
     */
    public boolean shareEnabled=true;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public UMImage getImage() {
        return image;
    }

    public void setImage(UMImage image) {
        this.image = image;
    }

    public com.umeng.socialize.bean.SHARE_MEDIA getMedia() {
        return media;
    }

    public void setMedia(com.umeng.socialize.bean.SHARE_MEDIA media) {
        this.media = media;
    }

    public UMShareListener getListener() {
        return listener;
    }

    public void setListener(UMShareListener listener) {
        this.listener = listener;
    }

    /**
     * Receives share results. It is declared after its accessors but is public like the other
     * fields.
     */
    public UMShareListener listener;
}
