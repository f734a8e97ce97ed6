/*
 * Requests the air sensor settings with argument 8 on click; unlike MotionClickListener, it resets
 * no retry counter first.
 */
package com.zentarix.client.ui;

import android.view.View;

import com.zentarix.client.services.ServiceType;

final class TemperatureClickListener implements View.OnClickListener {
    final CameraSettingsController controller;
    TemperatureClickListener(CameraSettingsController controller) { this.controller = controller; }
    @Override
    public final void onClick(View v) {
        CameraSettingsController.requestSettings(controller, ServiceType.SERVICE_GET_AIR_SENSORS, 8);
    }
}
