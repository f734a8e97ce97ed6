package com.zentarix.client.ui;

import android.view.View;

import com.zentarix.client.services.ServiceType;

final class SoundClickListener implements View.OnClickListener {
    final CameraSettingsController controller;
    SoundClickListener(CameraSettingsController controller) { this.controller = controller; }
    @Override
    public final void onClick(View v) {
        // Arms the sound detector retries before asking for its settings with argument 4.
        CameraSettingsController.resetSoundRetries(controller);
        CameraSettingsController.requestSettings(controller, ServiceType.SERVICE_GET_SOUND_DETECTOR_SETTINGS, 4);
    }
}
