/*
 * Pairs each moment kind with the int getValue returns; no constant uses 1.
 */
package com.pelrorex.tryfits.common.data.Enum;

/**
 * 动态类型：moment 个人动态，repost 转发动态，runMoment 跑步动态
 */
public enum MomentType {
    moment(0), repost(2), runMoment(3);

    private final int value;

    MomentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
