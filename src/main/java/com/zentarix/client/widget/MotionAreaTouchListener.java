/*
 * Steps of a selection gesture: start and moves, or corner press and resizes, then stop.
 */
package com.zentarix.client.widget;

interface MotionAreaTouchListener {

    void onStart();

    void onMove(final float dx, final float dy);

    void onCornerPress(final int corner);

    void onResize(final float dx, final float dy);

    boolean isEnded();

    void onStop();
}
