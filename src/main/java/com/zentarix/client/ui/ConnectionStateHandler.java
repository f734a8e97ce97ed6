/*
 * Stores the Boolean carried by each message as the controller's updateScheduled flag; when that
 * value changes while a received message is held, the held text is shown as an alert and cleared.
 */
package com.zentarix.client.ui;

import android.os.Handler;
import android.os.Message;

import com.zentarix.insighthd.R;

final class ConnectionStateHandler extends Handler {
	
	@Override
	public final void handleMessage(Message msg) {
		Boolean updateScheduled = (Boolean)msg.obj;
		if (updateScheduled != controller.updateScheduled) {
			controller.updateScheduled = updateScheduled;
			if (controller.dialogShown && controller.pendingServerId != null) {
				controller.showAlert(
						controller.getString(R.string.errTitleUnknownError), 
						controller.pendingServerId);
				controller.dialogShown = false;
				controller.pendingServerId = null;
			}
		}
	}
	
	ConnectionStateHandler(CamerasListController controller) {
		this.controller = controller;
	}
	
	final CamerasListController controller;
}
