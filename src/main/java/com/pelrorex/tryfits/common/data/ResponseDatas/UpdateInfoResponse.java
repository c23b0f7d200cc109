/*
 * App update info as read from JSON, with version name, boxed version code, content text, URL and
 * a force flag, plus two fields kept on the client. lastShowTime and downLoadFinish lack @Expose,
 * so a Gson built with excludeFieldsWithoutExposeAnnotation neither reads nor writes them.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * 版本更新信息；lastShowTime、downLoadFinish 为本地状态
 */
public class UpdateInfoResponse {

    @Expose
    private String version;
    @Expose
    private Integer versioncode;
    @Expose
    private String content;
    @Expose
    private String url;
    /**
     * Primitive, so false when the JSON omits it.
     */
    @Expose
    private boolean force;
    private long lastShowTime;
    private boolean downLoadFinish;

    public UpdateInfoResponse() {
    }

    public String getVersion() {
        return version;
    }

    public Integer getVersioncode() {
        return versioncode;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForce() {
        return force;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    public void setLastShowTime(long lastShowTime) {
        this.lastShowTime = lastShowTime;
    }

    public void setDownLoadFinish(boolean downLoadFinish) {
        this.downLoadFinish = downLoadFinish;
    }

    @Override
    public String toString() {
        // Lists all seven fields, the two local ones included, so the printed text shows both the
        // server data and the client state.
        return "UpdateInfoResponse{" +
                "version='" + version + '\'' +
                ", versioncode=" + versioncode +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", force=" + force +
                ", lastShowTime=" + lastShowTime +
                ", downLoadFinish=" + downLoadFinish +
                '}';
    }
}
