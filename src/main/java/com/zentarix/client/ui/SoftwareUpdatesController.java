/*
 * Shows the update status of a server or camera passed in the launching intent and lets the user
 * start a firmware update. onCreate picks one of two layouts from the updateAvailable extra. In
 * the update layout the button is visible only when the server has a firmware plugin. The button
 * leads through SoftwareUpdatesClickListener and the confirm dialog to startUpdate, which sends
 * the request and opens ProgressController. onActivityResult then turns the result into a success
 * or failure dialog.
 */
package com.zentarix.client.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.model.VideoCamera;
import com.zentarix.client.model.VideoServer;
import com.zentarix.client.services.RequestService;
import com.zentarix.client.services.ServiceManager;
import com.zentarix.client.services.ServiceType;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

public class SoftwareUpdatesController extends ActionBarActivity {
	private final Logger log = Logger.getLogger(SoftwareUpdatesController.class);

	/**
	 * Request code under which the update's progress screen reports back.
	 */
	private final int startedRequestCode = 0;
	/**
	 * Passed to the result dialog's listener after a successful start; it has the same value, 0,
	 * as startedRequestCode.
	 */
	private final int failedRequestCode = 0;
	/**
	 * Passed to the result dialog's listener after a failed start, so the listener receives 1
	 * rather than 0.
	 */
	private final int updateRequestCode = 1;

	VideoServer server = null;
	VideoCamera camera = null;
	private boolean cameraIsLocal = false;
	private boolean updateAvailable = false;

