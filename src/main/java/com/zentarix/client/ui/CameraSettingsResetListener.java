package com.zentarix.client.ui;

import android.view.View;

final class CameraSettingsResetListener implements View.OnClickListener {
    final PopupCameraSettingsController controller;

    CameraSettingsResetListener(PopupCameraSettingsController controller) {
        this.controller = controller;
    }

    /**
     * A click only refreshes the displayed setting texts from the controller.
     */
    public final void onClick(View view) {
        this.controller.refreshSettingTexts();
    }
}
