/*
 * Handles the reply to a roster request. A success counts only while rosterRequested is set: under
 * timerLock it records the arrival time, reschedules the roster poll and applies the new roster.
 * Failures are sorted by error type and code. Except for two logical codes that return early, each
 * failure is logged and RosterErrorRunnable is run on the UI thread.
 */
package com.zentarix.client.ui;

import android.os.Bundle;

import com.zentarix.client.model.ErrorCode;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.ObjectsRoster;

import java.util.Date;

final class RosterResultCallback implements RequestCallback {

	@Override
	public final void onResult(Long requestCode, boolean success, Bundle args) {
		if (success) {
			synchronized(controller.timerLock) {
				if (controller.rosterRequested) {
					Date date = new Date(controller.lastRosterUpdate);
					controller.log.debug("A new roster has arrived! prev=" + date);
					controller.lastRosterUpdate = System.currentTimeMillis();
					
					controller.scheduleRosterPoll(CamerasListController.hasDrawerToggle());
					
					ObjectsRoster roster = (ObjectsRoster)args.getParcelable("reqResult");
					controller.log.debug("update model success roster update");
					controller.applyRoster(roster);
				}
			}
		} else {
			try {
				ErrorDescription error = (ErrorDescription) args.getParcelable("reqError");
				if (error.getType() == ErrorCode.ERR_LOGICAL) {
					// authentication required
					if (error.getCode() == 10002) {
						controller.loginWithStoredCredentials();
						return;
					}
					// Error 10017 goes to showError and also returns early.
					if (error.getCode() == 10017) {
						controller.showError(error);
						return;
					}
					
					controller.log.error("unexpected error code " + error.getCode() + " for error type " + error.getType());
				} else if (error.getType() == ErrorCode.ERR_PROTOCOL && error.getCode() >= 500) { // HTTP code >= 500
					controller.log.error(String.format("Servers list update HTTP error: %d", error.getCode()));
				} else {
					controller.log.error("unexpected error type " + error.getType());
				}
			} catch(Exception e) {
				controller.log.error("exception processing load roster error: " + e);				
			}
			
			controller.runOnUiThread(new RosterErrorRunnable(this));
		}
		// The field starts false, so the first reply that reaches this point shows the tutorial
		// once, and later replies skip it.
		if (!isTutorialNeeded) {
			controller.lifecycleHelper.show(TUTORIAL_FLAG);
			isTutorialNeeded = true;
		}
	}

	private boolean isTutorialNeeded;
	
	RosterResultCallback(CamerasListController controller) {
		this.controller = controller;
	}

	final CamerasListController controller;
	
	private static final String TUTORIAL_FLAG = "OVERLAY_CAMERAS_TUTORIAL_SHOWN_KEY";
}
