package com.zentarix.client.ui;

import android.content.DialogInterface;

/**
 * Dismisses logout confirmation dialog when clicked
 */
final class LogoutCancelListener implements DialogInterface.OnClickListener  {

    /** The helper */
    final LogoutHelper helper;

    /**
     * Constructs listener for No button of logout confirmation dialog
     * @param helper parent helper instance
     */
    LogoutCancelListener(final LogoutHelper helper) {
        this.helper = helper;
    }


    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Cancelling leaves the session untouched. No logout is performed.
        dialog.cancel();
    }
}
