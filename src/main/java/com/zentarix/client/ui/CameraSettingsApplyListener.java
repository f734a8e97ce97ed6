package com.zentarix.client.ui;

import android.view.View;

final class CameraSettingsApplyListener implements View.OnClickListener {
    final PopupCameraSettingsController controller;

    CameraSettingsApplyListener(PopupCameraSettingsController controller) {
        this.controller = controller;
    }

    /**
     * The panel's back button closes the video quality panel without taking its selection.
     */
    public final void onClick(View view) {
        PopupCameraSettingsController.closeVideoQualityPanel(this.controller, true);
    }
}
