/*
 * Click handler that opens PushToTalkController for the current camera, passing the session id,
 * server, camera and its local flag.
 */
package com.zentarix.client.ui;

import android.content.Intent;
import android.view.View;

final class PushToTalkClickListener implements View.OnClickListener {
    final PlayerController controller;

    PushToTalkClickListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        // The stream is kept over the coming onPause and its sound muted while the talk screen is up.
        PlayerController.markLaunchingSubActivity(this.controller);
        PlayerController.muteSound(this.controller);
        Intent intent = new Intent(this.controller, PushToTalkController.class);
        intent.putExtra("sessionId", this.controller.sessionId);
        intent.putExtra("server", this.controller.server);
        // camera is read under cameraLock, the lock SoftwareUpdateDialogClickListener also holds
        // when reading it; cameraIsLocal is read without the lock.
        synchronized (this.controller.cameraLock) {
            intent.putExtra("camera", this.controller.camera);
        }
        intent.putExtra("cameraIsLocal", this.controller.cameraIsLocal);
        this.controller.startActivity(intent);
    }
}
