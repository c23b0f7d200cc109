/*
 * Declares a callback that receives a single integer index.
 */
package com.lormevio.sports.fitness.listener;

public interface IndexCallback {
    void onIndex(int index);
}
