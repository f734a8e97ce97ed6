/*
 * Stops and then releases the PlayerController's media player, in that order, as a Runnable for
 * posting.
 */
package com.zentarix.client.ui;

final class MediaReleaseTask implements Runnable {
    final PlayerController controller;

    MediaReleaseTask(PlayerController controller) {
        this.controller = controller;
    }

    public final void run() {
        this.controller.mediaPlayer.stop();
        this.controller.mediaPlayer.release();
    }
}
