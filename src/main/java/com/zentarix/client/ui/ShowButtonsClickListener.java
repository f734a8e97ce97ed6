/*
 * Click handler that brings the player controls back by calling showControls with true.
 */
package com.zentarix.client.ui;

import android.view.View;

final class ShowButtonsClickListener implements View.OnClickListener {
    final PlayerController controller;

    ShowButtonsClickListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        PlayerController.showControls(this.controller, true);
    }
}
