/*
 * Start button for push-to-talk: when ZentaRixApplication.isStartControllerUser() holds it only
 * shows the demo dialog, otherwise it switches the screen to recording mode, starts the record
 * task and starts the countdown.
 */
package com.zentarix.client.ui;

import android.view.View;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.util.AppUtils;
import com.zentarix.insighthd.R;

/**
 * Push to talk start listener.
 */
final class PushToTalkStartListener implements View.OnClickListener {

    private final PushToTalkController controller;

    PushToTalkStartListener(PushToTalkController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.log.info("start button clicked");
        if (ZentaRixApplication.isStartControllerUser()) {
            AppUtils.showMessageDialog(controller, R.string.vPushToTalk_txtDemoAlert, R.string.vCameras_txtDemo);
        } else {
            controller.startButton.setVisibility(View.GONE);
            controller.actionText.setText(controller.getString(R.string.vPushToTalk_txtActionRecording));
            controller.hintText.setText(controller.getString(R.string.vPushToTalk_txtHintRecording));
            controller.countDownText.setVisibility(View.VISIBLE);
            controller.countDownSecText.setVisibility(View.VISIBLE);
            controller.cancelButton.setVisibility(View.VISIBLE);
            controller.startRecordTask();
            controller.showRecordingUi();
            // taskFailed is read right after startRecordTask, so the countdown starts only when
            // that call did not flag a failure; the recording itself runs asynchronously.
            if (!controller.taskFailed) {
                controller.timer.startCountDown();
            }
        }
    }
}
