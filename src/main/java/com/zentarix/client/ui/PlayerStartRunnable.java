/*
 * Task started on its own thread when the player enters the play state; it requests tariffs for
 * the controller's current session.
 */
package com.zentarix.client.ui;

final class PlayerStartRunnable implements Runnable {
    final PlayerStateHandler handler;

    PlayerStartRunnable(PlayerStateHandler playerStateHandler) {
        this.handler = playerStateHandler;
    }

    @Override
    public final void run() {
        PlayerController.requestTariffs(this.handler.controller, this.handler.controller.sessionId);
    }
}
