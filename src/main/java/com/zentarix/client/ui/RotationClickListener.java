package com.zentarix.client.ui;

import android.view.View;

final class RotationClickListener implements View.OnClickListener {
    final CameraSettingsController controller;
    RotationClickListener(CameraSettingsController controller) { this.controller = controller; }
    @Override
    public final void onClick(View v) {
        // Arms the rotation retries and requests the camera preview for it.
        CameraSettingsController.resetRotationRetries(controller);
        controller.requestCameraPreviewRetry();
    }
}
