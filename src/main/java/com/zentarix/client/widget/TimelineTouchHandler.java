/*
 * Steps of timeline gestures: drag, swipe, zoom, release and tap-to-time snap.
 */
package com.zentarix.client.widget;

interface TimelineTouchHandler {

    void onDragStart();

    void onSwipe(final float dx);

    void onFling(final float offsetX, final float distanceX);

    void onDragEnd();

    void onSnap(final float x);

    boolean isReleased();

    void onRelease();
}
