/*
 * Tracks the notification radio group: every change writes 1 or 0 into the controller's
 * notifyState. Nothing is sent here; DoneClickListener sends the last value.
 */
package com.zentarix.client.ui;

import android.widget.RadioGroup;

import com.zentarix.insighthd.R;

final class StateChangeListener implements RadioGroup.OnCheckedChangeListener {
	final NotifySettingsController controller;

	StateChangeListener(NotifySettingsController controller) {
		this.controller = controller;
	}

	/**
	 * radioState1 means notifications on (1), any other choice off (0).
	 */
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		controller.notifyState = checkedId == R.id.radioState1 ? 1 : 0;
	}
}
