/*
 * Dialog button listener that dismisses the camera settings alert by cancelling the dialog, which
 * also fires any cancel listener set on that dialog.
 */
package com.zentarix.client.ui;

import android.content.DialogInterface;

/**
 * Camera settings alert cancel button listener.
 */
final class CameraSettingsCancelListener implements DialogInterface.OnClickListener {
    private final PopupCameraSettingsController controller;

    CameraSettingsCancelListener(PopupCameraSettingsController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
