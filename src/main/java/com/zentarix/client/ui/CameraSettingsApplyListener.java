package com.zentarix.client.ui;

import android.view.View;

final class CameraSettingsApplyListener implements View.OnClickListener {
    final PopupCameraSettingsController controller;

    CameraSettingsApplyListener(PopupCameraSettingsController controller) {
        this.controller = controller;
    }

    /**
     * A click opens the video quality panel; nothing is stored here.
     */
    public final void onClick(View view) {
        this.controller.showVideoQualityPanel(true);
    }
}
