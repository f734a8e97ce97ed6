/*
 * Exit-fullscreen button of the player: a click asks PlayerController for its normal layout, the
 * reverse of FullscreenClickListener.
 */
package com.zentarix.client.ui;

import android.view.View;

final class SmallscreenClickListener implements View.OnClickListener {
    final PlayerController controller;

    SmallscreenClickListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        this.controller.setFullscreen(false);
    }
}
