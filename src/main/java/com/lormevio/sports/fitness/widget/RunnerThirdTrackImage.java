package com.lormevio.sports.fitness.widget;

import android.content.Context;

/**
 * A runner on the bottom track, drawn without a shadow.
 */
public class RunnerThirdTrackImage extends RunnerImage {

    public RunnerThirdTrackImage(Context context) {
        super(context);
    }

    @Override
    protected boolean drawsShadow() {
        return false;
    }
}
