/*
 * Turns touch gestures into swipe-gate calls on a Selection. A press records the finger position,
 * starts a drag and begins the gate. Each scroll during the drag forwards the movement since the
 * last event, and a fling ends the drag and resets the gate.
 */
package com.zentarix.client.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureListener implements GestureDetector.OnGestureListener {

    private float lastX, lastY;

    private boolean dragging;

    final Selection selection;

    private GestureListener(Selection selection) {
        this.selection = selection;
    }

    GestureListener(Selection selection, byte ignored) {
        this(selection);
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                 float velocityY) {
        selection.log.log(null);
        // Clearing the flag makes later scroll events return false until the next press.
        dragging = false;
        selection.swipeGate.reset();
        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                  float distanceY) {
        if(dragging) {
            // The step is current minus last position, the opposite sign of the detector's own
            // distance, so the selection moves with the finger.
            distanceX = e2.getX() - lastX;
            distanceY = e2.getY() - lastY;
            lastX = e2.getX();
            lastY = e2.getY();
            selection.swipeGate.move(distanceX, distanceY);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        lastX = e.getX();
        lastY = e.getY();
        dragging = true;
        selection.swipeGate.begin();
        return false;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }
}
