/*
 * Click handler whose onClick is empty, so a click on a view holding it leads to no action.
 */
package com.zentarix.client.ui;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    final PlayerController controller;

    NoOpClickListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
    }
}
