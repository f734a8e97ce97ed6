/*
 * Callback that receives a new horizontal range as minimum and maximum x.
 */
package com.zentarix.client.widget;

public interface RangeChangeListener {
    void onRangeChanged(int minX, int maxX);
}
