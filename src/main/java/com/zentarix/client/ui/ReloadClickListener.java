/*
 * Click handler that asks the controller to reload the roster, whatever view was clicked.
 */
package com.zentarix.client.ui;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View view) {
		controller.reloadRoster();
	}
	
	ReloadClickListener(CamerasListController controller) {
		this.controller = controller;
	}
	
	final CamerasListController controller;
}
