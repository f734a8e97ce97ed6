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
        // Switches to the add-user mode.
        controller.showMode(1, false);
    }
}
