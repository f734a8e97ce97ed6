/*
 * Opens the camera named by the clicked row's string tag, unless the pull-to-refresh widget
 * reports it has just consumed the touch.
 */
package com.zentarix.client.ui;

import android.view.View;

import com.zentarix.client.widget.PullToRefreshLinearLayout;

final class CameraItemClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View view) {
		// A touch taken by the pull gesture must not also open a camera.
		if (PullToRefreshLinearLayout.wasTouchConsumed()) {
			return;
		}
		String tag = (String) view.getTag();
		String serverId = CamerasListController.normalizeServerId(tag);
		Integer cid = CamerasListController.parseCameraId(tag);
		controller.openCamera(serverId, cid);
		PullToRefreshLinearLayout.resetTouchConsumed();
	}

	CameraItemClickListener(CamerasListController controller) {
		this.controller = controller;
	}

	final CamerasListController controller;
}
