/*
 * Maps record kinds to int codes read through valueof; here each code equals the ordinal.
 */
package com.pelrorex.tryfits.common.data.Enum;

/**
 * 数据中心记录类型
 */
public enum RecordDataType {
    train(0), run(1);

    private final int value;

    RecordDataType(int value) {
        this.value = value;
    }

    public int valueof() {
        return value;
    }
}
