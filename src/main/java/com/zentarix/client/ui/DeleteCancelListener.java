/*
 * Dialog button handler that just cancels the dialog it was pressed in, whichever button it was,
 * leaving the camera untouched.
 */
package com.zentarix.client.ui;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener {
    final CameraSettingsController controller;
    DeleteCancelListener(CameraSettingsController controller) { this.controller = controller; }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
