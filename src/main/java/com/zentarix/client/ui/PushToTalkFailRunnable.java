/*
 * Shows a fixed error code on the push-to-talk screen, posted when the send reports a true status.
 */
package com.zentarix.client.ui;

final class PushToTalkFailRunnable implements Runnable {
    final PushToTalkRequestCallback parent;

    PushToTalkFailRunnable(PushToTalkRequestCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.controller.showError(123456);
    }
}
