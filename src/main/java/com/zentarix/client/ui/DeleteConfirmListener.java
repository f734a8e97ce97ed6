/*
 * Confirms camera deletion from a dialog. The dialog is cancelled first, then the controller's
 * static deleteCamera runs, whatever button index was reported.
 */
package com.zentarix.client.ui;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final CameraSettingsController controller;
    DeleteConfirmListener(CameraSettingsController controller) { this.controller = controller; }
    @Override
    public final void onClick(DialogInterface d, int btn) {
        d.cancel();
        CameraSettingsController.deleteCamera(controller);
    }
}
