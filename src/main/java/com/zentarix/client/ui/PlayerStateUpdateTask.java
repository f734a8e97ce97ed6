/*
 * Copies four status flags of the server and camera under cameraLock. It then calls
 * PlayerController.updateCameraState only when one of them differs from the controller's cached
 * copy. The cloud-recording state is refreshed on every run.
 */
package com.zentarix.client.ui;

import com.zentarix.client.model.VideoServer;

final class PlayerStateUpdateTask implements Runnable {
    final PlayerController controller;
    final VideoServer server;

    PlayerStateUpdateTask(PlayerController controller, VideoServer server) {
        this.controller = controller;
        this.server = server;
    }

    public final void run() {
        boolean hasLogin;
        boolean online;
        boolean cameraOnline;
        boolean cameraReady;
        synchronized(this.controller.cameraLock) {
            // hasLogin holds server.hasUpdate and is compared with updateAvailable.
            hasLogin = this.server.hasUpdate();
            online = this.server.isOnline();
            cameraOnline = this.controller.camera.isOnline();
            cameraReady = this.controller.camera.isReady();
        }

        // Unchanged flags skip the update, so repeated runs do not redraw the same state.
        if(hasLogin != this.controller.updateAvailable || online != this.controller.serverOnline || cameraOnline != this.controller.cameraOnline || cameraReady != this.controller.cameraReady) {
            PlayerController.updateCameraState(this.controller, hasLogin, online, cameraOnline, cameraReady);
        }

        this.controller.updateCloudRecordingState();
    }
}
