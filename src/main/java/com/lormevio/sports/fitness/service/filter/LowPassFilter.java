/*
 * Smooths three-component sensor samples with an exponential moving average whose weight adapts to
 * the average time between calls to filter, timed from the first call using the timing fields and
 * counter kept in BaseFilter. The constructors call init, which starts the running value at zero,
 * so early outputs climb from zero; filter returns that internal array, which the next call
 * overwrites.
 */
package com.lormevio.sports.fitness.service.filter;

/**
 * Low pass filter. It smooths out the changes on the sensor values.
 */
public class LowPassFilter extends BaseFilter {

  private static final String TAG = LowPassFilter.class.getSimpleName();

  private float[] filtered;

  public LowPassFilter() {
    this(DEFAULT_ALPHA);
  }

  public LowPassFilter(float alpha) {
    this.alpha = alpha;
    init();
  }

  @Override
  public float[] filter(float[] input) {
    if (startTime == 0) {
      startTime = System.nanoTime();
    }

    timestamp = System.nanoTime();

    // average sample period in seconds
    float sampleFreq = 1.0f / ((count++) / ((timestamp - startTime) / 1000000000.0f));

    // Weight kept from the previous value: with alpha 0.2 and an average period of 0.05 s, a is
    // 0.2/0.25 = 0.8, so each reading contributes 20%; a longer period lowers a and the output
    // follows input faster.
    float a = alpha / (sampleFreq + alpha);
    filtered[0] = a * filtered[0] + (1 - a) * input[0];
    filtered[1] = a * filtered[1] + (1 - a) * input[1];
    filtered[2] = a * filtered[2] + (1 - a) * input[2];
    return filtered;
  }

  @Override
  public void setAlpha(float alpha) {
    this.alpha = alpha;
  }

  @Override public void init() {
    super.init();
    filtered = new float[]{0, 0, 0};
  }
}
