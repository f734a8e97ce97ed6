/*
 * Handler that logs each message it receives and calls the controller's handleRosterUpdate,
 * without reading the message's contents.
 */
package com.zentarix.client.ui;

import android.os.Handler;
import android.os.Message;

final class RosterUpdateHandler extends Handler {
	
	@Override
	public final void handleMessage(Message msg) {
		controller.log.debug("handleMessage on mRosterUpdHandler");
		controller.handleRosterUpdate();
	}
	
	RosterUpdateHandler(CamerasListController controller) {
		this.controller = controller;
	}
	
	final CamerasListController controller;
}
