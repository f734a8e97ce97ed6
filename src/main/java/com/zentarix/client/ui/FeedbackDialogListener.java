/*
 * Dialog button handler that opens FeedbackController from the stored context.
 * SlidingMenuController attaches it to the rate dialog's third button.
 */
package com.zentarix.client.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

final class FeedbackDialogListener implements DialogInterface.OnClickListener {
	final Context context;

	FeedbackDialogListener(Context context) {
		this.context = context;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		Intent intent = new Intent(context, FeedbackController.class);
		context.startActivity(intent);
	}
}
