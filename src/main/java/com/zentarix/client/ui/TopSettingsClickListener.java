package com.zentarix.client.ui;

import android.view.View;
import com.zentarix.client.services.ServiceType;

final class TopSettingsClickListener implements View.OnClickListener {
    final PlayerController controller;

    TopSettingsClickListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        // One cancelled load of the IR LED settings is retried (see onActivityResult code 1).
        this.controller.irLedRetries = 1;
        this.controller.requestWithProgress(ServiceType.SERVICE_GET_IR_LED_SETTINGS, 1);
    }
}
