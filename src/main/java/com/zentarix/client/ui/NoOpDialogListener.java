/*
 * Button handler with an empty body, used for the rate dialog's cancel button.
 */
package com.zentarix.client.ui;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
	
	NoOpDialogListener() {

	}

	public final void onClick(DialogInterface dialog, int whichButton) {
	}
}
