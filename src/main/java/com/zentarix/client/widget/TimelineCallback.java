/*
 * Receives timeline events: a reset, a new time, or a chosen archive record with index and
 * timestamp.
 */
package com.zentarix.client.widget;

import com.zentarix.client.model.ArchiveRecord;

public interface TimelineCallback {
    void onReset();
    void onTimeChanged(long time);
    void onRecordSelected(ArchiveRecord record, int recordIndex, long timestamp);
}
