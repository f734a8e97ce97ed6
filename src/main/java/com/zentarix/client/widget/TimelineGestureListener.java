/*
 * Feeds one-finger drags to the timeline's scroller: onDown starts a drag at the touch x, each
 * onScroll passes the x movement since the previous event to onSwipe, and onFling stops scrolling
 * and calls onRelease.
 */
package com.zentarix.client.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class TimelineGestureListener implements GestureDetector.OnGestureListener {

    final Timeline timeline;
    private boolean scrolling;
    private float lastX;

    TimelineGestureListener(final Timeline timeline) {
        this.timeline = timeline;
    }

    @Override
    public final boolean onDown(final MotionEvent e) {
        lastX = e.getX();
        scrolling = true;
        timeline.scroller.onDragStart();
        return false;
    }

    @Override
    public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        timeline.log.debug(null);
        scrolling = false;
        timeline.scroller.onRelease();
        return true;
    }

    @Override
    public final void onLongPress(final MotionEvent e) {
    }

    @Override
    public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        if (scrolling) {
            // Uses its own lastX rather than distanceX, so dx is positive when the finger moves
            // right: lastX 200 and a new x of 230 give 30.
            final float dx = e2.getX() - lastX;
            lastX = e2.getX();
            timeline.scroller.onSwipe(dx);
        }
        return false;
    }

    @Override
    public final void onShowPress(final MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapUp(final MotionEvent e) {
        return false;
    }

}
