/*
 * Carries one public int type that the receiver reads directly.
 */
package com.pelrorex.tryfits.common.data.eventData;

/**
 * 文章变更事件
 */
public class ArticleUpdateData {

    public int type;

    public ArticleUpdateData(int type) {
        this.type = type;
    }
}
