/*
 * Applies move and resize gestures to a MotionAreaSelection whose startPoint is the top-left and
 * endPoint the bottom-right corner in a 0 to 1 space. Pixel deltas go through the selection's
 * toLocalX and toLocalY, are added to the points the gesture affects and are then bounded, after
 * which the selection rebuilds its rectangles and redraws. A move keeps the size and relies on
 * clampSelection; a resize bounds only the edges it touched and then snaps to the grid. The public
 * flags record which phase the last call began.
 */
package com.zentarix.client.widget;

final class MotionAreaTouchHandler implements MotionAreaTouchListener {

    final float minX = 0.0f;
    final float minY = 0.0f;
    final float maxX = 1.0f;
    final float maxY = 1.0f;

    /**
     * Smallest selection size in local units, about one twelfth of the width and one eighth of the
     * height.
     */
    final float minWidth = 0.083333336f;
    final float minHeight = 0.125f;

    final MotionAreaSelection selection;

    MotionAreaTouchHandler(final MotionAreaSelection selection) {
        this.selection = selection;
    }

    /**
     * State of a swipe/resize handler
     */
    public boolean started = false;
    public boolean ended = false;

    /**
     * Indicates, if resizing process of a selected area is on
     */
    public boolean cancelled = false;

    /**
     * Stores currently resized corner's index
     */
    public int cornerIndex = 0;

    /**
     * Bounds the left edge to 0 .. 1 - minWidth, then to at most endPoint.x - minWidth so the
     * width stays at least minWidth: start 0.5 with end 0.55 becomes about 0.4667.
     */
    private void clampLeftEdge() {
        if (selection.startPoint.x < minX) {
            selection.startPoint.x = minX;
        }
        if (selection.startPoint.x > maxX - minWidth) {
            selection.startPoint.x = maxX - minWidth;
        }
        if (selection.startPoint.x > selection.endPoint.x - minWidth) {
            selection.startPoint.x = selection.endPoint.x - minWidth;
        }
    }

    /**
     * The same three rules as clampLeftEdge, applied to the top edge with minHeight.
     */
    private void clampTopEdge() {
        if (selection.startPoint.y < minY) {
            selection.startPoint.y = minY;
        }
        if (selection.startPoint.y > maxY - minHeight) {
            selection.startPoint.y = maxY - minHeight;
        }
        if (selection.startPoint.y > selection.endPoint.y - minHeight) {
            selection.startPoint.y = selection.endPoint.y - minHeight;
        }
    }

    /**
     * Lower limits run first and the upper limit 1 last, so the upper limit wins if they conflict.
     */
    private void clampRightEdge() {
        if (selection.endPoint.x < minX + minWidth) {
            selection.endPoint.x = minX + minWidth;
        }
        if (selection.endPoint.x < selection.startPoint.x + minWidth) {
            selection.endPoint.x = selection.startPoint.x + minWidth;
        }
        if (selection.endPoint.x > maxX) {
            selection.endPoint.x = maxX;
        }
    }

    private void clampBottomEdge() {
        if (selection.endPoint.y < minY + minHeight) {
            selection.endPoint.y = minY + minHeight;
        }
        if (selection.endPoint.y < selection.startPoint.y + minHeight) {
            selection.endPoint.y = selection.startPoint.y + minHeight;
        }
        if (selection.endPoint.y > maxY) {
            selection.endPoint.y = maxY;
        }
    }

    @Override
    public final void onStart() {
        started = true;
        ended = false;
        cancelled = false;
    }

    @Override
    public final void onMove(final float dx, final float dy) {
        // Both points move by the same amount, so only a box pushed out of the unit square needs
        // correcting.
        final float x = selection.toLocalX(dx);
        final float y = selection.toLocalY(dy);

        selection.startPoint.set(selection.startPoint.x + x, selection.startPoint.y + y);
        selection.endPoint.set(selection.endPoint.x + x, selection.endPoint.y + y);

        selection.clampSelection();

        selection.updateRects();
        selection.invalidate();
    }

    @Override
    public final void onCornerPress(final int corner) {
        // A corner press marks a resize in progress: cancelled true, started false.
        cancelled = true;
        ended = false;
        started = false;

        cornerIndex = corner;
    }

    @Override
    public final void onResize(final float dx, final float dy) {
        final float x = selection.toLocalX(dx);
        final float y = selection.toLocalY(dy);

        // Each corner moves only its own two coordinates and the opposite edges stay put; an
        // unknown index changes nothing but still snaps and redraws.
        switch (cornerIndex) {
            case 1: {
                // top-left corner
                selection.startPoint.set(selection.startPoint.x + x, selection.startPoint.y + y);
                clampLeftEdge();
                clampTopEdge();
                break;
            }

            case 2: {
                // top-right corner
                selection.startPoint.set(selection.startPoint.x, selection.startPoint.y + y);
                selection.endPoint.set(selection.endPoint.x + x, selection.endPoint.y);
                clampTopEdge();
                clampRightEdge();
                break;
            }

            case 3: {
                // bottom-right corner
                selection.endPoint.set(selection.endPoint.x + x, selection.endPoint.y + y);
                clampRightEdge();
                clampBottomEdge();
                break;
            }

            case 4: {
                // bottom-left corner
                selection.startPoint.set(selection.startPoint.x + x, selection.startPoint.y);
                selection.endPoint.set(selection.endPoint.x, selection.endPoint.y + y);
                clampLeftEdge();
                clampBottomEdge();
                break;
            }
        }

        // Snapping runs after clamping, on the already bounded points.
        selection.snapToGrid();

        selection.updateRects();
        selection.invalidate();
    }

    @Override
    public final boolean isEnded() {
        return ended;
    }

    @Override
    public final void onStop() {
        // Clears every phase flag and redraws once the gesture ends.
        started = false;
        ended = false;
        cancelled = false;

        selection.invalidate();
    }

}
