/*
 * When the sound detector switch changes, shows or hides the sensitivity controls through the
 * controller. On switching on, it also asks tipPresenter to show SOUND_SHOW_KEY.
 */
package com.zentarix.client.ui;

import android.widget.CompoundButton;

final class SoundToggleListener implements CompoundButton.OnCheckedChangeListener {
	final SoundDetectorSettingsController controller;

	SoundToggleListener(SoundDetectorSettingsController controller) {
		this.controller = controller;
	}

	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SoundDetectorSettingsController.updateSensitivityVisibility(controller, isChecked);

		if (isChecked) {
			controller.tipPresenter.show("SOUND_SHOW_KEY");
		}
	}
}
