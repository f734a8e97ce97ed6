/*
 * Receives the result of an air-sensors request and posts the values to the UI thread. The enabled
 * flag, temperature and humidity fall back to false, 0 and 0 when the request fails or its data
 * cannot be read.
 */
package com.zentarix.client.ui;

import android.os.Bundle;

import com.zentarix.client.model.AirSensorsState;

final class AirSensorsRequestCallback implements RequestCallback {
    final PlayerController controller;

    AirSensorsRequestCallback(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onResult(Long requestId, boolean success, Bundle data) {
        boolean enabled = false;
        int humidity = 0;
        int temperature = 0;
        if(success) {
            try {
                // A missing or wrongly typed "reqResult" parcelable throws here, and the catch
                // keeps the defaults.
                AirSensorsState state = (AirSensorsState)data.getParcelable("reqResult");
                enabled = state.isEnabled();
                // Temperature comes from getSensitivity and humidity from getOffset, each
                // truncated to int.
                temperature = (int)state.getSensitivity();
                humidity = (int)state.getOffset();
            } catch (Exception e) {
                this.controller.log.error("incorrect result data");
            }
        }

        // The update task is posted even after a failure, so the UI and the polling cycle still
        // advance.
        this.controller.runOnUiThread(new AirSensorsUpdateTask(this, enabled, temperature, humidity));
    }
}
