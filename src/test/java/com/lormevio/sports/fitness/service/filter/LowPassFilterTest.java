package com.lormevio.sports.fitness.service.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The filter follows a steady input and smooths a jump in it. */
public class LowPassFilterTest {
    @Test
    public void jumpIsSmoothedThenReached() throws Exception {
        LowPassFilter filter = new LowPassFilter(0.05f);
        // the samples began 20 ms ago (two reads of the clock in the same tick would give 0/0 on the first sample)
        filter.startTime = System.nanoTime() - 20000000L;
        assertEquals(1f, filter.filter(new float[]{1, 1, 1})[0], 0f);
        Thread.sleep(10);
        float first = filter.filter(new float[]{11, 11, 11})[1];
        assertTrue(first > 1 && first < 10);
        float last = first;
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            last = filter.filter(new float[]{11, 11, 11})[2];
        }
        assertTrue(last > 10 && last <= 11);
    }
}
