/*
 * Click handler that hides the player controls by calling showControls with false.
 */
package com.zentarix.client.ui;

import android.view.View;

final class HideButtonsClickListener implements View.OnClickListener {
    final PlayerController controller;

    HideButtonsClickListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        PlayerController.showControls(this.controller, false);
    }
}
