/*
 * Shows the first setup step, where a lamp image fades in and out. The Next menu action opens
 * WizardStep2Controller on top of this screen, so Back from step 2 returns here. The fade is one
 * AnimationSet of two alpha animations, started in onCreate, and its listener is built with this
 * activity. Up and Back both play the slide-left exit.
 */
package com.zentarix.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

//////////////////////////////////////////////////////////////////////////
// First step of the camera setup wizard, showing a blinking lamp hint.

public class WizardStep1Controller extends ActionBarActivity {

	@SuppressWarnings("unused")
	final private Logger log = Logger.forClass(WizardStep1Controller.class);

///////////////////////////////////////////////////////////////////////

	ImageView lampImage;
	/**
	 * Built and started in onCreate; its listener is given this activity.
	 */
	AnimationSet fadeAnimationSet;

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

		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

		setContentView(R.layout.wizard_step1);

		AppUtils.lockLandscapeOnTv(this);
		AppUtils.lockOrientationIfPortraitOnly(this);
		
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(R.string.vSetup1_txtStep1);
		actionBar.setIcon(R.drawable.actionbar_appicon);
		

		((TextView) findViewById(R.id.txtComment)).setTypeface(TypefaceUtils.getRobotoRegular(this));
		((TextView) findViewById(R.id.txtMakeSureUsingWiFi)).setTypeface(TypefaceUtils.getRobotoRegular(this));

		lampImage = (ImageView) findViewById(R.id.imgLamp);
		
		// One cycle lasts 2200 ms: fadeIn takes alpha from 0 to 1 over the first 1100 ms. fadeOut
		// waits its 1100 ms start offset and then takes alpha from 1 back to 0 by 2200 ms.
		AlphaAnimation fadeIn  =  new  AlphaAnimation ( 0.0f ,  1.0f ) ;
		// Decelerate makes each fade change quickly at first and slow down near its end value.
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(1100);
		AlphaAnimation fadeOut  =  new  AlphaAnimation ( 1.0f ,  0.0f ) ;
		fadeOut.setInterpolator(new DecelerateInterpolator());
		fadeOut.setStartOffset(1100);
		fadeOut.setDuration(1100);
		// false lets each child keep its own interpolator instead of sharing one set by the
		// AnimationSet.
		fadeAnimationSet = new AnimationSet(false);
		fadeAnimationSet.addAnimation(fadeIn);
		fadeAnimationSet.addAnimation(fadeOut);
		fadeAnimationSet.setAnimationListener(new WizardStep1AnimationListener(this));
		
		lampImage.startAnimation(fadeAnimationSet);
	}

	////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.wizard_steps_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
			
		case R.id.action_next:
			// Step 2 starts without this activity finishing, so this step stays on the back stack.
			final Intent intent = new Intent(this, WizardStep2Controller.class);
			startActivity(intent);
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
