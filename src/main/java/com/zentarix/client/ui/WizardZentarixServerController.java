/*
 * Waits for a new video server to appear by polling the cameras list. onCreate requires a "roster"
 * parcel and a non-empty "sessionId". onResume starts a Timer that calls startRosterUpdate every
 * 15 seconds, and onPause cancels it. startRosterUpdate registers a callback and dispatches a
 * cameras-list request through ServiceManager. onRosterUpdated compares server ids with the roster
 * received at start and, as soon as one id is new, opens CamerasListController and finishes.
 */
package com.zentarix.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.model.ObjectsRoster;
import com.zentarix.client.model.SessionInfo;
import com.zentarix.client.model.VideoServer;
import com.zentarix.client.services.RequestService;
import com.zentarix.client.services.ServiceManager;
import com.zentarix.client.services.ServiceType;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

import java.util.Timer;
import java.util.TimerTask;

//////////////////////////////////////////////////////////////////////////

public class WizardZentarixServerController extends ObservingActionBarActivity {

	final Logger log = Logger.forClass(WizardZentarixServerController.class);

	/**
	 * Non-null only between onResume and onPause; null tells onResume to create a new timer.
	 */
	private Timer rosterTimer;

	// Roster polling settings
	private final int retryCount = 0;
	/**
	 * 15 * 1000 = 15000 ms, used both as the first delay and as the period between polls.
	 */
	private final long pollIntervalMs =  15 * 1000;

	///////////////////////////////////////////////////////////////////////

	ObjectsRoster roster = null;
	String sessionId;

	///////////////////////////////////////////////////////////////////////
	
	private class RosterRefreshTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer's own background thread, not the UI thread, using the session id
			// taken from the intent.
			startRosterUpdate(sessionId);
		}

	}

	/**
	 * Compares the updated roster with the one passed to this screen and opens
	 * the cameras list when a new server has appeared.
	 */
	void onRosterUpdated(final ObjectsRoster newRoster) {
		log.trace(null);
		if (roster != null) {
			int oldCount = roster.size();
			int newCount = newRoster.size();
			log.info("old roster server count: " + oldCount);
			log.info("new roster server count: " + newCount);
			// For example, old ids {A, B} and new ids {A, B, C}: C matches nothing, so the cameras
			// list opens.
			for (int i = 0; i < newCount; i++) {
				boolean found = false;
				for (int j = 0; j < oldCount; j++) {
					// Each entry is cast to VideoServer and matched on equal getServerId values.
					if (((VideoServer) newRoster.get(i)).getServerId().equals(((VideoServer) roster.get(j)).getServerId())) {
						found = true;
						break;
					}
				}
				if (!found) {
					log.info("server with id " + ((VideoServer) newRoster.get(i)).getServerId()
							+ " was not found in old roster - going to cameras list");
					openCamerasList();
					return;
				}
			}
			// No new id was found, so this screen waits for the next poll. Removed servers or an
			// unchanged list never open the cameras list.
			return;
		}
		// Without a starting roster there is nothing to compare against, so any update opens the
		// list.
		log.info("old roster is null - going to cameras list");
		openCamerasList();
	}

	/**
	 * Requests a fresh cameras list from the service.
	 */
	void startRosterUpdate(final String currentSessionId) {
		log.info("Starting roster update...");
		Bundle bundle = new Bundle();
		bundle.putString("sessionId", currentSessionId);
		Long requestId = ServiceManager.getInstance().newRequestId();
		// If no id can be had, this poll is skipped and the timer tries again on its next tick.
		if (requestId != RequestService.NO_ID) {
			// The callback is registered under the id first, and then the request is sent with the
			// same id and bundle.
			super.sendRequest(requestId, bundle, new WizardZentarixServerRosterCallback(this));
			ServiceManager.getInstance().dispatchRequest(requestId, ServiceType.SERVICE_CAMERAS_LIST, bundle, this);
		}
	}

	/**
	 * Opens the cameras list, asking it to reload the roster.
	 */
	final void openCamerasList() {
		Intent intent = new Intent(this, CamerasListController.class);
		intent.putExtra("login", ZentaRixApplication.getUserEmail());
		SessionInfo sessionInfo = ZentaRixApplication.getSession();
		// If the application has no stored session, one is built from its session id and app user
		// id.
		if (sessionInfo == null) {
			sessionInfo = new SessionInfo(ZentaRixApplication.getSessionId(), ZentaRixApplication.getAppUserId());
		}
		intent.putExtra("session", sessionInfo);
		intent.putExtra("updateRoster", true);
		// CLEAR_TOP removes the activities above an existing cameras list in the task. With
		// SINGLE_TOP, that instance gets this intent instead of being created again.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(intent);

		// Removes this screen so Back from the cameras list doesn't return to it.
		finish();
	}

	///////////////////////////////////////////////////////////////////////

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log.trace(null);

		// The roster and session ID must be supplied by the caller.

		final Intent intent = getIntent();
		boolean bResult;
		roster = intent.getParcelableExtra("roster");
		bResult = roster != null;
		if (bResult) {

			// If we've got Roster, we must have session ID also
			sessionId = intent.getStringExtra("sessionId");
			bResult =
					(sessionId != null) &&
					!sessionId.equals("");
		}

		if (!bResult) {
			log.warn("Not enough setup information supplied.");
			finish();
		}

		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

		setContentView(R.layout.wizard_zentarix_server);

		AppUtils.lockLandscapeOnTv(this);
		AppUtils.lockOrientationIfPortraitOnly(this);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(R.string.vSetupZentarixServer_txtTitle);
		actionBar.setIcon(R.drawable.actionbar_appicon);
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.back_button_only_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;

		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}
	/////////////////////////////////////////////////////////////////////
	@Override
	protected void onPause() {
		if (rosterTimer != null) {
			rosterTimer.cancel();
			rosterTimer.purge();
			// A cancelled java.util.Timer can't be scheduled again, so the field is cleared and
			// onResume builds a fresh one.
			rosterTimer = null;
			log.info("Roster updates cancelled.");
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The null check keeps a second timer from being started while one is already running.
		if (rosterTimer == null) {
			rosterTimer = new Timer();
			rosterTimer.schedule(new RosterRefreshTask(), pollIntervalMs, pollIntervalMs);
			log.info(String.format("Roster updates have been scheduled with interval of %d ms, delay=%s", pollIntervalMs, String.format("%d ms", pollIntervalMs)));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		log.trace(null);

		AppUtils.startFlurrySession(this);
	}

	@Override
	protected void onStop() {
		log.trace(null);
		super.onStop();
		AppUtils.stopFlurrySession(this);
	}
}
