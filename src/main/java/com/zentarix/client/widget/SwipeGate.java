/*
 * Receives drag and pinch steps plus phase changes for a selection.
 */
package com.zentarix.client.widget;

interface SwipeGate {
    void begin();
    void scale(float delta);
    void move(float deltaX, float deltaY);
    void end();

    boolean isMoving();

    void reset();
}
