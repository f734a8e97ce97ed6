package com.zentarix.client.ui;

import android.content.DialogInterface;

/**
 * Performs logout when clicked
 */
final class LogoutConfirmListener implements DialogInterface.OnClickListener {
    /** The helper */
    final LogoutHelper helper;

    /**
     * Constructs listener for Yes button of logout confirmation dialog
     * @param helper parent helper instance
     */
    LogoutConfirmListener(final LogoutHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Runs the logout for this helper. Because the dialog path is never immediate, the GCM
        // unregistration may run.
        helper.logout();
    }
}
