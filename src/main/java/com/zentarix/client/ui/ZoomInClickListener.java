/*
 * Zoom-in button of the player: a click calls the timeline's scrollByStep with true;
 * ZoomOutClickListener passes false.
 */
package com.zentarix.client.ui;

import android.view.View;

final class ZoomInClickListener implements View.OnClickListener {
    final PlayerController controller;

    ZoomInClickListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        this.controller.timeline.scrollByStep(true);
    }
}
