/*
 * Runs on the UI thread to apply one air-sensors result. It sets the camera's air-sensors flag
 * under cameraLock, then fills the temperature and humidity texts, shows the humidity icon and
 * schedules the next poll through sensorsHandler.
 */
package com.zentarix.client.ui;

import android.view.View;

import com.zentarix.insighthd.R;

final class AirSensorsUpdateTask implements Runnable {
    final AirSensorsRequestCallback owner;
    boolean sensorsAvailable;
    int temperature;
    int humidity;

    AirSensorsUpdateTask(AirSensorsRequestCallback owner, boolean requestData, int temperature, int humidity) {
        this.owner = owner;
        // The value is false when the request failed, which shows 0 readings while the icons still
        // appear.
        this.sensorsAvailable = requestData;
        this.temperature = temperature;
        this.humidity = humidity;
    }

    public final void run() {
        Object lock = owner.controller.cameraLock;
        synchronized (lock) {
            // cameraLock is the same monitor other tasks hold while reading the camera, so this
            // write does not interleave with them.
            owner.controller.camera.setAirSensors(sensorsAvailable);
        }

        // The temperature as text, e.g. 21 followed by the unit string resource.
        owner.controller.temperatureText.setText(temperature + owner.controller.getResources().getString(R.string.vPLayer_txtTemperature));
        // A humidity of 45 is shown as "45%".
        owner.controller.humidityText.setText(humidity + "%");
        owner.controller.humidityIcon.setVisibility(View.VISIBLE);

        // The next sensors request is posted 60 seconds later (1000 ms × 60).
        owner.controller.sensorsHandler.postDelayed(owner.controller.sensorsRunnable, 1000L * 60L);
    }
}
