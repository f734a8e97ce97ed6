/*
 * Timeline callback that drives archive playback on a PlayerController. Picking a day loads that
 * day's archive records, picking a record moves the player into archive mode at the chosen offset
 * and asks for a stream, and a reset returns to live video.
 */
package com.zentarix.client.ui;

import com.zentarix.client.model.ArchiveRecord;
import com.zentarix.client.util.DateFormats;
import com.zentarix.client.widget.TimelineCallback;

final class ArchivePlaybackCallback implements TimelineCallback {
    final PlayerController controller;

    ArchivePlaybackCallback(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onReset() {
        this.controller.log.debug(null);
        // A reset acts only when a time was requested; with requestedTime at zero or below it
        // changes nothing.
        if (this.controller.requestedTime > 0) {
            PlayerController.clearRequestedTime(this.controller);
            PlayerController.switchMode(this.controller, PlayerMode.MODE_LIVE);
            this.controller.log.debug("doRequestVideoStream 8");
            this.controller.requestVideoStream();
        }
    }

    @Override
    public final void onTimeChanged(long time) {
        // Loads the whole day that holds time, from its start to its end, with each bound divided
        // by 1000.
        this.controller.requestArchiveRecords(this.controller.sessionId, this.controller.serverId, this.controller.cameraId.intValue(), DateFormats.startOfDay(time).longValue() / 1000, DateFormats.endOfDay(time).longValue() / 1000);
    }

    @Override
    public final void onRecordSelected(ArchiveRecord record, int index, long offset) {
        this.controller.log.debug(null);
        PlayerController.clearRequestedTime(this.controller);
        // Demo sessions get a notice instead of playback, and no record fields change.
        if (this.controller.isDemo) {
            this.controller.demoDialog = DemoNoticeFactory.createDemoArchiveNotice(this.controller);
            return;
        }
        this.controller.archiveRecord = record;
        this.controller.archiveRecordIndex = index;
        this.controller.archiveStart = offset;
        this.controller.archiveCursor = this.controller.archiveStart;
        // The mode switches only when the player is in live mode; in archive mode the new record
        // simply replaces the old one.
        if (this.controller.mode == PlayerMode.MODE_LIVE) {
            PlayerController.switchMode(this.controller, PlayerMode.MODE_ARCHIVE);
        }
        PlayerController.onTimeUpdated(this.controller, this.controller.archiveCursor);
        this.controller.log.debug("doRequestVideoStream 7");
        this.controller.requestVideoStream();
    }
}
