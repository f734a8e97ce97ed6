/*
 * Logs the path and content URI once the media scanner finishes indexing a saved snapshot file.
 */
package com.zentarix.client.ui;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class SnapshotScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final SnapshotSavedTask savedTask;

    SnapshotScanListener(SnapshotSavedTask savedTask) {
        this.savedTask = savedTask;
    }

    public final void onScanCompleted(String path, Uri uri) {
        this.savedTask.snapshot.controller.log.info("Scanned " + path + ":");
        // The URI can be null if the scan failed, and it is logged as it is.
        this.savedTask.snapshot.controller.log.info("-> uri=" + uri);
    }
}
