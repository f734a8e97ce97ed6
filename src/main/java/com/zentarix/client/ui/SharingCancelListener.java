/*
 * Cancel button for a sharing dialog: it cancels the dialog and nothing else happens, since index
 * is fixed at 2 and the switch on it has only a default branch.
 */
package com.zentarix.client.ui;

import android.content.DialogInterface;

/**
 * Cancel button listener.
 */
final class SharingCancelListener implements DialogInterface.OnClickListener {
    final SharingController controller;
    final int index;

    SharingCancelListener(SharingController controller) {
        this.controller = controller;
        index = 2;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        switch (index) {
        default:
            break;
        }
    }
}
