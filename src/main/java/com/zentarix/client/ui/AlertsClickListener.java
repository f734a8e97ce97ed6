package com.zentarix.client.ui;

import android.view.View;
import android.content.Intent;

final class AlertsClickListener implements View.OnClickListener {
    final PlayerController controller;

    AlertsClickListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        // Opens the notification settings of this camera.
        Intent intent = new Intent(this.controller, NotifySettingsController.class);
        intent.putExtra("server", this.controller.server);
        synchronized (this.controller.cameraLock) {
            intent.putExtra("camera", this.controller.camera);
        }
        intent.putExtra("sessionId", this.controller.sessionId);
        this.controller.startActivity(intent);
    }
}
