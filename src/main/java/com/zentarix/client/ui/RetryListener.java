/*
 * Repeats the archive days request with the controller's session, sid and camera. The range spans
 * displayedMonth to getNextMonthMillis, each divided by 1000 to turn milliseconds into seconds.
 */
package com.zentarix.client.ui;

import android.view.View;

final class RetryListener implements View.OnClickListener {
    final CalendarController controller;
    RetryListener(CalendarController controller) { this.controller = controller; }
    @Override
    public final void onClick(View v) {
        controller.requestArchiveDays(controller.sessionId,
                controller.sid,
                controller.cameraId.intValue(),
                controller.displayedMonth.getTimeInMillis()/1000,
                controller.getNextMonthMillis()/1000);
    }
}
