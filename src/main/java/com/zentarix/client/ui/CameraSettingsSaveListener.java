package com.zentarix.client.ui;

import android.view.View;

final class CameraSettingsSaveListener implements View.OnClickListener {
    final PopupCameraSettingsController controller;

    CameraSettingsSaveListener(PopupCameraSettingsController controller) {
        this.controller = controller;
    }

    /**
     * A click pushes the IR LED settings held by the popup controller.
     */
    public final void onClick(View view) {
        this.controller.pushIrLedSettings();
    }
}
