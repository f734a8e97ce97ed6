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
        // What 1 is passed to handleResult as success and what 2 as failure. Any other what is
        // ignored.
        switch (msg.what) {
        case 1:
            controller.handleResult(true, msg.getData());
            break;
        case 2:
            controller.handleResult(false, msg.getData());
            break;
        default:
            break;
        }
    }
}
