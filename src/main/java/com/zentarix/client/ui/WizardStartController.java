/*
 * Opens the camera setup wizard with its introduction layout. It puts the medium typeface on the
 * headline and the start button and the regular typeface on the note. Clicks on the button go to
 * WizardStartNextListener, which is built with this activity. Entering slides in from the right,
 * and Back or the up button slides out to the left.
 */
package com.zentarix.client.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

//////////////////////////////////////////////////////////////////////////
// Start screen of the camera setup wizard.

public class WizardStartController extends ActionBarActivity {

	@SuppressWarnings("unused")
	final private Logger log = Logger.forClass(WizardStartController.class);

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

		// Entry animation; onBackPressed plays the reverse slide.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

		setContentView(R.layout.wizard_start);

		AppUtils.lockLandscapeOnTv(this);
		AppUtils.lockOrientationIfPortraitOnly(this);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(R.string.vSetup0_txtTitle);
		actionBar.setIcon(R.drawable.actionbar_appicon);
		
		// Setting up the headline font

		TextView txBefore = (TextView) findViewById(R.id.txtBeforeStart);
		// The same medium face is used again below for the start button, so the headline and the
		// button match.
		Typeface boldFont = TypefaceUtils.getRobotoMedium(this);
		txBefore.setTypeface(boldFont);
		
		TextView txtNote = (TextView) findViewById(R.id.txtNote);
		txtNote.setTypeface(TypefaceUtils.getRobotoRegular(this));

		Button btnNext = (Button) findViewById(R.id.btnStartWizard);
		btnNext.setTypeface(TypefaceUtils.getRobotoMedium(this));

		// The listener receives this activity, so it can act on it when the button is pressed.
		btnNext.setOnClickListener(new WizardStartNextListener(this));			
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
			// The up button goes through onBackPressed and so gets the same exit animation as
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
		// Ends the session begun in onStart.
		AppUtils.stopFlurrySession(this);
	}
}
