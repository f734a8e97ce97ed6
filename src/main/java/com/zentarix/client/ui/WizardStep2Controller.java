/*
 * Wi-Fi is checked in onResume each time the screen comes back, and again when Next is pressed.
 * Without a connected Wi-Fi network, a dialog that can't be cancelled offers to go back or to open
 * settings. On Next, with Wi-Fi up and a non-empty camera name, the password and name are saved to
 * the private "qr_wizard" preferences and the next step starts. onCreate uses those saved values
 * to prefill the fields. The SSID, password and name go to WizardStep3Controller as intent extras.
 */
package com.zentarix.client.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.client.widget.InputItem;
import com.zentarix.insighthd.R;

//////////////////////////////////////////////////////////////////////////
// This is the second of camera setup wizard dialogs. It is used to gather
// information about WiFi network, such as SSID and password.

public class WizardStep2Controller extends ActionBarActivity {

	@SuppressWarnings("unused")
	final private Logger log = Logger.forClass(WizardStep2Controller.class);

///////////////////////////////////////////////////////////////////////

	private InputItem passwordItem;

	private InputItem cameraNameItem;
	
///////////////////////////////////////////////////////////////////////

	/**
	 * Checks for WiFi connection and shows the network name, if connected.
	 * @return True if WiFi connection is established, false if not.
	 */
	private boolean checkWifiConnection()  {

		// Stays false unless the Wi-Fi NetworkInfo exists and reports that it is connected.
		boolean bResult = false;

		// Connectivity requirements
		final TextView wifiNameView = (TextView) findViewById(R.id.txtWifiName);

		final ConnectivityManager connManager =
			(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when the device has no Wi-Fi network type; the check below treats that as not
		// connected.
		final NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (wifiInfo != null && wifiInfo.isConnected()) {
			bResult = true;
			wifiNameView.setText(getWifiSsid());
		}
		else {
			wifiNameView.setText(R.string.vSetup2_txtNoWifi);

			// Show emergency exit dialog
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Because the dialog can't be cancelled, Back can't dismiss it, and the user must
			// press one of its two buttons.
			builder
			.setTitle(getString(R.string.vSetup2_txtNoWifiTitle))
			.setMessage(getString(R.string.vSetup2_txtNoWifiMessage))
			.setCancelable(false)
			.setNegativeButton(
					getString(R.string.vSetup1_btnBack), new CamerasListDialogListener(this))
			.setPositiveButton(
					getString(R.string.vSetup2_btnSettings), new WifiSettingsDialogListener(this));

			final AlertDialog alert = builder.create();
			alert.show();		
		}

		return bResult;
	}

	/**
	 * Retrieves current WiFi network SSID. 
	 * @return WiFi network SSID
	 */
	private String getWifiSsid() {

		final WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String result = wifiInfo.getSSID();
		
		// The SSID may be null
		if (result == null) {
			// Null becomes an empty string, so callers always get a string they can use.
			result = "";
		} 
		else 
		// Since API 17 the SSID may be surrounded by quotes
		if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) &&
			result.startsWith("\"") && result.endsWith("\""))
		{
			// Strip the quotes
			result = result.substring(1, result.length() - 1);
		}

		// Quote example: on API 17 or later, an SSID reported as "HomeNet" with surrounding quotes
		// comes back as HomeNet. Below that level the value is returned unchanged.
		return result;
	}

	/**
	 * Retrieves camera name entered in cameraNameItem.
	 * @return Camera name entered by user.
	 */
	private String getCameraName() {
		// Returns the text exactly as typed, so the empty check in onOptionsItemSelected sees the
		// raw input.
		return cameraNameItem.getText().toString();
	}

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

		setContentView(R.layout.wizard_step2);

		AppUtils.lockLandscapeOnTv(this);
		AppUtils.lockOrientationIfPortraitOnly(this);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(R.string.vSetup2_txtStep2);
		actionBar.setIcon(R.drawable.actionbar_appicon);
		

		((TextView) findViewById(R.id.txtComment)).setTypeface(TypefaceUtils.getRobotoRegular(this));
		((TextView) findViewById(R.id.txtWifiName)).setTypeface(TypefaceUtils.getRobotoRegular(this));

		// Keeps the soft keyboard hidden when the screen opens, even though it has input fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		passwordItem = (InputItem) findViewById(R.id.edtPasswd);
		cameraNameItem = (InputItem) findViewById(R.id.edtCamera);
		
		// Holds the values saved by the last successful Next; "" is the default when nothing has
		// been saved yet.
		SharedPreferences prefs = getSharedPreferences("qr_wizard", MODE_PRIVATE);
		String wifiPass = prefs.getString("wifiPass", "");
		passwordItem.setText(wifiPass);
		String name = prefs.getString("cameraName", "");
		cameraNameItem.setText(name);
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
			// If Wi-Fi is down, checkWifiConnection has already shown its dialog, nothing more
			// happens, and the press still counts as handled.
			if (checkWifiConnection()) {
				// Check if we have an empty camera name,
				// this is a no-no.
	
				boolean bResult = true;
	
				final String cameraName = getCameraName();
	
				// An empty name shows a dialog, moves focus to the name field and stops the move
				// to step 3.
				if (cameraName.equals("")) {
					final String title = getString(R.string.vSetup2_titleEmptyName);
	
					final String message = getString(R.string.vSetup2_msgEmptyName);
	
					final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	
					builder
					.setTitle(title)
					.setMessage(message)
					.setCancelable(false)
					.setNegativeButton(getString(R.string.vError_btnOk), new WizardStep2CancelDialogListener(this));
	
					final AlertDialog alert = builder.create();
					alert.show();		
	
					cameraNameItem.requestFocus();
					bResult = false;
				}
	
				// Launch step 3 if everything is ok.
	
				if (bResult) {
				
					final String wifiName = getWifiSsid();
					final String wifiPass = passwordItem.getText().toString();
					final String cameraName1 = getCameraName();
									
					// Saving last state
					SharedPreferences prefs = getSharedPreferences("qr_wizard", MODE_PRIVATE);
					SharedPreferences.Editor edit = prefs.edit();
					edit.putString("wifiPass", wifiPass);
					edit.putString("cameraName", cameraName1);
					// commit writes synchronously, so the values are stored before step 3 starts
					// and are there to prefill this screen next time.
					edit.commit();
					
					final Intent intent = new Intent(this, WizardStep3Controller.class);
					intent.putExtra("wifiName", wifiName);
					intent.putExtra("wifiPass", wifiPass);
					// The same three keys must be read by WizardStep3Controller.
					intent.putExtra("cameraName", cameraName1);
					
					startActivity(intent);
				}
			}
			break;
			

		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		log.trace(null);

		// Rechecked on every resume, so a connection made elsewhere, such as in system settings,
		// updates the SSID label when the user returns.
		checkWifiConnection();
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
