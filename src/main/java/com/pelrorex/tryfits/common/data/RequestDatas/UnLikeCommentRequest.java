/*
 * Describes a DELETE to /comment/like with the same two ids that LikeCommentRequest posts, both
 * fixed at construction; no reply body is modeled.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 取消点赞评论：DELETE /comment/like
 */
public class UnLikeCommentRequest extends ApiRequest<Void> {

    private String id;
    private String commentId;

    public UnLikeCommentRequest(String id, String commentId) {
        super(HttpRequest.HttpMethod.DELETE, "/comment/like");
        this.id = id;
        this.commentId = commentId;
    }
}
