/*
 * Declares a callback that receives a single result string.
 */
package com.lormevio.sports.fitness.listener;

public interface TextCallback {
    void onText(String result);
}
