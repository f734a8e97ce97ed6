/*
 * Dialog button handler that only cancels the dialog. The stored controller is not read.
 */
package com.zentarix.client.ui;

import android.content.DialogInterface;

final class SoftwareUpdatesCancelListener implements DialogInterface.OnClickListener {
	final SoftwareUpdatesController controller;

	SoftwareUpdatesCancelListener(SoftwareUpdatesController controller) {
		this.controller = controller;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
	}
}
