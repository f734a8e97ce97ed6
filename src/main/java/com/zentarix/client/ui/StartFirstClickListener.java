/*
 * Click handler that calls the start controller's startSignUpActivity.
 */
package com.zentarix.client.ui;

import android.view.View;

final class StartFirstClickListener implements View.OnClickListener {
	final StartController controller;

	StartFirstClickListener(StartController controller) {
		this.controller = controller;
	}

	public final void onClick(View view) {
		controller.startSignUpActivity();
	}
}
