package com.zentarix.client.ui;

import android.media.MediaScannerConnection;

/**
 * Runs on the UI thread after a snapshot is written. It reports success to the controller, then
 * asks the media scanner to index the file so gallery apps can find it.
 */
final class SnapshotSavedTask implements Runnable {
    final SnapshotTask snapshot;

    SnapshotSavedTask(SnapshotTask snapshot) {
        this.snapshot = snapshot;
    }

    public final void run() {
        this.snapshot.controller.log.info("Successfully saved snapshot to " + snapshot.path);
        PlayerController.finishSnapshot(this.snapshot.controller, true);
        // The scan is asynchronous, and its completion is only logged by SnapshotScanListener.
        MediaScannerConnection.scanFile(this.snapshot.controller, new String[]{snapshot.path}, null, new SnapshotScanListener(this));
    }
}
