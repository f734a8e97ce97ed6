package com.zentarix.client.ui;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
	final NotifySettingsController controller;

	DismissListener(NotifySettingsController controller) {
		this.controller = controller;
	}

	/**
	 * Only closes the error; the screen stays open with the chosen state.
	 */
	public final void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
	}
}
