/*
 * Control panel contract for progress: a value against a max with text, bar data, elapsed and
 * total time, a hint, and reset.
 */
package com.lormevio.sports.fitness.play.view;

import java.util.List;

public interface ProgressControlView extends ControlView {
    void updateProgress(int progress, int max, CharSequence progressText);

    void setBars(int size, List<Float> data);

    void showTimes(CharSequence elapsedTime, CharSequence totalTime);

    void reset();

    void setProgressHint(CharSequence hint);

}
