/*
 * Shows the given error code on the push-to-talk controller; the request callback posts it to the
 * UI thread.
 */
package com.zentarix.client.ui;

final class PushToTalkErrorCodeRunnable implements Runnable {
    final PushToTalkRequestCallback parent;
    final int code;

    PushToTalkErrorCodeRunnable(PushToTalkRequestCallback parent, int code) {
        this.parent = parent;
        this.code = code;
    }

    @Override
    public void run() {
        parent.controller.showError(code);
    }
}
