/*
 * Dialog button handler that cancels the dialog and opens SoftwareUpdatesController with the
 * server, camera, update flag and local flag.
 */
package com.zentarix.client.ui;

import android.content.DialogInterface;
import android.content.Intent;

final class SoftwareUpdateDialogClickListener implements DialogInterface.OnClickListener {
    final PlayerController controller;

    SoftwareUpdateDialogClickListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(DialogInterface dialog, int blah) {
        dialog.cancel();
        Intent intent = new Intent(this.controller, SoftwareUpdatesController.class);
        intent.putExtra("server", this.controller.server);
        // camera and updateAvailable are read together while holding cameraLock; cameraIsLocal is
        // read outside the lock.
        synchronized (this.controller.cameraLock) {
            intent.putExtra("camera", this.controller.camera);
            intent.putExtra("updateAvailable", this.controller.updateAvailable);
        }
        intent.putExtra("cameraIsLocal", this.controller.cameraIsLocal);
        this.controller.startActivity(intent);
    }
}
