package com.zentarix.client.ui;

import android.view.View;
import com.zentarix.client.services.ServiceType;

final class PlayerLullabyClickListener implements View.OnClickListener {
    final PlayerController controller;

    PlayerLullabyClickListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        // Demo users only get the notice; otherwise the lullaby state is loaded (request code 3).
        if (this.controller.isDemo) {
            this.controller.demoDialog = DemoNoticeFactory.createDemoAlertNotice(this.controller);
        } else {
            PlayerController.requestLullabyState(this.controller, ServiceType.SERVICE_GET_LULLABY);
        }
    }
}
