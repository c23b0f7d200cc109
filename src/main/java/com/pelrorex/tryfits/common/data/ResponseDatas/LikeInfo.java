/*
 * Holds an id and an int position, both set only by the constructor and read through getters.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * 点赞操作的结果
 */
public class LikeInfo {

    private String id;
    private int position;

    public LikeInfo(String id, int position) {
        this.id = id;
        this.position = position;
    }

    public String getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }
}
