/*
 * Ends the progress screen from a message: what 1 ends it as success, what 2 as failure, both with
 * the message's data bundle; any other code is ignored.
 */
package com.zentarix.client.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Handles result directly.
 */
final class ProgressMessageHandler extends Handler {
    final ProgressController controller;

    ProgressMessageHandler(ProgressController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            controller.doEndWithResult(true, msg.getData(), null);
            break;
        case 2:
            controller.doEndWithResult(false, msg.getData(), null);
            break;
        default:
            break;
        }
    }
}
