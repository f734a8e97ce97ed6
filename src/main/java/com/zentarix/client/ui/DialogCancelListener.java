/*
 * Dialog button handler that only cancels the dialog whose button was clicked, which also fires
 * any cancel listener it has.
 */
package com.zentarix.client.ui;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}

	DialogCancelListener(CamerasListController controller) {
		this.controller = controller;
	}
	
	final CamerasListController controller;
}
