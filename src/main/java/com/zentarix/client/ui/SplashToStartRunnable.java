/*
 * Posted task that opens StartController and finishes the splash activity, so pressing back does
 * not return to the splash screen.
 */
package com.zentarix.client.ui;

import android.content.Intent;

final class SplashToStartRunnable implements Runnable {
	final SplashActivity activity;
	
	SplashToStartRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		Intent intent = new Intent(this.activity, StartController.class);
		this.activity.startActivity(intent);
		this.activity.finish();
	}
}
