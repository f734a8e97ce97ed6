/*
 * Task that logs the shutdown and removes the controller's stream notification through
 * hideStreamNotification.
 */
package com.zentarix.client.ui;

final class ShutdownRunnable implements Runnable {
    final PlayerController controller;

    ShutdownRunnable(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        this.controller.log.info("Shutdown called");
        PlayerController.hideStreamNotification(this.controller);
    }
}
