package com.zentarix.client.ui;

import android.view.View;

final class CameraSettingsResetListener implements View.OnClickListener {
    final PopupCameraSettingsController controller;

    CameraSettingsResetListener(PopupCameraSettingsController controller) {
        this.controller = controller;
    }

    /**
     * A click on the IR LED menu button opens the IR LED panel.
     */
    public final void onClick(View view) {
        PopupCameraSettingsController.showIrLedPanel(this.controller);
    }
}
