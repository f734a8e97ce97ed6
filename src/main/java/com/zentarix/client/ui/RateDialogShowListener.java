/*
 * When the rate dialog appears, allows each of its three buttons to wrap to four lines so that
 * long labels are not cut off.
 */
package com.zentarix.client.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

final class RateDialogShowListener implements DialogInterface.OnShowListener {
	final AlertDialog dialog;

	RateDialogShowListener(AlertDialog dialog) {
		this.dialog = dialog;
	}

	public final void onShow(DialogInterface dialog) {
		int[] buttons = {DialogInterface.BUTTON1, DialogInterface.BUTTON2,
						DialogInterface.BUTTON3};
		for (int i = 0; i < buttons.length; i++) {
			int whichButton = buttons[i];
			Button b = this.dialog.getButton(whichButton);
			// getButton returns null for a slot the dialog never set, so that slot is skipped.
			if (b == null) {
				continue;
			}

			b.setMaxLines(4);
		}
	}
}
