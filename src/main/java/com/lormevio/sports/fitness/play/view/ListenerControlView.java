/*
 * Control panel that only adds a ControlListener to the base show, hide and layout contract.
 */
package com.lormevio.sports.fitness.play.view;

import android.support.annotation.NonNull;

import com.pelrorex.tryfits.common.play.control.ControlListener;

public interface ListenerControlView extends ControlView {

    void setListener(@NonNull ControlListener listener);
}
