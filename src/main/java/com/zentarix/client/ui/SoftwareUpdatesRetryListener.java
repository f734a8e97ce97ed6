/*
 * Retry button handler that closes the dialog and then starts the update through
 * SoftwareUpdatesController.startUpdate.
 */
package com.zentarix.client.ui;

import android.content.DialogInterface;

final class SoftwareUpdatesRetryListener implements DialogInterface.OnClickListener {
	final SoftwareUpdatesController controller;

	SoftwareUpdatesRetryListener(SoftwareUpdatesController controller) {
		this.controller = controller;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
		SoftwareUpdatesController.startUpdate(controller);
	}
}
