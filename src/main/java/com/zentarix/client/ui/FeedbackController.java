/*
 * Feedback form that stays unsendable until text is typed and then hands the message to a mail
 * chooser. onCreate sets up the action bar and the views and attaches the listeners. sendFeedback
 * appends device, system and app versions to the text, starts the chooser and closes the form.
 */
package com.zentarix.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zentarix.client.util.AppUtils;
import com.zentarix.insighthd.R;

/**
 * Feedback form: the text typed is handed to a mail application together with the device, system
 * and application versions.
 */
public class FeedbackController extends ActionBarActivity {

	EditText feedbackText;
	Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		AppUtils.lockLandscapeOnTv(this);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.vHelp_txtFeedback);
		actionBar.setIcon(R.drawable.actionbar_appicon);

		feedbackText = (EditText) findViewById(R.id.edtFeedback);
		submitButton = (Button) findViewById(R.id.btnSubmit);
		// Starts disabled; the FeedbackTextWatcher attached next gets this activity so it can
		// change that as the user types.
		submitButton.setEnabled(false);
		feedbackText.addTextChangedListener(new FeedbackTextWatcher(this));
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendFeedback();
			}
		});
	}

	void sendFeedback() {
		// The typed text, a blank line, then one line such as "Device, Android 4.4, App 1.2",
		// taken from AppUtils and the app_name string.
		String text = feedbackText.getText().toString() + "\n\n" + AppUtils.getDeviceName()
				+ ", Android " + AppUtils.getOsVersion() + ", " + getString(R.string.app_name)
				+ " " + AppUtils.getAppVersionName(this);
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type narrows the chooser to apps that handle mail.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.vFeedback_txtSubject));
		intent.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(intent, getString(R.string.vHelp_txtFeedback)));
		// The form closes as soon as the chooser is started, so going back does not show the text
		// again.
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's up arrow is handled the same as the back key.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
