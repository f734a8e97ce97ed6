/*
 * Turns gesture-detector events into swipe-controller calls on a MotionAreaSelection. onDown
 * hit-tests the four selection corners in local coordinates and either starts a resize on the
 * closest corner in reach or starts a move of the whole box. onScroll then sends the pixel
 * movement since the previous event as onResize or onMove, and onFling ends the gesture with
 * onStop. The two flags and their last-position pairs are the only state kept between events.
 */
package com.zentarix.client.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class MotionAreaGestureListener implements GestureDetector.OnGestureListener {

    final MotionAreaSelection selection;

    /**
     * State of a swipe/resize handler
     */
    private boolean boxDown;
    /**
     * True while a corner resize is active; never true together with boxDown.
     */
    private boolean cornerDown;
    /**
     * Last pixel position during a resize, so each onScroll sends only the new movement.
     */
    private float cornerX;
    private float cornerY;
    /**
     * Same role as cornerX and cornerY, for a move of the whole box.
     */
    private float downX;
    private float downY;
    /**
     * 0 when no corner is hit, else 1 for (start.x, start.y), 2 for (end.x, start.y), 3 for
     * (end.x, end.y), 4 for (start.x, end.y).
     */
    private int activeCorner;

    MotionAreaGestureListener(final MotionAreaSelection selection) {
        this.selection = selection;
    }

    private static double distance(final float x1, final float y1, final float x2, final float y2) {
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /**
     * Compares squared distance with 0.0484, a reach of 0.22 local units, without a square root.
     */
    private static boolean withinRadius(final float x1, final float y1, final float x2, final float y2) {
        return (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2) < 0.0484f;
    }

    @Override
    public final boolean onDown(final MotionEvent e) {
        final float x = selection.toLocalX(e.getX());
        final float y = selection.toLocalY(e.getY());

        boolean cornerTouched = false;
        // A new touch starts neither a move nor a resize until the tests below decide.
        boxDown = false;
        cornerDown = false;
        // Sentinel that stays, and is logged, only when no corner is in reach.
        double minDistance = 100500.0;
        activeCorner = 0;

        if (withinRadius(x, y, selection.startPoint.x, selection.startPoint.y)) {
            final double newDistance = distance(x, y, selection.startPoint.x, selection.startPoint.y);
            cornerTouched = true;
            minDistance = newDistance;
            activeCorner = 1;
        }

        // A later corner wins only if strictly closer, so on a tie the earlier corner keeps the
        // grab.
        if (withinRadius(x, y, selection.endPoint.x, selection.startPoint.y)) {
            final double newDistance = distance(x, y, selection.endPoint.x, selection.startPoint.y);
            if (!cornerTouched) {
                minDistance = newDistance;
                activeCorner = 2;
                cornerTouched = true;
            } else if (newDistance < minDistance) {
                minDistance = newDistance;
                activeCorner = 2;
            }
        }

        if (withinRadius(x, y, selection.endPoint.x, selection.endPoint.y)) {
            final double newDistance = distance(x, y, selection.endPoint.x, selection.endPoint.y);
            if (!cornerTouched) {
                minDistance = newDistance;
                activeCorner = 3;
                cornerTouched = true;
            } else if (newDistance < minDistance) {
                minDistance = newDistance;
                activeCorner = 3;
            }
        }

        if (withinRadius(x, y, selection.startPoint.x, selection.endPoint.y)) {
            final double newDistance = distance(x, y, selection.startPoint.x, selection.endPoint.y);
            if (!cornerTouched) {
                minDistance = newDistance;
                activeCorner = 4;
                cornerTouched = true;
            } else if (newDistance < minDistance) {
                minDistance = newDistance;
                activeCorner = 4;
            }
        }

        selection.logger.debug("corner " + activeCorner);
        selection.logger.debug("min distance to corner " + minDistance);

        if (cornerTouched) {
            // Saved positions are raw pixels; the controller converts the deltas to local units.
            cornerX = e.getX();
            cornerY = e.getY();
            cornerDown = true;
            selection.swipeController.onCornerPress(activeCorner);
        } else {
            downX = e.getX();
            downY = e.getY();
            boxDown = true;
            selection.swipeController.onStart();
        }

        return false;
    }

    @Override
    public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        selection.logger.debug(null);

        if (boxDown) {
            boxDown = false;
        } else if (cornerDown) {
            cornerDown = false;
        }

        // Called whether a move, a resize or neither was active; the next onDown resets both flags
        // anyway.
        selection.swipeController.onStop();

        return true;
    }

    @Override
    public final void onLongPress(final MotionEvent e) {
    }

    @Override
    public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        boolean gestureDetected = false;
        if (boxDown) {
            // Delta since the previous event, not since onDown: a press at x 100, then 110, then
            // 125 sends 10, then 15.
            final float x = e2.getX() - downX;
            final float y = e2.getY() - downY;

            downX = e2.getX();
            downY = e2.getY();

            selection.swipeController.onMove(x, y);

            gestureDetected = true;
        } else if (cornerDown) {
            final float x = e2.getX() - cornerX;
            final float y = e2.getY() - cornerY;

            cornerX = e2.getX();
            cornerY = e2.getY();

            selection.swipeController.onResize(x, y);

            gestureDetected = true;
        }

        // True only when a move or resize used this scroll.
        return gestureDetected;
    }

    @Override
    public final void onShowPress(final MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapUp(final MotionEvent e) {
        return false;
    }

}
