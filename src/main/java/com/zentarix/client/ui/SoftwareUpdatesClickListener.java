package com.zentarix.client.ui;

import android.view.View;

final class SoftwareUpdatesClickListener implements View.OnClickListener {
	final SoftwareUpdatesController controller;

	SoftwareUpdatesClickListener(SoftwareUpdatesController controller) {
		this.controller = controller;
	}

	/**
	 * Asks for confirmation; the update starts from the dialog's confirm button.
	 */
	public final void onClick(View view) {
		SoftwareUpdatesController.showConfirmDialog(controller);
	}
}
