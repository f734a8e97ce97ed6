/*
 * Click handler that calls the sharing controller's requestSharingUsers.
 */
package com.zentarix.client.ui;

import android.view.View;

final class SharingActionListener implements View.OnClickListener {
	final SharingController controller;

	SharingActionListener(SharingController controller) {
		this.controller = controller;
	}

	public final void onClick(View view) {
		controller.requestSharingUsers();
	}
}
