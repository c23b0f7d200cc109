/*
 * Declares a callback receiving a selected area string and its position.
 */
package com.lormevio.sports.fitness.listener;

public interface OnItemSelectListener {
    void onItemSelect(String area, int position);
}
