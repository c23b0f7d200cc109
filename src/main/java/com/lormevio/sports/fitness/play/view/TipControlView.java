/*
 * Control panel contract that shows tip text and a loading state.
 */
package com.lormevio.sports.fitness.play.view;

public interface TipControlView extends ControlView {

    void setTipText(CharSequence tip);
    
    void setLoading(boolean loading);
}
