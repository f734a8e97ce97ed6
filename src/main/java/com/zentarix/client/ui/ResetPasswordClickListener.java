/*
 * Request button click that starts the password reset through the controller's static
 * requestPassword helper.
 */
package com.zentarix.client.ui;

import android.view.View;

/**
 * Clicking on request button listener.
 */
final class ResetPasswordClickListener implements View.OnClickListener {
    private final ResetPasswordController controller;

    ResetPasswordClickListener(ResetPasswordController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        ResetPasswordController.requestPassword(controller);
    }
}
