package com.zentarix.client.ui;

import android.view.View;

final class CameraSettingsRetryListener implements View.OnClickListener {
    final PopupCameraSettingsController controller;

    CameraSettingsRetryListener(PopupCameraSettingsController controller) {
        this.controller = controller;
    }

    /**
     * A click only opens the IR LED panel; no other state changes.
     */
    public final void onClick(View view) {
        this.controller.showIrLedPanel(true);
    }
}
