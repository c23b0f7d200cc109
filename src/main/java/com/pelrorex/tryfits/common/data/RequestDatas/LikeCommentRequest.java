/*
 * Describes a POST to /comment/like carrying two ids fixed at construction; UnLikeCommentRequest
 * sends the same two fields with DELETE.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 点赞评论：POST /comment/like
 */
public class LikeCommentRequest extends ApiRequest<Void> {

    private String id;
    private String commentId;

    public LikeCommentRequest(String id, String commentId) {
        super(HttpRequest.HttpMethod.POST, "/comment/like");
        this.id = id;
        this.commentId = commentId;
    }
}
