/*
 * Single-method callback, so a lambda can implement it.
 */
package com.pelrorex.tryfits.common.play.control;

/**
 * 播控界面上的操作，actionCode 为操作编号，feedbackAction 为附带的值（没有时为 -1）
 */
public interface ControlListener {
    void onControlClick(int actionCode, int feedbackAction);
}
