package com.zentarix.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

/**
 * Error view controller.
 * 
 * Its main task is:
 * 
 * - Displaying an error message
 */
public class ErrorController extends Activity {
	private static final Logger log = Logger.getLogger(ErrorController.class);
	
	private ErrorDescription error = null;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		return; // Back navigation is disabled on this screen
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log.trace(null);
		setContentView(R.layout.error);
		
		/*
		 * Fill in the error information, if any.
		 */
		Bundle extras = getIntent().getExtras();
		// With no extras at all, the layout's own texts stay. With extras but no reqError, the
		// screen fails at once with IllegalArgumentException.
		if (extras != null) {
			error = extras.getParcelable("reqError");
			
			if (error == null) {
				throw new IllegalArgumentException("No error supplied!");
			}
			
			TextView view = (TextView) findViewById(R.id.txtErrorHeader);
			// An empty heading leaves the header text from the layout in place.
			if (!error.getHeading().equals("")) {
				view.setText(error.getHeading());
			}
			
			view = (TextView) findViewById(R.id.txtErrorMessage);
			view.setText(error.getMessage());
		}
		
		/*
		 * Add Ok button handler.
		 */
		Button btn = (Button) findViewById(R.id.btnOk);
		btn.setOnClickListener(new ErrorOkListener(this));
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
