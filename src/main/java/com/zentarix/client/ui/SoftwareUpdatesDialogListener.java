/*
 * Dialog button handler that closes the dialog. When built with choice 0, it also opens
 * CamerasListController and finishes the updates screen; any other choice only closes the dialog.
 */
package com.zentarix.client.ui;

import android.content.DialogInterface;
import android.content.Intent;

final class SoftwareUpdatesDialogListener implements DialogInterface.OnClickListener {
	final SoftwareUpdatesController controller;
	final int choice;

	SoftwareUpdatesDialogListener(SoftwareUpdatesController controller, int choice) {
		this.controller = controller;
		this.choice = choice;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
		switch (choice) {
			case 0:
				Intent intent = new Intent(controller, CamerasListController.class);
				intent.addFlags(603979776);
				controller.startActivity(intent);
				controller.finish();
				break;
		}
	}
}
