package com.zentarix.client.ui;

import android.widget.CompoundButton;

final class OnOffChangeListener implements CompoundButton.OnCheckedChangeListener {
	final MotionSettingsController controller;

	OnOffChangeListener(MotionSettingsController controller) {
		this.controller = controller;
	}

	/**
	 * Shows the sensitivity and area controls only while detection is on; turning it on also
	 * offers the motion tutorial.
	 */
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		controller.setAreaControlsVisible(isChecked);
		if (isChecked) {
			controller.hintManager.show("MOTIONS_SHOW_KEY");
		}
	}
}
