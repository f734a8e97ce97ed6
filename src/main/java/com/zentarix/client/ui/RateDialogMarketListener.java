/*
 * Builds an ACTION_VIEW intent for a market details URI with a fixed package id, and starts it
 * from the context passed in at construction.
 */
package com.zentarix.client.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Market button of the rate dialog: opens the application's store page.
 */
final class RateDialogMarketListener implements DialogInterface.OnClickListener {
	final Context context;

	RateDialogMarketListener(Context context) {
		this.context = context;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		// The button index is not checked, so every click opens the same page.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.zentarix.insighthd")));
	}
}
