/*
 * Describes a POST to /timeline for one user's timeline, selected by a type given at construction,
 * with separate since-id cursors for moments and albums.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.TimeLineModel;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 个人主页时间线：POST /timeline
 */
public class TimeLineRequest extends ApiRequest<TimeLineModel> {

    /**
     * Public and never set by this class, so it is false unless a caller assigns it.
     */
    public boolean isAchievementList;

    private Integer type;
    private String id;
    /**
     * Moments and album entries page independently; each cursor stays null until its setter runs.
     */
    private String momentSinceId;
    private String albumSinceId;
    private String momentType;

    public TimeLineRequest(Integer type) {
        super(HttpRequest.HttpMethod.POST, "/timeline");
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMomentSinceId(String momentSinceId) {
        this.momentSinceId = momentSinceId;
    }

    public void setAlbumSinceId(String albumSinceId) {
        this.albumSinceId = albumSinceId;
    }

    public void setMomentType(String momentType) {
        this.momentType = momentType;
    }
}
