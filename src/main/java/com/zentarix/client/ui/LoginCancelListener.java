package com.zentarix.client.ui;

import android.content.DialogInterface;

/**
 * Dismisses LoginController dialog when clicked
 */
final class LoginCancelListener implements  DialogInterface.OnClickListener  {

    /** The controller */
    final LoginController controller;

    /**
     * Constructs listener for OK button of LoginController dialog
     * @param controller parent controller instance
     */
    LoginCancelListener(final LoginController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Cancels the clicked dialog. The controller takes no other action from this button.
        dialog.cancel();
    }
}
