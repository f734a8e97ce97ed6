/*
 * Click on the player view: shows or hides the video controls, as VideoTouchListener does for
 * touches on the surface.
 */
package com.zentarix.client.ui;

import android.view.View;

final class PlayerClickListener implements View.OnClickListener {
    final PlayerController controller;

    PlayerClickListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        this.controller.toggleVideoControls();
    }
}
