/*
 * Receives broadcasts with a message extra. If the controller's updateScheduled flag is set, the
 * text is shown at once as an unknown-error alert. Otherwise it is stored in pendingServerId, and
 * ConnectionStateHandler shows it when that flag next changes.
 */
package com.zentarix.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zentarix.insighthd.R;

final class MessageReceiver extends BroadcastReceiver {
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String messageText = intent.getStringExtra("message");
			if (controller.updateScheduled) {
				controller.showAlert(controller.getString(R.string.errTitleUnknownError), messageText);
				controller.dialogShown = false;
				controller.pendingServerId = null;
			} else {
				controller.dialogShown = true;
				controller.pendingServerId = messageText;
			}
		}
	}
	
	MessageReceiver(CamerasListController controller) {
		this.controller = controller;
	}
	
	final CamerasListController controller;
}
