/*
 * A touch on the video surface shows or hides the video controls when the finger lifts, as
 * PlayerClickListener does for clicks.
 */
package com.zentarix.client.ui;

import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Touches on the video surface: a tap shows or hides the video controls.
 */
final class VideoTouchListener implements View.OnTouchListener {
    final FrameLayout container;
    final SurfaceView surface;
    final PlayerController controller;

    VideoTouchListener(FrameLayout container, SurfaceView surface, PlayerController controller) {
        this.container = container;
        this.surface = surface;
        this.controller = controller;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Only the lift toggles, so one tap toggles once however many move events come before it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.controller.toggleVideoControls();
        }
        // Returning true for every action, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this listener, so the ACTION_UP arrives.
        return true;
    }
}
