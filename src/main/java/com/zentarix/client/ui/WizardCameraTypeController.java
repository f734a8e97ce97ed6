/*
 * Lets the user pick a camera type during setup. It first checks that the caller passed a roster
 * parcel under "roster" and a non-empty session id under "sessionId"; if either is missing, it
 * logs a warning and finishes. Each of the two settings items gets its own click listener built
 * with this activity. Entry slides in from the right, and Back or the home button slides out to
 * the left.
 */
package com.zentarix.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zentarix.client.model.ObjectsRoster;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.client.widget.SettingsItem;
import com.zentarix.insighthd.R;

//////////////////////////////////////////////////////////////////////////
// Camera setup wizard screen used to choose the camera type.

public class WizardCameraTypeController extends ActionBarActivity {

	@SuppressWarnings("unused")
	final private Logger log = Logger.forClass(WizardCameraTypeController.class);

///////////////////////////////////////////////////////////////////////

	ObjectsRoster roster;
	/**
	 * Read from the "sessionId" extra only when a roster was found.
	 */
	String sessionId;

///////////////////////////////////////////////////////////////////////

	private SettingsItem camTypeOneItem;
	private SettingsItem camTypeOtherItem;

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
		roster = intent.getParcelableExtra("roster");
		boolean bResult = roster != null;
		if (bResult) {

			// If we've got Roster, we must have session ID also
			sessionId = intent.getStringExtra("sessionId");
			// A null id and an empty id both fail, so an extra of "" leads to the warning and
			// finish().
			bResult =
					(sessionId != null) &&
					!sessionId.equals("");
		}

		if (!bResult) {
			log.warn("Not enough setup information supplied.");
			finish();
		}

		// Entry animation, the counterpart of the slide-left exit in onBackPressed.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

		setContentView(R.layout.wizard_camera_type);

		AppUtils.lockLandscapeOnTv(this);
		AppUtils.lockOrientationIfPortraitOnly(this);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(R.string.vSetupCamType_txtTitle);
		actionBar.setIcon(R.drawable.actionbar_appicon);

		camTypeOneItem = (SettingsItem) findViewById(R.id.itemCamType1);
		// The two items get different listeners, and each listener is constructed with this
		// activity.
		camTypeOneItem.setOnClickListener(new WizardCameraTypeStartListener(this));

		camTypeOtherItem = (SettingsItem) findViewById(R.id.itemCamTypeOther);
		camTypeOtherItem.setOnClickListener(new WizardCameraTypeZentarixListener(this));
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
			// Sends the up button through onBackPressed so it plays the same exit animation as
			// Back.
			onBackPressed();
			break;

		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}
	/////////////////////////////////////////////////////////////////////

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
		// Ends the session started in onStart, after the superclass stop.
		AppUtils.stopFlurrySession(this);
	}
}
