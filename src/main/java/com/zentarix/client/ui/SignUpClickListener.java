/*
 * Sign-up button handler that starts sign-up when the terms toggle is checked. Otherwise it blinks
 * the toggle to draw attention to it.
 */
package com.zentarix.client.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

final class SignUpClickListener implements View.OnClickListener {
	final SignUpController controller;

	SignUpClickListener(SignUpController controller) {
		this.controller = controller;
	}

	public final void onClick(View view) {
		if (controller.termsToggle.isChecked()) {
			SignUpController.signUp(controller);
			return;
		}
		Animation animation = new AlphaAnimation(1.0F, 0.2F);
		animation.setDuration(250L);
		animation.setInterpolator(new LinearInterpolator());
		// Six repeats in reverse mode give seven 250 ms passes, alternating between full and 0.2
		// alpha, for 1.75 seconds in all.
		animation.setRepeatCount(6);
		animation.setRepeatMode(Animation.REVERSE);
		controller.termsToggle.startAnimation(animation);
	}
}
