/*
 * Click handler that only asks the settings controller to show its delete dialog; the click itself
 * deletes nothing.
 */
package com.zentarix.client.ui;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
    final CameraSettingsController controller;
    DeleteClickListener(CameraSettingsController controller) { this.controller = controller; }
    @Override
    public final void onClick(View v) {
        CameraSettingsController.showDeleteDialog(controller);
    }
}
