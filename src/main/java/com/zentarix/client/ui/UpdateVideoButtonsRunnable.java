/*
 * Task that first updates the video buttons' state, then calls showVideoButtonsNow with the
 * current fullscreen flag.
 */
package com.zentarix.client.ui;

final class UpdateVideoButtonsRunnable implements Runnable {
    final PlayerController controller;

    UpdateVideoButtonsRunnable(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        PlayerController.updateVideoButtonState(this.controller);
        PlayerController.showVideoButtonsNow(this.controller, this.controller.fullscreen);
    }
}
