/*
 * Fullscreen button of the player: a click asks PlayerController to switch to its fullscreen
 * layout, the reverse of SmallscreenClickListener.
 */
package com.zentarix.client.ui;

import android.view.View;

final class FullscreenClickListener implements View.OnClickListener {
    final PlayerController controller;

    FullscreenClickListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        this.controller.setFullscreen(true);
    }
}
