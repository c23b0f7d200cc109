/*
 * Declares a callback receiving a code, a message, and a boxed Integer status.
 */
package com.lormevio.sports.fitness.listener;

public interface StatusCallback {
    void onStatus(int code, String msg, Integer status);
}
