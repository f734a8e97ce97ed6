/*
 * Click handler that holds only its settings controller and drives it through two static helpers
 * in a fixed order: the reset comes before the request, so the request starts from a fresh retry
 * count.
 */
package com.zentarix.client.ui;

import android.view.View;

import com.zentarix.client.services.ServiceType;

final class MotionClickListener implements View.OnClickListener {
    final CameraSettingsController controller;
    MotionClickListener(CameraSettingsController controller) { this.controller = controller; }
    @Override
    public final void onClick(View v) {
        // Arms the motion retries before asking for its settings with argument 2.
        CameraSettingsController.resetMotionRetries(controller);
        CameraSettingsController.requestSettings(controller, ServiceType.SERVICE_GET_MOTION_SETTINGS, 2);
    }
}
