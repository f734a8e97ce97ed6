/*
 * Dialog button handler that only cancels the dialog. The stored start controller is not used.
 */
package com.zentarix.client.ui;

import android.content.DialogInterface;

final class StartDialogCancelListener implements DialogInterface.OnClickListener {
	final StartController controller;

	StartDialogCancelListener(StartController controller) {
		this.controller = controller;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
	}
}
