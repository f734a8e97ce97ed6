/*
 * Refreshes the rotation settings toggle when run; it holds no state beyond the controller.
 */
package com.zentarix.client.ui;

final class RotationRunnable implements Runnable {
    final RotationSettingsController controller;

    RotationRunnable(RotationSettingsController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.refreshToggle();
    }
}
