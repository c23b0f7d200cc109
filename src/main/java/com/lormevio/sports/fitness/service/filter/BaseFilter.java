/*
 * Abstract base for sensor value filters: it holds a smoothing factor plus a sample count and
 * start and last times, which init resets, while subclasses do the filtering and set alpha.
 */
package com.lormevio.sports.fitness.service.filter;

/**
 * Base of the sensor value filters.
 */
public abstract class BaseFilter {

    public static final float DEFAULT_ALPHA = 0.5f;

    protected float alpha;
    protected int count;
    protected long startTime;
    protected long timestamp;

    /**
     * Resets only the count and the times; alpha keeps its value.
     */
    public void init() {
        count = 0;
        startTime = 0;
        timestamp = 0;
    }

    public abstract float[] filter(float[] input);

    public abstract void setAlpha(float alpha);
}
