package com.zentarix.client.ui;

import android.view.View;

/**
 * Dismisses {@link NoHoloAlertDialog} when clicked
 */
final class AlertDialogCancelListener implements android.view.View.OnClickListener {

    /** The dialog */
    final NoHoloAlertDialog dialog;

    /**
     * Constructs listener for OK button of {@link NoHoloAlertDialog}
     * @param dialog {@link NoHoloAlertDialog} instance
     */
    AlertDialogCancelListener(final NoHoloAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Uses cancel rather than dismiss, so any cancel listener on the dialog also fires.
        dialog.cancel();
    }
}
