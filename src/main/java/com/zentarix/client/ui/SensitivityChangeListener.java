package com.zentarix.client.ui;

final class SensitivityChangeListener implements org.honorato.multistatetogglebutton.MultiStateToggleButton.OnValueChangedListener {
	final MotionSettingsController controller;

	SensitivityChangeListener(MotionSettingsController controller) {
		this.controller = controller;
	}

	/**
	 * The level is read from the toggle on save, so there is nothing to update here.
	 */
	public final void onValueChanged(int position) {
	}
}
