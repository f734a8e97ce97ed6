/*
 * When the temperature switch changes, shows or hides the range controls. On switching on, it also
 * asks helpTip to show TEMPERATURE_SHOW_KEY.
 */
package com.zentarix.client.ui;

import android.widget.CompoundButton;

final class TemperatureToggleListener implements CompoundButton.OnCheckedChangeListener {
	final TemperatureSettingsController controller;

	TemperatureToggleListener(TemperatureSettingsController controller) {
		this.controller = controller;
	}

	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		controller.setRangeVisible(isChecked);

		if (isChecked) {
			controller.helpTip.show("TEMPERATURE_SHOW_KEY");
		}
	}
}
