/*
 * Alert button listener for the reset-password screen that cancels the dialog and, when built with
 * finishOnCancel true, also closes the screen.
 */
package com.zentarix.client.ui;

import android.content.DialogInterface;

/**
 * Alert dialogue listener for ResetPasswordController.
 */
final class ResetPasswordCancelListener implements DialogInterface.OnClickListener {
    private final ResetPasswordController controller;
    private final boolean finishOnCancel;

    ResetPasswordCancelListener(ResetPasswordController controller, boolean finishOnCancel) {
        this.controller = controller;
        this.finishOnCancel = finishOnCancel;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The dialog is cancelled before the activity finishes.
        dialog.cancel();
        if (finishOnCancel) {
            controller.finish();
        }
    }
}
