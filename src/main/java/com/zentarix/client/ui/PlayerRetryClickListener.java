/*
 * Click handler whose only action is to call updateControlsVisibility on the controller.
 */
package com.zentarix.client.ui;

import android.view.View;

final class PlayerRetryClickListener implements View.OnClickListener {
    final PlayerController controller;

    PlayerRetryClickListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        this.controller.updateControlsVisibility();
    }
}
