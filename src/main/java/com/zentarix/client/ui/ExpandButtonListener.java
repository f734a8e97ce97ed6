/*
 * Toggles a server block between expanded and collapsed. The server id comes from the tag on the
 * button's parent, and the state is kept in the controller's serverStates.
 */
package com.zentarix.client.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.zentarix.insighthd.R;

final class ExpandButtonListener implements View.OnClickListener {
	@Override
	public final void onClick(View btn) {
		try {
			View v = (View) btn.getParent();
			String serverId = (String) v.getTag();
			// If serverStates has no entry for the id, this throws and the catch logs it before
			// any view is changed.
			boolean isExpanded = !controller.serverStates.get(serverId).isFlag();
			controller.updateShowMoreButton(isExpanded, (LinearLayout) v.findViewById(R.id.btnMore), position);
			controller.setCameraListHeight(isExpanded, v, position);
			controller.serverStates.get(serverId).setFlag(isExpanded);
			if (isExpanded) {
				// Expanding restarts this server's polling with a zero argument.
				controller.stopServerTimer(serverId);
				controller.scheduleServerPoll(serverId, 0);
			}
		} catch (Exception e) {
			controller.log.error("exception in btnMore onClick: " + e);
		}
	}

	ExpandButtonListener(CamerasListController controller, int position) {
		this.controller = controller;
		this.position = position;
	}

	final CamerasListController controller;
	final int position;
}
