/*
 * Opens the stream-in-background settings screen and passes the controller's current camera under
 * the extra "camera"; the controller serves both as the intent context and as the launcher.
 */
package com.zentarix.client.ui;

import android.content.Intent;
import android.view.View;

final class StreamInBackgroundClickListener implements View.OnClickListener {
    final CameraSettingsController controller;
    StreamInBackgroundClickListener(CameraSettingsController controller) { this.controller = controller; }
    @Override
    public final void onClick(View v) {
        Intent settings = new Intent(controller, StreamInBgSettingsController.class);
        settings.putExtra("camera", controller.camera);
        controller.startActivity(settings);
    }
}
