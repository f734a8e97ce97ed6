package com.zentarix.client.ui;

import android.os.Bundle;

import com.zentarix.client.model.ErrorCode;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.ObjectsRoster;

final class RosterRequestCallback implements RequestCallback {
    final PlayerController controller;

    RosterRequestCallback(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onResult(Long requestId, boolean success, Bundle data) {
        if(success) {
            ObjectsRoster roster = null;
            synchronized(this.controller.rosterLock) {
                if(this.controller.isResumed) {
                    this.controller.log.debug("A new roster has arrived!");
                    this.controller.lastRosterTime = System.currentTimeMillis();
                    // The schedule restarts at the current interval when each roster arrives.
                    PlayerController.startRosterUpdates(this.controller, CamerasListController.getRosterUpdateInterval());
                    roster = (ObjectsRoster)data.getParcelable("reqResult");
                }
            }

            // A roster received while the controller was not resumed stays null and goes to the
            // error log.
            if(roster != null) {
                PlayerController.onRosterReceived(this.controller, roster);
            } else {
                this.controller.log.error("null object roster arrived - this should not happen");
            }
        } else {
            ErrorDescription description;
            if(data == null) {
                // With no data, a default ErrorDescription is used, so its type decides the branch
                // below.
                description = new ErrorDescription();
            } else {
                description = (ErrorDescription)data.getParcelable("reqError");
            }

            if(description.getType() == ErrorCode.ERR_LOGICAL) {
                this.controller.setResult(1);
                this.controller.finish();
            } else if(description.getType() == ErrorCode.ERR_PROTOCOL) {
                if(description.getCode() >= 500) {
                    this.controller.log.error(String.format("Roster update returned HTTP error: %d", new Object[]{Integer.valueOf(description.getCode())}));
                }
            }
        }

    }
}
