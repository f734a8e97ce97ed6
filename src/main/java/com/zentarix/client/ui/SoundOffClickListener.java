/*
 * Click handler that disables the controller's timeline by calling setEnabled(false) on it.
 */
package com.zentarix.client.ui;

import android.view.View;

final class SoundOffClickListener implements View.OnClickListener {
    final PlayerController controller;

    SoundOffClickListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        this.controller.timeline.setEnabled(false);
    }
}
