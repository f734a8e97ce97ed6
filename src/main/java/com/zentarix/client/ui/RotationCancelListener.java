/*
 * Cancel button for a rotation settings dialog: it cancels the dialog and nothing else happens,
 * since index is fixed at 0 and the switch on it has only a default branch.
 */
package com.zentarix.client.ui;

import android.content.DialogInterface;

/**
 * Cancel button listener.
 */
final class RotationCancelListener implements DialogInterface.OnClickListener {
    final RotationSettingsController controller;
    final int index;

    RotationCancelListener(RotationSettingsController controller) {
        this.controller = controller;
        index = 0;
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
