/*
 * Handles a tap on a sharing-users row. The row's tag holds its index, which becomes the
 * controller's selected user before the controller switches to mode 2.
 */
package com.zentarix.client.ui;

import android.view.View;

final class SharingUserClickListener implements View.OnClickListener {
	final SharingController controller;
	final long[] userIds;
	final String[] userEmails;

	SharingUserClickListener(SharingController controller, long[] userIds, String[] userEmails) {
		this.controller = controller;
		this.userIds = userIds;
		this.userEmails = userEmails;
	}

	public final void onClick(View view) {
		int n = (Integer) view.getTag();
		controller.logger.debug("Sharing Controller: user clicked, uid: "
						+ this.userIds[n]
						+ ", email: "
						+ this.userEmails[n]);
		// The index is used only when it lies within the count of controller.sharingUsers.
		if ((n >= 0) && (n < controller.sharingUsers.getCount())) {
			controller.selectedUserIndex = n;
			controller.showMode(2, false);
		}
	}
}
