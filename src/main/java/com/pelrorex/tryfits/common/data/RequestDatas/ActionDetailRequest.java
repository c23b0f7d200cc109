/*
 * Holds a moment id and type, a comment count and optional comment ids for the moment detail POST.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 动态详情及其评论（每页 commentCount 条）：POST /moment/detail
 */
public class ActionDetailRequest extends ApiRequest<MomentModel> {

    public static final int commentCount = 10;

    private String momentId;
    private int type;
    private int size;
    private String commentId;
    private String commentSinceId;

    /**
     * Defaults size to commentCount, so this form asks for 10 comments.
     */
    public ActionDetailRequest(String momentId, int type) {
        this(momentId, type, commentCount);
    }

    public ActionDetailRequest(String momentId, int type, int size) {
        super(HttpRequest.HttpMethod.POST, "/moment/detail");
        this.momentId = momentId;
        this.type = type;
        this.size = size;
    }

    /**
     * commentId and commentSinceId stay null unless they are set after construction.
     */
    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setCommentSinceId(String commentSinceId) {
        this.commentSinceId = commentSinceId;
    }
}
