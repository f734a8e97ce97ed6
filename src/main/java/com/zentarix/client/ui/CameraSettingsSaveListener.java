package com.zentarix.client.ui;

import android.view.View;

final class CameraSettingsSaveListener implements View.OnClickListener {
    final PopupCameraSettingsController controller;

    CameraSettingsSaveListener(PopupCameraSettingsController controller) {
        this.controller = controller;
    }

    /**
     * A click on the video quality menu button opens the video quality panel.
     */
    public final void onClick(View view) {
        PopupCameraSettingsController.showVideoQualityPanel(this.controller);
    }
}
