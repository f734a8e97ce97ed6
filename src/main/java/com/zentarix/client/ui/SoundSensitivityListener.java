/*
 * Updates the description under the sound sensitivity toggle each time its selected index changes,
 * choosing one of four sensitivity texts.
 */
package com.zentarix.client.ui;

import com.zentarix.client.widget.SettingsGroup;
import com.zentarix.insighthd.R;

final class SoundSensitivityListener implements org.honorato.multistatetogglebutton.MultiStateToggleButton.OnValueChangedListener {
	final SoundDetectorSettingsController controller;

	SoundSensitivityListener(SoundDetectorSettingsController controller) {
		this.controller = controller;
	}

	public final void onValueChanged(int index) {
		SettingsGroup description = (SettingsGroup) controller.findViewById(R.id.txtSensitivityVariantDescription);
		
		switch (index) {
			case 1:
				description.setTitle(controller.getString(R.string.vSoundDetectorSettings_txtSensitivity2));
				break;
			case 2:
				description.setTitle(controller.getString(R.string.vSoundDetectorSettings_txtSensitivity3));
				break;
			case 3:
				description.setTitle(controller.getString(R.string.vSoundDetectorSettings_txtSensitivity4));
				break;
			// Index 0, and any index outside 1 to 3, falls through to the first text, so an
			// unexpected value still gets a description.
			default:
				description.setTitle(controller.getString(R.string.vSoundDetectorSettings_txtSensitivity1));
		}
	}
}
