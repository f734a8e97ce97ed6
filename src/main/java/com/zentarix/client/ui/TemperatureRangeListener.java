/*
 * Called with the new bounds whenever the temperature range changes. It writes them into the range
 * description's title using the vTemperatureSettings_txtCurrentRange format, lower bound first.
 */
package com.zentarix.client.ui;

import com.zentarix.client.widget.RangeChangeListener;
import com.zentarix.insighthd.R;

final class TemperatureRangeListener implements RangeChangeListener {

	final TemperatureSettingsController controller;

	TemperatureRangeListener(TemperatureSettingsController controller) {
		this.controller = controller;
	}

	public final void onRangeChanged(int lowerBound, int upperBound) {
		String rangeTitle = String.format(controller.getString(R.string.vTemperatureSettings_txtCurrentRange),
						new Object[]{Integer.valueOf(lowerBound), Integer.valueOf(upperBound)});
		controller.rangeDescription.setTitle(rangeTitle);
	}
}
