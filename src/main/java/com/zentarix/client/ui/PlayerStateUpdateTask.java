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
        boolean starred;
        boolean archived;
        // The four flags are read together under cameraLock and compared outside it.
        synchronized(this.controller.cameraLock) {
            hasLogin = this.server.hasLogin();
            online = this.server.isOnline();
            starred = this.controller.camera.isStarred();
            archived = this.controller.camera.isArchived();
        }

        // updateOnlineState runs only when a flag differs from the cached controller fields;
        // refreshControls runs every time.
        if(hasLogin != this.controller.updateAvailable || online != this.controller.serverOnline || starred != this.controller.cameraOnline || archived != this.controller.cameraReady) {
            PlayerController.updateCameraState(this.controller, hasLogin, online, starred, archived);
        }

        this.controller.updateCloudRecordingState();
    }
}
