/*
 * Applies timeline gestures to the Timeline's offset and length: swipes pan, scale steps arriving
 * as onFling zoom around a focus point, and onRelease changes day or resets zoom when the track
 * was pulled more than 36 px past an edge. onSnap maps a tap x to a time within the current day
 * and reports the record found there.
 */
package com.zentarix.client.widget;

import com.zentarix.client.model.ArchiveRecord;
import com.zentarix.client.util.DateFormats;

final class TimelineSwipeHandler implements TimelineTouchHandler {

    final Timeline timeline;

    public boolean dragging;
    public boolean released;

    TimelineSwipeHandler(final Timeline timeline) {
        this.timeline = timeline;
        dragging = false;
        released = false;
    }

    @Override
    public final void onDragStart() {
        dragging = true;
        released = false;
    }

    @Override
    public final void onSwipe(final float dx) {
        // Blocks only a pan on day index 0 that would leave the track's right end short of the
        // view's right edge.
        final boolean leftmostAndOutsideScreen = 0 == timeline.dayIndex && timeline.offset + timeline.length + dx < timeline.width;
        if (!leftmostAndOutsideScreen) {
            timeline.offset += dx;
            timeline.log.debug(String.format("timeline swipe: dx=%f; current base: %f", dx, timeline.offset));
            timeline.invalidate();
        }
    }

    @Override
    public final void onFling(final float offsetX, final float distanceX) {
        final float velocityX = distanceX;
        // Zooms in only below zoom 240 and out only above 1.
        if (velocityX > 0 && timeline.zoom < 240 || velocityX < 0 && timeline.zoom > 1) {
            final double m = timeline.updateZoom(velocityX);

            timeline.length *= m;
            // Keeps the point under offsetX fixed: focus 100, offset -200 and m 2 give 100 - 2 *
            // 300 = -500, so that point sits at 100 again.
            timeline.offset = (float)(offsetX - m * (offsetX - timeline.offset));

            // A positive offset is folded into length and set to 0, with length kept at least the
            // view width.
            if (timeline.offset > 0) {
                timeline.length = Math.max(timeline.length - timeline.offset, timeline.width);
                timeline.offset = 0;
            }

            final float rightDelta = timeline.width - (timeline.offset + timeline.length);
            if (rightDelta > 0) { // scrolled too far right, recalculating
                timeline.offset = Math.min(timeline.offset + rightDelta, 0);
                timeline.length = timeline.width - timeline.offset;
            }
            timeline.invalidate();
        }
    }

    @Override
    public final void onDragEnd() {
        released = true;
        dragging = false;
    }

    @Override
    public final void onSnap(final float x) {
        timeline.log.debug(null);

        final long day = timeline.getDayMillis(timeline.dayIndex);
        final Long dayStart = DateFormats.getDayStart(day);
        final Long dayEnd = DateFormats.getDayEnd(day);

        final double leftBound = timeline.offset + 16 * timeline.density;
        final double rightBound = timeline.offset + timeline.length - 16 * timeline.density;
        // Linear map of x between bounds 16 dp inside each track end onto the day: with bounds 0
        // and 1000, x 250 lands a quarter of the way into the day.
        final long at = (long)(dayStart + (dayEnd - dayStart) * ((x - leftBound) / (rightBound - leftBound)));

        final int recordAt = timeline.findRecordIndex(at);

        if (-1 != recordAt) {
            final ArchiveRecord record = (ArchiveRecord)timeline.records.get(recordAt);
            if (null != timeline.listener) {
                if (null != record) {
                    timeline.previousRecords = null;
                    timeline.previousRecords = timeline.records;
                    // Reports the tapped time if the record contains it, else the record's start.
                    timeline.listener.onRecordSelected(record, recordAt, record.contains(at) ? at : record.getStart());
                }
            }
        }
    }


    @Override
    public final boolean isReleased() {
        return released;
    }

    @Override
    public final void onRelease() {
        dragging = false;
        released = false;

        // A pull of more than 36 px past either end changes the day; day index 0 has no next day,
        // so zoom is reset instead.
        if (timeline.offset > 36) { // we scrolled way too far left
            timeline.switchToPreviousDay();
        } else if (timeline.offset + timeline.length < timeline.width - 36) { // we scrolled way too far right
            if (timeline.dayIndex != 0) {
                timeline.switchToNextDay();
            } else {
                timeline.resetZoom();
            }
        }

        timeline.invalidate();
    }

}