	/**
	 * The dialog is non-cancelable, so the user must pick cancel (SoftwareUpdatesCancelListener)
	 * or upgrade now (SoftwareUpdatesRetryListener).
	 */
	static void showConfirmDialog(SoftwareUpdatesController controller) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder( controller );
		dialogBuilder.setMessage(controller.getString(R.string.vUpdates_msgConfirm))
			.setCancelable(false)
			.setNegativeButton(controller.getString(R.string.vUpdates_btnCancel),
					new SoftwareUpdatesCancelListener(controller))
			.setPositiveButton(controller.getString(R.string.vUpdates_btnUpgradeNow),
					new SoftwareUpdatesRetryListener(controller));
		AlertDialog alert = dialogBuilder.create();
		alert.show();
	}

	/**
	 * requestCode is only handed on to SoftwareUpdatesDialogListener, so one dialog builder serves
	 * both the started and the failed outcome.
	 */
	private void showResultDialog(String title, String message, int requestCode) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder( this );
		dialogBuilder.setTitle(title)
			.setMessage(message)
			.setCancelable(false)
			.setNegativeButton(getString(R.string.vError_btnOk),
					new SoftwareUpdatesDialogListener(this, requestCode));
		AlertDialog alert = dialogBuilder.create();
		alert.show();
	}

	/**
	 * Bundle keys must match what the update request reads; "version" is filled from
	 * getAvailableVersion().
	 */
	static void startUpdate(SoftwareUpdatesController controller) {
		Bundle additionalData = new Bundle();
		// server and camera are non-null here, because onCreate finishes the activity before any
		// button exists when either is missing.
		additionalData.putString("sessionId", ZentaRixApplication.getSessionId());
		additionalData.putString("server", controller.server.getServerId());
		additionalData.putInt("camera", controller.camera.getCameraId());
		additionalData.putString("version", controller.server.getAvailableVersion());
		additionalData.putString("localCameraIp", controller.server.getHost());
		additionalData.putInt("localCameraPort", controller.server.getLocalPort());
		additionalData.putString("localCameraPassword", controller.server.getLocalPassword());
		// When startRequest returns NO_ID, no progress screen starts and no dialog reports it.
		Long requestId = ServiceManager.getInstance().startRequest( ServiceType.SERVICE_FW_UPDATE, additionalData );
		if ( requestId != RequestService.NO_ID ) {
			Intent progressIntent = new Intent( controller, ProgressController.class );
			progressIntent.putExtra( "cancel", false );
			progressIntent.putExtra( "reqId", requestId );
			progressIntent.putExtra( "reqMessage", controller.getString( R.string.vEvents_msgLoading ) );
			controller.startActivityForResult( progressIntent, controller.startedRequestCode );
		}
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		switch ( requestCode ) {
		    case startedRequestCode: {
    			// RESULT_OK means the update was started, not finished; the message dialog has an
    			// empty title.
    			if (resultCode == RESULT_OK) {
    				showResultDialog("", this.getString(R.string.vUpdates_msgStarted), failedRequestCode);
    			}
    			else if (resultCode == RESULT_CANCELED) {
    				showResultDialog(this.getString(R.string.errTitleUnknownError),
    				    this.getString(R.string.vUpdates_msgFailed), updateRequestCode);
    			}
			}
			break;
			default:
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Slides left on the way out, the reverse of the slide-right used when onCreate opens the
		// screen.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		log.info( null );

		Intent intent = getIntent();
		server = intent.getParcelableExtra("server");
		camera = intent.getParcelableExtra("camera");

		// Both server and camera are required; the two flags are read only when both are present
		// and otherwise stay false.
		boolean criticalParamError = true;
		if (server != null && camera != null) {
			criticalParamError = false;
			cameraIsLocal = intent.getBooleanExtra("cameraIsLocal", false);
			updateAvailable = intent.getBooleanExtra("updateAvailable", false);

		}

		if (criticalParamError) {
			log.error("Not enough setup information supplied.");
			// Finishing before setContentView leaves no layout or action bar to set up, and the
			// return stops the rest of onCreate.
			finish();
			return;
		}
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

		setContentView( R.layout.software_updates );
		AppUtils.lockLandscapeOnTv(this);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(R.string.vUpdates_txtTitle);
		actionBar.setIcon(R.drawable.actionbar_appicon);

		// Add proper layout for updates info
		LinearLayout loutContent = (LinearLayout)findViewById(R.id.loutContent);
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (this.updateAvailable == true) {
			log.info("Update available, level = "+ server.getUpdateVersion());
			LinearLayout availLayout = (LinearLayout)inflater.inflate(R.layout.software_updates_avail, null);
			loutContent.addView(availLayout);
			View updateButton = availLayout.findViewById(R.id.btnUpdate);

			String title;
			boolean serverUpdate = true;
			// The title names a camera update when the server has a firmware plugin and a server
			// update otherwise, and only the camera case keeps the button visible.
			if (server.hasFirmwarePlugin()) {
				title = this.getString(R.string.vUpdates_txtCameraUpdateAvailable, server.getName());
				serverUpdate = false;
			} else {
				title = this.getString(R.string.vUpdates_txtServerUpdateAvailable, server.getName());
			}
			((TextView)findViewById(R.id.titleText)).setText(title);
			String vCurrent = this.getString(R.string.vUpdates_txtCurrent, server.getTitle());
			String vAvail = this.getString(R.string.vUpdates_txtAvailable, server.getAvailableVersion());
			((TextView)findViewById(R.id.txtCurrentVersion)).setText(vCurrent);
			((TextView)findViewById(R.id.txtNewVersion)).setText(vAvail);

			// Server updates show only the versions: the warning and the update button are hidden,
			// though the button still gets its click listener.
			if (serverUpdate) {
				availLayout.findViewById(R.id.txtWarning).setVisibility(View.GONE); // Это просто убирает блок с предупреждением
				updateButton.setVisibility(View.GONE);
			}

			updateButton.setOnClickListener(new SoftwareUpdatesClickListener(this));

		} else {
			TextView txtTitle;
			LinearLayout availLayout = (LinearLayout)inflater.inflate(R.layout.software_updates_up_to_date, null);
			loutContent.addView(availLayout);
			String vCurrent;
			vCurrent = this.getString(R.string.vUpdates_txtVersion, server.getTitle());
			((TextView)findViewById(R.id.txtCurrentVersion)).setText(vCurrent);
			txtTitle = (TextView)findViewById(R.id.txtMain);
			// The up-to-date wording depends on isCameraModel, not on the plugin check used in the
			// update branch.
			if (server.isCameraModel()) {
				txtTitle.setText(this.getString(R.string.vUpdates_txtCameraUpToDate));
			} else {
				txtTitle.setText(this.getString(R.string.vUpdates_txtServerUpToDate));
			}
		}

		// Each view is looked up again and null-checked, so a view that the inflated layout does
		// not contain is skipped without error.
		Typeface rr = TypefaceUtils.getRobotoRegular( this );
		TextView txtTmp = ((TextView)findViewById(R.id.txtMain));
		if (txtTmp != null) {
			txtTmp.setTypeface(rr);
		}
		txtTmp = ((TextView)findViewById(R.id.txtCurrentVersion));
		if (txtTmp != null) {
			txtTmp.setTypeface(rr);
		}
		txtTmp = ((TextView)findViewById(R.id.txtNewVersion));
		if (txtTmp != null) {
			txtTmp.setTypeface(rr);
		}
		txtTmp = ((TextView)findViewById(R.id.titleText));
		if (txtTmp != null) {
			txtTmp.setTypeface(rr);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.back_button_only_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		boolean result;
		switch ( item.getItemId() ) {
			case android.R.id.home:
				onBackPressed();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onStart() {
		super.onStart();
		log.info( null );
		// Paired with the stop call in onStop.
		AppUtils.startFlurrySession(this);
	}

	@Override
	protected void onStop() {
		log.info( null );
		super.onStop();
		AppUtils.stopFlurrySession(this);
	}
}
