/*
 * Closes the push-to-talk screen; the callback posts it after the success view and a two-second
 * pause.
 */
package com.zentarix.client.ui;

final class PushToTalkFinishRunnable implements Runnable {
    final PushToTalkRequestCallback parent;

    PushToTalkFinishRunnable(PushToTalkRequestCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.controller.finish();
    }
}
