/*
 * Screen that shows a camera preview with a draggable rectangle and stores the rectangle's edges
 * in the four numeric fields of a MotionSettings. onCreate reads server, camera, settings and
 * preview from the intent and finishes at once if the settings or preview are missing. The
 * rectangle is built from the settings and sized to the preview bitmap's aspect ratio. Save copies
 * the rectangle back and returns the settings under "reqMotionSettings" with RESULT_OK; exitSafely
 * returns RESULT_CANCELED. originalSettings is an unchanged snapshot that isValid compares
 * against.
 */
package com.zentarix.client.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zentarix.client.model.CameraBinaryPreview;
import com.zentarix.client.model.MotionSettings;
import com.zentarix.client.model.VideoCamera;
import com.zentarix.client.model.VideoServer;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.client.widget.MotionAreaSelection;
import com.zentarix.client.widget.Validatable;
import com.zentarix.insighthd.R;

public class MotionAreaController extends SafeSettingsActionBarActivity implements Validatable {

	private final Logger logger = Logger.getLogger(MotionSettingsController.class);

	private MotionAreaSelection selectionView;

	private CameraBinaryPreview preview = null;
	private MotionSettings currentSettings = null;
	/**
	 * Snapshot of the four values taken in onCreate, before any edits.
	 */
	private MotionSettings originalSettings;

	private VideoServer server = null;

	private VideoCamera camera = null;

	private void copySelectionToSettings()
	{
		// Left becomes sensitivity, top threshold, width minDuration and height cooldown;
		// selection (10, 20, 50, 80) gives 10, 20, 40 and 60.
		currentSettings.setSensitivity(selectionView.getSelectionLeft());
		currentSettings.setThreshold(selectionView.getSelectionTop());
		currentSettings.setMinDuration(selectionView.getSelectionRight() - selectionView.getSelectionLeft());
		currentSettings.setCooldown(selectionView.getSelectionBottom() - selectionView.getSelectionTop());
	}

	@Override
	public void finish()
	{
		// Slides out to the left, mirroring the slide-in-right transition set in onCreate.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		super.finish();
	}

