package com.zentarix.client.ui;

import android.view.View;

final class CameraSettingsRetryListener implements View.OnClickListener {
    final PopupCameraSettingsController controller;

    CameraSettingsRetryListener(PopupCameraSettingsController controller) {
        this.controller = controller;
    }

    /**
     * The panel's back button closes the IR LED panel without pushing its selection.
     */
    public final void onClick(View view) {
        PopupCameraSettingsController.closeIrLedPanel(this.controller, true);
    }
}
