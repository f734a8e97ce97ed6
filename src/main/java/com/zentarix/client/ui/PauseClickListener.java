/*
 * Click handler that sends message 2 to mainHandler; in PlayerStateHandler's numbering, 2 is the
 * paused state.
 */
package com.zentarix.client.ui;

import android.view.View;

final class PauseClickListener implements View.OnClickListener {
    final PlayerController controller;

    PauseClickListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        this.controller.mainHandler.sendEmptyMessage(2);
    }
}
