/*
 * Zoom-out button of the player: a click calls the timeline's scrollByStep with false;
 * ZoomInClickListener passes true.
 */
package com.zentarix.client.ui;

import android.view.View;

final class ZoomOutClickListener implements View.OnClickListener {
    final PlayerController controller;

    ZoomOutClickListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        this.controller.timeline.scrollByStep(false);
    }
}
