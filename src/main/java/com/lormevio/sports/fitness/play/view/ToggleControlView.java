/*
 * Control panel contract that enables or disables four controls independently and takes a
 * ControlListener for clicks.
 */
package com.lormevio.sports.fitness.play.view;

import android.support.annotation.NonNull;

import com.pelrorex.tryfits.common.play.control.ControlListener;

public interface ToggleControlView extends ControlView {

    void setControlsEnabled(boolean progress, boolean action, boolean pause, boolean replay);

    void setListener(@NonNull ControlListener listener);
}
