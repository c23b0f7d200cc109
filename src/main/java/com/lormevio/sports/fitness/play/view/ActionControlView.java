/*
 * Control panel contract for an exercise action: callers push the action's text fields, show a tip
 * with a preview flag, and register a click listener.
 */
package com.lormevio.sports.fitness.play.view;

import android.support.annotation.NonNull;

import com.pelrorex.tryfits.common.play.control.ControlListener;

public interface ActionControlView extends ControlView {

    void setActionInfo(CharSequence actionName, CharSequence leftCountTime, boolean hasRecord,
                      CharSequence actionDesc, CharSequence leftTime);

    void showMessage(CharSequence tipMessage, boolean canPreview);

    void setListener(@NonNull ControlListener listener);
}
