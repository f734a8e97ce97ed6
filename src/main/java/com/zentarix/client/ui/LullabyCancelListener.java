/*
 * Seek bar value-change callback that refreshes the lullaby controller's volume label on each
 * change through the controller's static updateVolumeLabel helper.
 */
package com.zentarix.client.ui;

import com.zentarix.client.widget.ValueChangeCallback;

/**
 * Seek bar value change callback.
 */
final class LullabyCancelListener implements ValueChangeCallback {
    private final PopupLullabyController controller;

    LullabyCancelListener(PopupLullabyController controller) {
        this.controller = controller;
    }

    @Override
    public void onValueChanged() {
        PopupLullabyController.updateVolumeLabel(controller);
    }
}
