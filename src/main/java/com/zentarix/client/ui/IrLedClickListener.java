package com.zentarix.client.ui;

import android.view.View;

import com.zentarix.client.services.ServiceType;

final class IrLedClickListener implements View.OnClickListener {
    final CameraSettingsController controller;
    IrLedClickListener(CameraSettingsController controller) { this.controller = controller; }
    @Override
    public final void onClick(View v) {
        // Arms the IR LED retries before asking for its settings with argument 5.
        CameraSettingsController.resetIrLedRetries(controller);
        CameraSettingsController.requestSettings(controller, ServiceType.SERVICE_GET_IR_LED_SETTINGS, 5);
    }
}
