/*
 * Handler whose every message, whatever its contents, makes the lullaby controller request its
 * state again, so sending or delaying a message schedules a refresh.
 */
package com.zentarix.client.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Handles lullaby state refresh.
 */
final class LullabyRefreshHandler extends Handler {
    private final PopupLullabyController controller;

    LullabyRefreshHandler(PopupLullabyController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        controller.requestState();
    }
}
