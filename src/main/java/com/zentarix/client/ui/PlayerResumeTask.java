/*
 * Runnable that calls PlayerController.resumePlayer, for posting that call to a handler or thread.
 */
package com.zentarix.client.ui;

final class PlayerResumeTask implements Runnable {
    final PlayerController controller;

    PlayerResumeTask(PlayerController controller) {
        this.controller = controller;
    }

    public final void run() {
        this.controller.resumePlayer();
    }
}
