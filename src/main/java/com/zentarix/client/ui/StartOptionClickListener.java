/*
 * Click handler that calls the start controller's startDemoLogin.
 */
package com.zentarix.client.ui;

import android.view.View;

final class StartOptionClickListener implements View.OnClickListener {
	final StartController controller;

	StartOptionClickListener(StartController controller) {
		this.controller = controller;
	}

	public final void onClick(View view) {
		controller.startDemoLogin();
	}
}
