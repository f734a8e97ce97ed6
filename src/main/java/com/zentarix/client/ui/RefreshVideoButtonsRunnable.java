/*
 * Task that calls showVideoButtons with the controller's fullscreen flag as read when the task
 * runs, not when it was made.
 */
package com.zentarix.client.ui;

final class RefreshVideoButtonsRunnable implements Runnable {
    final PlayerController controller;

    RefreshVideoButtonsRunnable(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        PlayerController.showVideoButtons(this.controller, this.controller.fullscreen);
    }
}
