/*
 * Closes an error dialog and, only when built with mode 1, reopens renaming through the settings
 * controller; any other mode just closes the dialog.
 */
package com.zentarix.client.ui;

import android.content.DialogInterface;

final class ErrorDismissListener implements DialogInterface.OnClickListener {

    final CameraSettingsController controller;
    final int choice;

    ErrorDismissListener(CameraSettingsController cont, int mode) {
        controller = cont;
        choice = mode;
    }

    @Override
    public final void onClick(DialogInterface d, int b) {
        d.cancel();
        switch (choice) {
            case 1:
                CameraSettingsController.startRename(controller);
        }
    }
}
