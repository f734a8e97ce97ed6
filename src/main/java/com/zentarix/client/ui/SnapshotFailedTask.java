/*
 * Runs on the UI thread after a failed snapshot and ends the snapshot flow with a false result.
 */
package com.zentarix.client.ui;

final class SnapshotFailedTask implements Runnable {
    final SnapshotTask snapshot;

    SnapshotFailedTask(SnapshotTask snapshot) {
        this.snapshot = snapshot;
    }

    public final void run() {
        this.snapshot.controller.log.warn("Could not take snapshot");
        PlayerController.finishSnapshot(this.snapshot.controller, false);
    }
}
