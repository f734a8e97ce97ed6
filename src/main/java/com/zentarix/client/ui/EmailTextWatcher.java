/*
 * Watches the email field and, after each edit, passes the result of the email check on to the
 * controller's add-user button.
 */
package com.zentarix.client.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.zentarix.client.util.AppUtils;

final class EmailTextWatcher implements TextWatcher {
	final SharingController controller;
	/**
	 * The last validity pushed to the button. It starts false, so the first valid text enables the
	 * button, and later the button is only touched when validity flips.
	 */
	boolean valid;

	EmailTextWatcher(SharingController controller) {
		this.controller = controller;
		this.valid = false;
	}

	public final void afterTextChanged(Editable editable) {
		boolean emailValid = AppUtils.isValidEmail(editable.toString());
		if (emailValid != this.valid) {
			// The add button is enabled only while the typed address is valid.
			this.controller.addUserButton.setEnabled(emailValid);
			this.valid = emailValid;
		}
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
