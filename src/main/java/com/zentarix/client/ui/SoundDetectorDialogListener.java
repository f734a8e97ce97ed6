/*
 * Dialog button handler that cancels the dialog. Its choice is fixed at 0, and that case takes no
 * further action.
 */
package com.zentarix.client.ui;

import android.content.DialogInterface;

final class SoundDetectorDialogListener implements DialogInterface.OnClickListener {
	final SoundDetectorSettingsController controller;
	final int choice;

	SoundDetectorDialogListener(SoundDetectorSettingsController controller) {
		this.controller = controller;
		this.choice = 0;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
		switch (this.choice) {
			case 0:
				break;
		}
	}
}
