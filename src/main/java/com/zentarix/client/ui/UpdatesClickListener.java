/*
 * Opens the software updates screen, passing server, camera, cameraIsLocal and updateAvailable
 * under extras of the same names. The values are read at click time, not when the listener was
 * built.
 */
package com.zentarix.client.ui;

import android.content.Intent;
import android.view.View;

final class UpdatesClickListener implements View.OnClickListener {
    final CameraSettingsController controller;
    UpdatesClickListener(CameraSettingsController controller) { this.controller = controller; }
    @Override
    public final void onClick(View v) {
        final Intent intent = new Intent(controller, SoftwareUpdatesController.class);

        intent.putExtra("server", controller.server);
        intent.putExtra("camera", controller.camera);
        intent.putExtra("cameraIsLocal", controller.cameraIsLocal);
        intent.putExtra("updateAvailable", controller.updateAvailable);

        controller.startActivity(intent);
    }
}
