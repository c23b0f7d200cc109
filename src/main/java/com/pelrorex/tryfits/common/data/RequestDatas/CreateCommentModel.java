/*
 * Content and reply id are fixed at construction; the class has no setters or getters.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

/**
 * 评论内容，replyId 为回复的评论（可为空）
 */
public class CreateCommentModel {

    private String content;
    private String replyId;

    public CreateCommentModel(String content, String replyId) {
        this.content = content;
        this.replyId = replyId;
    }
}
