/*
 * Starts camera renaming on click through the controller's static startRename, the same entry
 * ErrorDismissListener uses in mode 1.
 */
package com.zentarix.client.ui;

import android.view.View;

final class RenameClickListener implements View.OnClickListener {
    final CameraSettingsController controller;
    RenameClickListener(CameraSettingsController controller) { this.controller = controller; }
    @Override
    public final void onClick(View v) {
        CameraSettingsController.startRename(controller);
    }
}
