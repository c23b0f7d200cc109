/*
 * Holds no codes, so callers use the constants or their ordinals.
 */
package com.pelrorex.tryfits.common.data.Enum;

/**
 * 训练片段的播放状态
 */
public enum SegmentPlayType {
    NORMAL, PAUSE
}
