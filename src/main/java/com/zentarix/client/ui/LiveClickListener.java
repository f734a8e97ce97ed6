package com.zentarix.client.ui;

import android.view.View;

final class LiveClickListener implements View.OnClickListener {
    final PlayerController controller;

    LiveClickListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        // Back to live: the requested archive time is dropped and the live stream requested.
        PlayerController.clearRequestedTime(this.controller);
        PlayerController.switchMode(this.controller, PlayerMode.MODE_LIVE);
        this.controller.requestVideoStream();
    }
}
