/*
 * Shows the roster loading progress and text again, then requests a fresh roster update with the
 * controller's current session id.
 */
package com.zentarix.client.ui;

import android.view.View;

import com.zentarix.insighthd.R;

final class RetryClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View v) {
		controller.loadingRosterProgress.setVisibility(View.VISIBLE);
		controller.loadingRosterText.setText(controller.getResources().getString(R.string.vCameras_loadingRoster));
		controller.log.debug("doUpdateRoster in mBtnTryAgain.click");
		controller.requestRosterUpdate(controller.sessionInfo.getSessionId());
	}

	RetryClickListener(CamerasListController controller) {
		this.controller = controller;
	}

	final CamerasListController controller;
}
