package com.zentarix.client.ui;

import android.view.View;

final class SoftwareUpdatesClickListener implements View.OnClickListener {
	final SoftwareUpdatesController controller;

	SoftwareUpdatesClickListener(SoftwareUpdatesController controller) {
		this.controller = controller;
	}

	/**
	 * Starts the update through the controller.
	 */
	public final void onClick(View view) {
		SoftwareUpdatesController.startUpdate(controller);
	}
}
