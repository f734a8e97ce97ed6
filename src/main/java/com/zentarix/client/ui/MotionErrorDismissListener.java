package com.zentarix.client.ui;

import android.content.DialogInterface;

final class MotionErrorDismissListener implements DialogInterface.OnClickListener {
	final MotionSettingsController controller;

	MotionErrorDismissListener(MotionSettingsController controller) {
		this.controller = controller;
	}

	/**
	 * Only closes the error; the screen stays open with the user's changes.
	 */
	public final void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
	}
}
