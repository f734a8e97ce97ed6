/*
 * Snapshot button of the player: a click hands the work to PlayerController's takeSnapshot with
 * the controller it holds.
 */
package com.zentarix.client.ui;

import android.view.View;

final class SnapshotClickListener implements View.OnClickListener {
    final PlayerController controller;

    SnapshotClickListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        PlayerController.takeSnapshot(this.controller);
    }
}
