/*
 * Click handler that calls the start controller's startLoginActivity.
 */
package com.zentarix.client.ui;

import android.view.View;

final class StartClickListener implements View.OnClickListener {
	final StartController controller;

	StartClickListener(StartController controller) {
		this.controller = controller;
	}

	public final void onClick(View view) {
		controller.startLoginActivity();
	}
}
