/*
 * Handles the Done button of the camera settings screen, which is backed by
 * PopupCameraSettingsController. When a sub-panel is open, Done closes it. Otherwise it returns
 * both settings to the caller and finishes.
 */
package com.zentarix.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class CameraSettingsDoneListener implements View.OnClickListener {
    final PopupCameraSettingsController controller;

    CameraSettingsDoneListener(PopupCameraSettingsController controller) {
        this.controller = controller;
    }

    public final void onClick(View view) {
        // The IR LED panel is checked first, so it wins if both panel flags are set.
        if(this.controller.irLedPanelVisible) {
            // The panels are closed with false here, while their back buttons pass true.
            PopupCameraSettingsController.closeIrLedPanel(this.controller, false);
        } else if(this.controller.videoQualityPanelVisible) {
            PopupCameraSettingsController.closeVideoQualityPanel(this.controller, false);
        } else {
            Intent intent = new Intent();
            // The result intent carries the video-quality and IR LED settings under these keys,
            // with RESULT_OK.
            intent.putExtra("videoQualitySettings", this.controller.videoQualitySetting);
            intent.putExtra("reqIrLedSettings", this.controller.irLedSettings);
            this.controller.setResult(Activity.RESULT_OK, intent);
            this.controller.finish();
        }
    }
}
