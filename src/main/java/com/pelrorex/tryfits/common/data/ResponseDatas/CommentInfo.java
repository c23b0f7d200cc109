/*
 * Carries a moment id, list position and comment id together after a comment action; no field has
 * @Expose, and only the id has a setter.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * 评论操作的结果：id 为动态 id，commentId 为评论 id，position 为列表位置
 */
public class CommentInfo {

    private String id;
    private int position;
    private String commentId;

    public CommentInfo(String id, int position, String commentId) {
        this.id = id;
        this.position = position;
        this.commentId = commentId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public String getCommentId() {
        return commentId;
    }
}
