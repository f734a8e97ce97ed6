/*
 * Done button of the notification settings screen: a click hands the controller's notifyState,
 * kept current by StateChangeListener, to pushNotifySettings.
 */
package com.zentarix.client.ui;

import android.view.View;

final class DoneClickListener implements View.OnClickListener {
	final NotifySettingsController controller;

	DoneClickListener(NotifySettingsController controller) {
		this.controller = controller;
	}

	/**
	 * Sends the chosen state to the server.
	 */
	public final void onClick(View view) {
		NotifySettingsController.pushNotifySettings(controller, controller.notifyState);
	}
}
