package com.zentarix.client.ui;

import android.view.View;

/**
 * Click listener that switches the sharing mode.
 */
final class SharingClickListener implements View.OnClickListener {
    final SharingController controller;

    SharingClickListener(SharingController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // Switches with mode value 1.
        SharingController.switchMode(controller, 1);
    }
}
