/*
 * Rotates the preview image whenever the toggle changes position and then refits the preview
 * height.
 */
package com.zentarix.client.ui;

final class RotationToggleListener implements org.honorato.multistatetogglebutton.MultiStateToggleButton.OnValueChangedListener {
    final RotationSettingsController controller;

    RotationToggleListener(RotationSettingsController controller) {
        this.controller = controller;
    }

    @Override
    public void onValueChanged(int position) {
        float toValue = 180 * (float) position;
        // Position 0 rotates from 1 to 0 degrees, position 1 from 179 to 180.
        float fromValue = Math.abs(toValue - 1);
        RotationSettingsController.rotateImage(controller.previewImage, toValue, fromValue);
        RotationSettingsController.fitPreviewHeight(controller);

    }

}
