/*
 * Control panel contract that adds only a restart call.
 */
package com.lormevio.sports.fitness.play.view;

public interface ReplayControlView extends ControlView {
    void restart();
}
