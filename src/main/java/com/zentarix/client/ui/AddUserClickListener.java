/*
 * Handles the add-user button on the sharing screen. It reads the address from the controller's
 * email field and stops if AppUtils.isValidEmail rejects it. Otherwise it turns the live and
 * archive permission toggles into a rights array, then either warns that a permission must be
 * chosen or sends the share request.
 */
package com.zentarix.client.ui;

import android.view.View;

import com.zentarix.client.util.AppUtils;
import com.zentarix.client.widget.SettingsToggleItem;
import com.zentarix.insighthd.R;

final class AddUserClickListener implements View.OnClickListener {
	final SharingController controller;

	AddUserClickListener(SharingController controller) {
		this.controller = controller;
	}

	public final void onClick(View view) {
		// The typed address is stored in the controller's cameraName field, and the alert text and
		// debug log below read it from there.
		controller.cameraName = this.controller.emailInput.getText().toString();
		if (AppUtils.isValidEmail(controller.cameraName)) {
			controller.emailInput.setHint(controller.getString(R.string.vSharing_txtUserEmailHint));
		} else {
			return;
		}

		boolean liveAllowed = ((SettingsToggleItem) controller.findViewById(R.id.itemPermissionLiveAdd)).isChecked();
		boolean archiveAllowed = ((SettingsToggleItem) controller.findViewById(R.id.itemPermissionArchiveAdd)).isChecked();
		String[] rights = SharingController.buildRights(liveAllowed, archiveAllowed);
		if (rights == null) {
			controller.showAlert("",
					String.format(controller.getString(R.string.vSharing_txtPleaseAddPermissions),
							controller.cameraName));
			return;
		} else {
			controller.sendShareRequest(controller.cameraName, rights);
			controller.logger.debug("Sharing: requesting add user "
							+ controller.cameraName);
			return;
		}
	}
}
