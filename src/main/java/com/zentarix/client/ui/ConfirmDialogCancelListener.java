package com.zentarix.client.ui;

import android.content.DialogInterface;

/**
 * Dismisses the clicked dialog
 */
final class ConfirmDialogCancelListener implements DialogInterface.OnClickListener {

    /** The owning listener */
    final EventClickListener dialog;

    /**
     * Constructs listener for a dialog button of {@link EventClickListener}
     * @param dialog {@link EventClickListener} instance
     */
    ConfirmDialogCancelListener(final EventClickListener dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The parameter hides the field of the same name, so the dialog that was clicked is the
        // one cancelled.
        dialog.cancel();
    }
}
