package com.zentarix.client.ui;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {
    final CameraSettingsController controller;
    ShareClickListener(CameraSettingsController controller) { this.controller = controller; }
    @Override
    public final void onClick(View v) {
        // Shows the share dialog first, then asks whether sharing is available.
        controller.showShareDialog();
        controller.requestSharingAvailability();
    }
}
