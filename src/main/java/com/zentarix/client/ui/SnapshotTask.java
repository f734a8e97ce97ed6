/*
 * Writes a snapshot of the current frame to the given path through the media player. It then posts
 * either the saved task or the failed task to the UI thread.
 */
package com.zentarix.client.ui;

final class SnapshotTask implements Runnable {
    final PlayerController controller;
    final String path;

    SnapshotTask(PlayerController controller, String path) {
        this.controller = controller;
        this.path = path;
    }

    public final void run() {
        // A null player counts as a failure, as does takeSnapshot returning false, and the width
        // and height are passed as 0.
        if (this.controller.mediaPlayer != null && this.controller.mediaPlayer.takeSnapshot(this.path, 0, 0)) {
            this.controller.runOnUiThread(new SnapshotSavedTask(this));
        } else {
            this.controller.runOnUiThread(new SnapshotFailedTask(this));
        }

    }
}
