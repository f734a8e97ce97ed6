/*
 * Help screen reached from the navigation drawer. onCreate wires each of its four rows to its own
 * click listener, and onStart and onStop bracket a Flurry session.
 */
package com.zentarix.client.ui;

import android.os.Bundle;

import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

/**
 * Help screen of the navigation drawer: FAQ, tutorial, feedback and legal pages.
 */
public class HelpController extends NavigationDrawerActionBarActivity {
	private final Logger log = Logger.getLogger(HelpController.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log.trace(null);
		setContentView(R.layout.help);
		AppUtils.lockLandscapeOnTv(this);
		// Passes this class so the drawer can tell which entry is the current screen.
		setupDrawer(R.string.vHelp_txtTitle, HelpController.class);

		findViewById(R.id.helpFaq).setOnClickListener(new HelpFaqClickListener(this));
		findViewById(R.id.helpTutorial).setOnClickListener(new HelpTutorialClickListener(this));
		findViewById(R.id.helpFeedback).setOnClickListener(new HelpFeedbackClickListener(this));
		findViewById(R.id.helpLegal).setOnClickListener(new HelpLegalClickListener(this));
		// The drawer is enabled only after the layout and the row listeners are in place.
		setDrawerEnabled(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with stopFlurrySession in onStop, so a session spans only the time the screen is
		// visible.
		AppUtils.startFlurrySession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppUtils.stopFlurrySession(this);
	}
}
