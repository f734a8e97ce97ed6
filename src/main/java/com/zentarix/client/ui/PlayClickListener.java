/*
 * Click handler that resumes playback, then sends message 1 to mainHandler, the play state in
 * PlayerStateHandler's numbering.
 */
package com.zentarix.client.ui;

import android.view.View;

final class PlayClickListener implements View.OnClickListener {
    final PlayerController controller;

    PlayClickListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        PlayerController.resumePlayback(this.controller);
        this.controller.mainHandler.sendEmptyMessage(1);
    }
}
