/*
 * Reordering or inserting constants changes the ordinals other code relies on.
 */
package com.pelrorex.tryfits.common.data.Enum;

/**
 * 训练片段类型；序号即 TimerSegment.type 的值
 */
public enum SegmentType {
    preview, train, rest, alert, audio, feedbackAction, feedbackPlan, postFeedback
}
