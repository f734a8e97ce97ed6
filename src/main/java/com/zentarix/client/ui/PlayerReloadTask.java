/*
 * Runnable that calls PlayerController.reloadPlayer, for posting that call to a handler or thread.
 */
package com.zentarix.client.ui;

final class PlayerReloadTask implements Runnable {
    final PlayerController controller;

    PlayerReloadTask(PlayerController controller) {
        this.controller = controller;
    }

    public final void run() {
        this.controller.reloadPlayer();
    }
}
