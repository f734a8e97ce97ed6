package com.zentarix.client.ui;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {
    final CameraSettingsController controller;
    ShareClickListener(CameraSettingsController controller) { this.controller = controller; }
    @Override
    public final void onClick(View v) {
        // Arms the sharing retries, then asks whether sharing is available.
        CameraSettingsController.resetSharingRetries(controller);
        controller.requestSharingAvailability();
    }
}
