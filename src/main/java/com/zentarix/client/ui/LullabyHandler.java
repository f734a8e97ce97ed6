/*
 * Applies the outcome of a lullaby state request: a controller that was playing is reset,
 * otherwise the received state is adopted or, if none arrived, requested again.
 */
package com.zentarix.client.ui;

import android.os.Handler;
import android.os.Message;

import com.zentarix.client.model.LullabyState;

/**
 * Handles state request result.
 */
final class LullabyHandler extends Handler {
    private final PopupLullabyController controller;

    LullabyHandler(PopupLullabyController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        if (controller.wasPlaying) {
            // Resets to not playing with values 1 and 50 and an empty string, ignoring msg.obj.
            controller.lullabyState.update(false, 1, 50, "");
            controller.refreshSongButtons();
        } else {
            LullabyState state = (LullabyState) msg.obj;
            if (state != null) {
                controller.lullabyState = state;
                controller.refreshSongButtons();
            } else {
                // A null obj comes from the callback's parse-failure path, so this retries the
                // request.
                controller.requestState();
            }
        }
    }
}
