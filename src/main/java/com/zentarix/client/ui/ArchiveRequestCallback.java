/*
 * Handles the reply to an archive-records request and passes the outcome to the controller's
 * archiveLoaderHandler: message 2 with the roster when records came back, 3 when the list is
 * empty, and 1 with the error text after giving up. Failed requests are retried for the day the
 * timeline shows, and pendingRetries counts the attempts between calls.
 */
package com.zentarix.client.ui;

import android.os.Bundle;
import android.os.Message;

import com.zentarix.client.model.ErrorCode;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.ObjectsRoster;
import com.zentarix.client.util.DateFormats;

final class ArchiveRequestCallback implements RequestCallback {
    final PlayerController controller;

    ArchiveRequestCallback(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onResult(Long requestId, boolean success, Bundle result) {
        if (success) {
            // The counter resets on any success, even for a reply that is then dropped.
            PlayerController.resetPendingRetries(this.controller);
            // A reply for a day other than the one the timeline now shows is dropped, so a late
            // answer that arrives after the user moved to another day does not overwrite the list.
            if (DateFormats.isSameDay(((ObservingActionBarActivity) this.controller).getBundle(requestId).getLong("timestamp"), this.controller.timeline.getCurrentDayMillis())) {
                ObjectsRoster roster = (ObjectsRoster) result.getParcelable("reqResult");
                Message response;
                if (roster.size() > 0) {
                    response = Message.obtain(this.controller.archiveLoaderHandler, 2, roster);
                    this.controller.archiveLoaderHandler.sendMessage(response);
                    return;
                }
                this.controller.archiveLoaderHandler.sendEmptyMessage(3);
                return;
            }
            return;
        }
        PlayerController playerController = this.controller;
        playerController.pendingRetries++;
        this.controller.log.debug(String.format("Getting arch, attempt:%d failed", new Object[]{Integer.valueOf(this.controller.pendingRetries)}));
        ErrorDescription err = (ErrorDescription) result.getParcelable("reqError");
        // Retries until the third failure. Protocol errors 403 or 409 stop at once. Retries ask
        // for the day the timeline shows.
        if (this.controller.pendingRetries != 3 && !(err.getType() == ErrorCode.ERR_PROTOCOL && (err.getCode() == 403 || err.getCode() == 409))) {
            this.controller.requestArchiveRecords(this.controller.sessionId, this.controller.serverId, this.controller.cameraId.intValue(), DateFormats.startOfDay(this.controller.timeline.getCurrentDayMillis()).longValue() / 1000, DateFormats.endOfDay(this.controller.timeline.getCurrentDayMillis()).longValue() / 1000);
            return;
        }
        // On giving up, the error goes to the shared error handling, the loader is told with
        // message 1, and the counter goes back to zero for the next request.
        ErrorDescription.handleError(err, PlayerController.class, this.controller);
        Message response2 = Message.obtain(this.controller.archiveLoaderHandler, 1, err.getMessage());
        this.controller.archiveLoaderHandler.sendMessage(response2);
        PlayerController.resetPendingRetries(this.controller);
    }
}
