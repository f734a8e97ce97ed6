/*
 * Applies pinch and drag deltas to a Selection's corner points, then clamps them, rebuilds its
 * rects and redraws it. The two flags record which phase the gate is in.
 */
package com.zentarix.client.widget;

final class SelectionSwipeHandler implements SwipeGate {

    final Selection selection;

    public boolean scaling, moving;

    SelectionSwipeHandler(Selection selection) {
        this.selection = selection;
        this.scaling = false;
        this.moving = false;
    }

    @Override
    public final void begin() {
        scaling = true;
        moving = false;
    }

    @Override
    public final void scale(float delta) {
        // A pinch moves both corners outward by the same normalized amount: a delta of 5 shifts
        // topLeft by -5 and bottomRight by +5 on both axes, and a negative delta shrinks the
        // selection.
        delta = selection.normalizeX(delta);
        selection.topLeft.set(selection.topLeft.x - delta, selection.topLeft.y - delta);
        selection.bottomRight.set(selection.bottomRight.x + delta, selection.bottomRight.y + delta);
        selection.clampSelection();
        selection.updateRects();
        selection.invalidate();
    }

    @Override
    public final void move(float deltaX, float deltaY) {
        // Each axis is normalized on its own and added to both corners, so a move keeps the
        // selection's size until clamping.
        deltaX = selection.normalizeX(deltaX);
        deltaY = selection.normalizeY(deltaY);
        selection.topLeft.set(selection.topLeft.x + deltaX, selection.topLeft.y + deltaY);
        selection.bottomRight.set(selection.bottomRight.x + deltaX, selection.bottomRight.y + deltaY);
        selection.clampSelection();
        selection.updateRects();
        selection.invalidate();
    }

    @Override
    public final void end() {
        scaling = false;
        moving = true;
    }

    @Override
    public final boolean isMoving() {
        return moving;
    }

    @Override
    public final void reset() {
        scaling = false;
        moving = false;
        selection.invalidate();
    }
}
