/*
 * Task that hides the video buttons by calling showVideoButtons with false, so the call can be
 * posted or delayed.
 */
package com.zentarix.client.ui;

final class HideVideoButtonsRunnable implements Runnable {
    final PlayerController controller;

    HideVideoButtonsRunnable(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        PlayerController.showVideoButtons(this.controller, false);
    }
}
