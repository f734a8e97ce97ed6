/*
 * Click handler that enables the controller's timeline again by calling setEnabled(true) on it.
 */
package com.zentarix.client.ui;

import android.view.View;

final class SoundOnClickListener implements View.OnClickListener {
    final PlayerController controller;

    SoundOnClickListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        this.controller.timeline.setEnabled(true);
    }
}
