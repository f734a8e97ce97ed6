/*
 * Task that applies a visibility flag fixed at construction, calling showVideoButtons with it
 * whenever the task runs.
 */
package com.zentarix.client.ui;

final class VideoButtonsRunnable implements Runnable {
    final PlayerController controller;
    final boolean visible;

    VideoButtonsRunnable(PlayerController controller, boolean z) {
        this.controller = controller;
        this.visible = z;
    }

    @Override
    public final void run() {
        PlayerController.showVideoButtons(this.controller, this.visible);
    }
}
