package com.zentarix.client.ui;

import android.view.View;

import com.zentarix.insighthd.R;

/**
 * Puts the loading area into its failure state: error text, a visible retry button and no spinner.
 * It touches views, so it is posted with runOnUiThread.
 */
final class RosterErrorRunnable implements Runnable {
	@Override
	public final void run() {
		callback.controller.loadingRosterText.setText(callback.controller.getResources().getString(R.string.vCameras_errorLoadingRoster));
		callback.controller.tryAgainButton.setVisibility(View.VISIBLE);
		callback.controller.log.debug("gone mProgressLoadingRoster on fail roster update");
		callback.controller.loadingRosterProgress.setVisibility(View.GONE);
		// A failed refresh of a shown list shows the error too, and the pull can be made again.
		callback.controller.loadingRosterArea.setVisibility(View.VISIBLE);
		callback.controller.pullToRefresh.reset();
	}

	RosterErrorRunnable(RosterResultCallback callback) {
		this.callback = callback;
	}

	final RosterResultCallback callback;
}
