/*
 * Runnable that calls PlayerController.restartPlayer, for posting that call to a handler or
 * thread.
 */
package com.zentarix.client.ui;

final class PlayerRestartTask implements Runnable {
    final PlayerController controller;

    PlayerRestartTask(PlayerController controller) {
        this.controller = controller;
    }

    public final void run() {
        this.controller.restartPlayer();
    }
}
