package com.zentarix.client.ui;

import android.view.View;

final class RotationClickListener implements View.OnClickListener {
    final CameraSettingsController controller;
    RotationClickListener(CameraSettingsController controller) { this.controller = controller; }
    @Override
    public final void onClick(View v) {
        // Shows the rotation dialog and re-requests the camera preview for it.
        controller.showRotationDialog();
        controller.requestCameraPreviewRetry();
    }
}
