/*
 * Timed step of the player: when run, it asks PlayerController to request the air sensor readings.
 */
package com.zentarix.client.ui;

final class SensorsUpdateRunnable implements Runnable {
    final PlayerController controller;

    SensorsUpdateRunnable(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        PlayerController.requestAirSensors(this.controller);
    }
}
