/*
 * Deferred layout step for a fullscreen switch. It holds the target mode and, when run, sizes the
 * live status from that flag rather than the controller's field, then refreshes the time labels.
 */
package com.zentarix.client.ui;

final class FullscreenLayoutRunnable implements Runnable {
    final PlayerController controller;
    final boolean fullscreen;

    FullscreenLayoutRunnable(PlayerController controller, boolean fullscreen) {
        this.controller = controller;
        this.fullscreen = fullscreen;
    }

    @Override
    public final void run() {
        // Runs once the fullscreen or normal layout has positions.
        PlayerController.adjustLiveStatusWidth(this.controller, this.fullscreen);
        PlayerController.updateTimeLabelsVisibility(this.controller);
    }
}
