/*
 * Screen for asking the server to reset the password of an entered email address. requestPassword
 * reads and checks the input and starts a SERVICE_REQUEST_PASSWORD request through ServiceManager.
 * It then opens ProgressController for a result under requestPasswordResetResult. onActivityResult
 * turns that result into a dialog that quotes the address saved in email. showErrorDialog builds
 * every message box and passes isSuccess on to ResetPasswordCancelListener.
 */
package com.zentarix.client.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;

import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.services.RequestService;
import com.zentarix.client.services.ServiceManager;
import com.zentarix.client.services.ServiceType;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.client.widget.InputItem;
import com.zentarix.insighthd.R;

public class ResetPasswordController extends ActionBarActivity {
	private static final Logger log = Logger.getLogger(ResetPasswordController.class);

	/**
	 * Request code for the progress screen; onActivityResult matches it as a switch case.
	 */
	private final int requestPasswordResetResult = 0x00;

	InputItem emailInput;
	Button requestButton;
	/**
	 * Last submitted address, kept so that the result dialogs can quote it after the progress
	 * screen returns.
	 */
	String email;

	static void requestPassword(ResetPasswordController controller) {
		// The text is stored before it is checked, so the empty and invalid branches below test
		// the same value.
		controller.email = controller.emailInput.getText().toString();
		if (AppUtils.isValidEmail(controller.email)) {
			String email = controller.email;
			Bundle extras = new Bundle();
			extras.putString("login", email);
			Long requestId = ServiceManager.getInstance().startRequest(
					ServiceType.SERVICE_REQUEST_PASSWORD, extras);
			// When no request could be started, no progress screen or dialog is shown.
			if (requestId != RequestService.NO_ID) {
				Intent intent = new Intent(controller, ProgressController.class);
				// Starts the progress screen with cancel set to false.
				intent.putExtra("cancel", false);
				intent.putExtra("reqId", requestId);
				controller.startActivityForResult(intent, controller.requestPasswordResetResult);
			}
		} else if (controller.email.equals("")) {
			controller.showErrorDialog(controller.getString(R.string.errTitleEmptyEmail),
					controller.getString(R.string.errMsgEmptyEmail), false);
		} else {
			controller.showErrorDialog(controller.getString(R.string.errTitleInvalidEmail),
					controller.getString(R.string.errMsgInvalidEmail), false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case requestPasswordResetResult:
			if (resultCode == RESULT_OK) {
				String message = String.format(
						getString(R.string.vResetPassword_txtPasswordWasSent),
						email);
				// Success reuses the error dialog with an empty title and isSuccess set to true.
				showErrorDialog("", message, true);
			} else if (resultCode == RESULT_CANCELED && data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					ErrorDescription error = (ErrorDescription) bundle
							.getParcelable("reqError");
					// 10004: the user is not registered
					if ((error != null)
							&& (error.getCode() == 10004)) {
						String title = getString(R.string.errTitleNotRegistered);
						String message = String.format(
								getString(R.string.errMsgNotRegistered), email);
						showErrorDialog(title, message, false);
					} else {
						// Any error other than 10004, or a missing error, gets the generic
						// reset-failure message.
						String message = getString(R.string.errMsgResettingPassword);
						String title = getString(R.string.errTitleResettingPassword);
						showErrorDialog(title ,message, false);
					}
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Finish activity if return to it is not needed.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		log.debug(null);

		setContentView(R.layout.reset_password);
		AppUtils.lockLandscapeOnTv(this);
		// Orientation is locked before the views below are looked up.
		AppUtils.lockOrientationIfPortraitOnly(this);

		ActionBar bar = getSupportActionBar();
		bar.setDisplayShowHomeEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);

		bar.setTitle(R.string.vResetPassword_txtTitle);

		bar.setIcon(R.drawable.actionbar_appicon);

		emailInput = ((InputItem) findViewById(R.id.edtLogin));
		requestButton = Button.class.cast(findViewById(R.id.btnRequest));
		requestButton.setTypeface(TypefaceUtils.getRobotoRegular(this));

		// Both listeners receive this activity.
		requestButton.setOnClickListener(new ResetPasswordClickListener(this));
		emailInput.addTextWatcher(new PasswordWatcher(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.back_button_only_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		log.debug(null);
	}

 	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onStart() {
		super.onStart();

		log.debug(null);

		// The Flurry session opened here is closed in onStop, so every visible period gets its own
		// session.
		AppUtils.startFlurrySession(this);
	}

	@Override
	protected void onStop() {
		log.debug(null);
		super.onStop();
		AppUtils.stopFlurrySession(this);
	}
	
	private void showErrorDialog(String title, String message, boolean isSuccess) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog cannot be cancelled with the back key, so its single OK button is the only
		// way to close it.
		builder.setTitle(title).setMessage(message).setCancelable(false)
				.setNegativeButton(this.getString(R.string.vError_btnOk),
						new ResetPasswordCancelListener(this, isSuccess));
		AlertDialog alert = builder.create();
		alert.show();
	}
}
