/*
 * Shows a small popup menu window at the top right of the screen with a sign out row and, outside
 * demo mode, show events and add camera rows, whose clicks go to MenuClickListener,
 * MenuAllEventsListener and MenuWizardListener. onCreate reads the demo flag and session ID from
 * the launching intent, sets up the window, and then calls onConfigurationChanged once so the
 * vertical offset is in place before the popup first shows. A down touch outside the window, or
 * the options menu key, closes it with RESULT_CANCELED.
 */
package com.zentarix.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

/**
 * Activity controller for popup menu in Views.
 */
public class PopupMenuController extends Activity {
	private final Logger log = Logger.getLogger(PopupMenuController.class);
	/**
	 * Set from the isDemo intent extra; when true, onCreate hides the show events and add camera
	 * rows.
	 */
	boolean isDemo = false;
	String sessionId = null;
	private RelativeLayout signOutButton,showEventsButton,addCameraButton;

	/*
	 * @see android.app.Activity#dispatchTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Rect dialogBounds = new Rect();
		getWindow().getDecorView().getHitRect(dialogBounds);

		// Touch coordinates are tested against the decor view's hit rectangle, and only the
		// ACTION_DOWN of an outside touch closes the popup; the event is still passed to the
		// superclass in every case.
		if (!(dialogBounds.contains((int) ev.getX(), (int) ev.getY()))) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				setResult(RESULT_CANCELED);
				finish();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/*
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Window window = getWindow();
		WindowManager.LayoutParams wmlp = window.getAttributes();
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// Holds the display density factor, not a height.
		float logicDeviceHeight = getResources().getDisplayMetrics().density;
		// This is 52 dp plus 10 px, turned into a fraction of the screen height because
		// verticalMargin is a fraction of the container size. For example, density 2.0 gives 114
		// px, which on a 1920 px tall screen is a margin of about 0.059.
		float menuTopPixels = 52 * logicDeviceHeight + 10;
		wmlp.verticalMargin = menuTopPixels / dm.heightPixels;
		window.setAttributes(wmlp);
	}

	/*
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log.debug(null);
		Intent intent = getIntent();
		isDemo = intent.getBooleanExtra("isDemo", false);
		sessionId = intent.getStringExtra("sessionId");
		
		setContentView(R.layout.popup_menu);

		AppUtils.lockLandscapeOnTv(this);

		final Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		final WindowManager.LayoutParams layoutParams = window.getAttributes();

		// Top-right gravity together with the vertical margin places the popup just below the top
		// edge, and clearing FLAG_DIM_BEHIND leaves the screen behind it undimmed.
		layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
		layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(layoutParams);

		signOutButton = (RelativeLayout) findViewById(R.id.loutSignOutButton);
		signOutButton.setOnClickListener(new MenuClickListener(PopupMenuController.this));
		showEventsButton = (RelativeLayout) findViewById(R.id.loutShowEventsButton);
		showEventsButton.setOnClickListener(new MenuAllEventsListener(this));
		addCameraButton = (RelativeLayout) findViewById(R.id.loutAddCameraButton);
		addCameraButton.setOnClickListener(new MenuWizardListener(this));
		// Demo mode leaves only sign out, hiding both other rows along with their dividers.
		if (isDemo) {
			findViewById(R.id.dividerShowEventsButton).setVisibility(View.GONE);
			showEventsButton.setVisibility(View.GONE);
			findViewById(R.id.dividerAddCameraButton).setVisibility(View.GONE);
			addCameraButton.setVisibility(View.GONE);
		}
		
		onConfigurationChanged(getResources().getConfiguration());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Pressing the menu key while the popup is open closes it instead, and returning false
		// keeps the options menu from showing.
		setResult(RESULT_CANCELED);
		finish();
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();

		log.debug(null);
		AppUtils.startFlurrySession(this);
	}

	@Override
	protected void onStop() {
		log.debug(null);
		super.onStop();

		AppUtils.stopFlurrySession(this);
	}
}
