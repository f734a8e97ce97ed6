/*
 * Select-area button of the motion settings screen: a click starts the controller's motion area
 * selection.
 */
package com.zentarix.client.ui;

import android.view.View;

final class SelectAreaClickListener implements View.OnClickListener {
	final MotionSettingsController controller;

	SelectAreaClickListener(MotionSettingsController controller) {
		this.controller = controller;
	}

	/**
	 * Opens the detection area editor.
	 */
	public final void onClick(View view) {
		MotionSettingsController.startMotionAreaSelection(controller);
	}
}