	@Override
	public final void exitSafely()
	{
		this.setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public final boolean isValid()
	{
		// Copies the selection first, then returns true only when at least one of the four values
		// differs from the snapshot.
		copySelectionToSettings();
		return originalSettings.getSensitivity() != currentSettings.getSensitivity() || originalSettings.getThreshold() != currentSettings.getThreshold() || originalSettings.getMinDuration() != currentSettings.getMinDuration() || originalSettings.getCooldown() != currentSettings.getCooldown();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		logger.debug(null);
		boolean setupCompleted = false;

		Intent intent = getIntent();

		server = (VideoServer) intent.getParcelableExtra("server");
		camera = (VideoCamera) intent.getParcelableExtra("camera");

		currentSettings = (MotionSettings) intent.getParcelableExtra("reqMotionSettings");
		preview = (CameraBinaryPreview) intent.getParcelableExtra("reqResult");

		// Server and camera are not checked here, although the rotation step below reads both.
		setupCompleted = currentSettings != null && preview != null;
		if (!setupCompleted) logger.error("null object in intent's extra data");
		if (!setupCompleted)
		{
			logger.error("Not enough setup information supplied.");
			finish();
		}

		if (setupCompleted)
		{
			// A separate object, so later changes to currentSettings never alter the comparison
			// base.
			originalSettings = new MotionSettings(currentSettings.getSensitivity(), currentSettings.getThreshold(), currentSettings.getMinDuration(), currentSettings.getCooldown(), null, true);
			this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			setContentView(R.layout.motion_area);
			AppUtils.lockLandscapeOnTv(this);

			// actionbar prep
			ActionBar mActionBar = this.getSupportActionBar();
			mActionBar.setDisplayHomeAsUpEnabled(true);
			mActionBar.setHomeButtonEnabled(true);
			mActionBar.setTitle(R.string.vMotionArea_txtTitle);
			mActionBar.setIcon(R.drawable.actionbar_appicon);

			int dw, dh;

			Bitmap previewBitmap = null;

			ImageView imgPreview = (ImageView) findViewById(R.id.imgPreview);
			imgPreview.setImageResource(R.drawable.preview_online);
			if (preview != null)
			{
				previewBitmap = preview.getBitmap();
				imgPreview.setImageBitmap(previewBitmap);
			}

			int rotation = 0;
			// Camera rotation is applied only when server.hasRotation() is false; otherwise both
			// views stay at 0.
			if (!server.hasRotation()) rotation = camera.getRotation();
			// View.setRotation needs API 11, so older devices show the preview unrotated.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) imgPreview.setRotation(rotation);

			selectionView = (MotionAreaSelection) findViewById(R.id.selectionWidget);
			selectionView.enableHandles();
			// Inverse of copySelectionToSettings: right is sensitivity plus minDuration, bottom is
			// threshold plus cooldown.
			selectionView.setSelection(currentSettings.getSensitivity(), currentSettings.getThreshold(), currentSettings.getSensitivity() + currentSettings.getMinDuration(), currentSettings.getThreshold() + currentSettings.getCooldown());
			selectionView.setEnabled(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) selectionView.setRotation(rotation);

			if (previewBitmap != null)
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
				{
					Point screenSize = new Point();
					WindowManager wm = getWindowManager();
					// On API 17+ getRealSize reports the full display; older devices use
					// getMetrics.
					wm.getDefaultDisplay().getRealSize(screenSize);
					dw = screenSize.x;
					dh = screenSize.y;
				} else
				{
					DisplayMetrics screenSize = new DisplayMetrics();
					WindowManager wm = getWindowManager();
					wm.getDefaultDisplay().getMetrics(screenSize);
					dw = screenSize.widthPixels;
					dh = screenSize.heightPixels;
				}
				logger.debug(String.format("Display: dw = %d, dh = %d", dw, dh));
				// reserve 200dp of the display height
				dh -= Math.ceil(200 * getResources().getDisplayMetrics().density);
				double screenAspect = (double) previewBitmap.getWidth() / previewBitmap.getHeight();
				// Shrinks one side to match the bitmap's aspect: a 1080x1520 area and a 640x480
				// bitmap (aspect 1.333) give 1080/1520 ≈ 0.71 < 1.333, so dh becomes 810 and the
				// preview is 1080x810.
				if ((double) dw / dh < screenAspect) dh = (int) (dw / screenAspect);
				else dw = (int) (dh * screenAspect);
				ViewGroup.LayoutParams lp = imgPreview.getLayoutParams();
				lp.width = dw;
				lp.height = dh;
				imgPreview.setLayoutParams(lp);
				imgPreview.invalidate();
				// The same LayoutParams give the selection exactly the image's size, so its
				// coordinates line up with the preview.
				selectionView.setLayoutParams(lp);
				selectionView.invalidate();
			} else logger.error("previewBitmap is null");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.settings_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean ret = true;
		switch (item.getItemId())
		{
			case R.id.action_save:
				logger.debug("region selected: " + selectionView.getSelectionLeft() + " " + selectionView.getSelectionTop() + " " + selectionView.getSelectionRight() + " " + selectionView.getSelectionBottom());
				// The rectangle is copied into currentSettings just before it is returned.
				copySelectionToSettings();
				Intent he = new Intent();
				he.putExtra("reqMotionSettings", currentSettings);
				setResult(RESULT_OK, he);
				finish();
				break;
			case android.R.id.home:
				// The action bar home button behaves like Back.
				this.onBackPressed();
				break;
			default:
				ret = super.onOptionsItemSelected(item);
				break;
		}
		return ret;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		logger.debug(null);
		AppUtils.startFlurrySession(this);
	}

	@Override
	protected void onStop()
	{
		logger.debug(null);
		super.onStop();
		// Paired with the AppUtils session start in onStart.
		AppUtils.stopFlurrySession(this);
	}

}
