/*
 * Dialog button handler that only cancels the dialog. The stored sign-up controller is not used.
 */
package com.zentarix.client.ui;

import android.content.DialogInterface;

final class SignUpCancelDialogListener implements DialogInterface.OnClickListener {
	final SignUpController controller;

	SignUpCancelDialogListener(SignUpController controller) {
		this.controller = controller;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
	}
}
