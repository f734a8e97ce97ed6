/*
 * Cancel button for push-to-talk: stops the countdown, ends any running recording and its task,
 * then leaves with RESULT_CANCELED.
 */
package com.zentarix.client.ui;

import android.app.Activity;
import android.view.View;

/**
 * Push to talk cancel button listener.
 */
final class PushToTalkCancelListener implements View.OnClickListener {
    private final PushToTalkController controller;

    PushToTalkCancelListener(PushToTalkController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.log.info("cancel button clicked");
        controller.timer.cancelCountDown();
        if (controller.recording) {
            controller.stopRecording();
            // The recording loop polls isCancelled, so cancel(false) ends it after the current
            // read without interrupting it.
            controller.recordTask.cancel(false);
        }
        controller.setResult(Activity.RESULT_CANCELED);
        controller.finish();
    }
}
