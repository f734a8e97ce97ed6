/*
 * Handles taps on lullaby song buttons: when ZentaRixApplication.isStartControllerUser() is true
 * it shows the demo alert notice instead of acting, otherwise it passes the tapped view to the
 * controller.
 */
package com.zentarix.client.ui;

import android.view.View;

import com.zentarix.client.ZentaRixApplication;

/**
 * The listener on all lullaby buttons.
 */
final class LullabyClickListener implements View.OnClickListener {

    private final PopupLullabyController controller;

    LullabyClickListener(PopupLullabyController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        if (ZentaRixApplication.isStartControllerUser()) {
            DemoNoticeFactory.createDemoAlertNotice(controller);
        } else {
            PopupLullabyController.onSongClicked(controller, v);
        }
    }
}
