/*
 * Handles UI messages for PlayerController by their what code. 0 resizes the video surface, 1
 * hides the controls or video buttons, 2 frees the screen orientation except on Android TV, and 3
 * dismisses the snapshot popup; other codes are ignored.
 */
package com.zentarix.client.ui;

import android.os.Handler;
import android.os.Message;

import com.zentarix.client.util.AppUtils;

final class UiMessageHandler extends Handler {
    final PlayerController controller;

    UiMessageHandler(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                PlayerController.changeSurfaceSize(this.controller);
                return;
            case 1:
                // In landscape, controls are hidden only in fullscreen; in portrait, the video
                // buttons are hidden.
                if (this.controller.getResources().getConfiguration().orientation == 2) {
                    if (this.controller.fullscreen) {
                        PlayerController.showControls(this.controller, false);
                    }
                } else {
                    PlayerController.showVideoButtons(this.controller, false);
                }
                // Drops any other queued hide messages, so an earlier-scheduled hide does not run
                // again after this one.
                this.controller.uiHandler.removeMessages(1);
                return;
            case 2:
                if (!AppUtils.isAndroidTv(this.controller)) {
                    // Value 4 lets the sensor decide the orientation.
                    this.controller.setRequestedOrientation(4);
                    return;
                }
                return;
            case 3:
                this.controller.snapshotPopup.dismiss();
                return;
            default:
                return;
        }
    }
}
