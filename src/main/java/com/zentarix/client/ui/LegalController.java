/*
 * Legal menu screen with an up arrow: each of its three rows opens its page through its own
 * listener, and onStart and onStop bracket a Flurry session.
 */
package com.zentarix.client.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.zentarix.client.util.AppUtils;
import com.zentarix.insighthd.R;

/**
 * Legal pages: terms of service, privacy policy and third-party licences.
 */
public class LegalController extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.legal);
		AppUtils.lockLandscapeOnTv(this);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.vHelp_txtLegal);
		actionBar.setIcon(R.drawable.actionbar_appicon);

		// Each listener is given this activity to start its page from.
		findViewById(R.id.legalTerms).setOnClickListener(new LegalTermsListener(this));
		findViewById(R.id.legalPrivacy).setOnClickListener(new LegalPrivacyListener(this));
		findViewById(R.id.legalLicences).setOnClickListener(new LegalLicencesListener(this));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow acts as the back key and returns to whatever screen opened this one.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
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
