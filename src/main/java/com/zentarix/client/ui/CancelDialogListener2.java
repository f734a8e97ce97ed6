package com.zentarix.client.ui;

import android.content.DialogInterface;

final class CancelDialogListener2 implements DialogInterface.OnClickListener {
	final SignUpController controller;

	CancelDialogListener2(SignUpController controller) {
		this.controller = controller;
	}

	/**
	 * cancel() rather than dismiss(), so any cancel listener on the dialog also fires.
	 */
	public final void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
	}
}
