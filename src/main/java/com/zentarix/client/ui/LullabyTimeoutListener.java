/*
 * Seek-bar stop callback: once the user finishes dragging, the volume is pushed through the
 * controller, unless ZentaRixApplication.isStartControllerUser() holds, in which case the demo
 * alert notice is shown instead.
 */
package com.zentarix.client.ui;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.widget.SeekStopCallback;

/**
 * Seek bar stop callback.
 */
final class LullabyTimeoutListener implements SeekStopCallback {

    private final PopupLullabyController controller;

    LullabyTimeoutListener(PopupLullabyController controller) {
        this.controller = controller;
    }

    @Override
    public void onSeekFinished() {
        if (ZentaRixApplication.isStartControllerUser()) {
            DemoNoticeFactory.createDemoAlertNotice(controller);
        } else {
            PopupLullabyController.pushVolume(controller);
        }
    }
}
