/*
 * Deletes a comment with DELETE on the same path CommentRequest posts to, carrying id and
 * commentId from the constructor.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 删除评论：DELETE /moment/comment
 */
public class DeleteCommentRequest extends ApiRequest<Void> {

    private String id;
    private String commentId;

    public DeleteCommentRequest(String id, String commentId) {
        super(HttpRequest.HttpMethod.DELETE, "/moment/comment");
        this.id = id;
        this.commentId = commentId;
    }
}
