/*
 * Pairs a moment id with a CreateCommentModel holding the text and optional reply id, posted to
 * the comment path.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.CommentModel;
import com.pelrorex.tryfits.common.net.HttpRequest;
import com.pelrorex.tryfits.common.net.request.ApiRequest;

/**
 * 发表评论：POST /moment/comment
 */
public class CommentRequest extends ApiRequest<CommentModel> {

    private String momentId;
    /**
     * Held as one nested object, not as separate content and replyId fields.
     */
    private CreateCommentModel comment;

    public CommentRequest(String momentId, CreateCommentModel comment) {
        super(HttpRequest.HttpMethod.POST, "/moment/comment");
        this.momentId = momentId;
        this.comment = comment;
    }
}
