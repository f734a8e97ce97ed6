package com.zentarix.client.ui;

import android.content.Intent;
import android.view.View;

/**
 * User 'Restore password' screen opener
 */
final class LoginResetPasswordListener   implements View.OnClickListener {

    /** The controller */
    final LoginController controller;

    /**
     * Constructs listener for Restore password button
     * @param controller caller instance
     */
    LoginResetPasswordListener(final LoginController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(final View v) {
        // Start Reset password screen
        final Intent i = new Intent(controller, ResetPasswordController.class);
        // The controller is the Activity, so it is both the Intent's context and the one launching
        // the Reset password screen.
        controller.startActivity(i);
    }
}
