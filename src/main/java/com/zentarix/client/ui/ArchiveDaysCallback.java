package com.zentarix.client.ui;

import android.os.Bundle;
import android.os.Message;

import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.ErrorCode;
import com.zentarix.client.model.ObjectsRoster;
import com.zentarix.client.util.DateFormats;

/**
 * Handles archive day results. It drops results for a month no longer shown and resends failed
 * requests until the third failure.
 */
final class ArchiveDaysCallback implements RequestCallback {
    final CalendarController controller;

    ArchiveDaysCallback(CalendarController controller) {
        this.controller = controller;
    }

    @Override
    public final void onResult(Long reqId, boolean success, Bundle data) {

        // First of all, check for relevance of result
        Bundle reqRetArgs = controller.getBundle(reqId);
        // The timestamp the request was made for. If the user switched months meanwhile, the
        // result is discarded.
        long reqArg = reqRetArgs.getLong("timestamp");

        if (!DateFormats.isInMonth(reqArg,controller.displayedMonth.getTimeInMillis())) {
            // Received information is out of date, skipping
            return;
        }

        if (success) {
            CalendarController.resetLoadAttempts(controller);

            ObjectsRoster roster = (ObjectsRoster)data.getParcelable("reqResult");
            controller.archiveDays = roster;
            // Message 0 tells the handler to show the new archive days.
            controller.handler.sendEmptyMessage(0);
        } else {
            // Got error while loading data
            ++controller.loadAttempts;
            controller.log.debug(String.format("Getting arch, attempt:%d failed", controller.loadAttempts));

            ErrorDescription reqError = data.getParcelable("reqError");

            // Gives up on the third failed attempt, or at once on protocol error 403 or 409. Any
            // other failure resends the same request.
            if (controller.loadAttempts == 3 || (reqError.getType() == ErrorCode.ERR_PROTOCOL && (reqError.getCode() == 403 || reqError.getCode()==409))) {
                // Cloud has rejected us or errors just won't go away, show error (a 409 finishes the
                // calendar with reqError)
                ErrorDescription.handleError(reqError, CalendarController.class, controller);

                // Message 2 carries the error text for display.
                Message msg = Message.obtain(controller.handler, 2, reqError.getMessage());
                controller.handler.sendMessage(msg);

                // Hide loading indication
                CalendarController.resetLoadAttempts(controller);
            } else {
                // Resend request to get data again
                controller.requestArchiveDays(controller.sessionId,
                        controller.sid,
                        controller.cameraId.intValue(),
                        controller.displayedMonth.getTimeInMillis() / 1000,
                        controller.getNextMonthMillis() / 1000);
            }
        }
    }
}
