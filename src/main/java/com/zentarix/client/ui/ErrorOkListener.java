/*
 * Closes the ErrorController activity with RESULT_OK, setting the result before finish so the
 * starting activity receives it.
 */
package com.zentarix.client.ui;

import android.app.Activity;
import android.view.View;

final class ErrorOkListener implements View.OnClickListener {

	@Override
	public final void onClick(View v) {
		errorController.setResult(Activity.RESULT_OK);
		errorController.finish();
	}

	ErrorOkListener(ErrorController errorController) {
		this.errorController = errorController;
	}
	
	final ErrorController errorController;
}
