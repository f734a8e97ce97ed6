/*
 * Keeps a PlayerController reference, but its click handler is empty, so a bottom-panel click
 * changes nothing.
 */
package com.zentarix.client.ui;

import android.view.View;

final class BottomPanelClickListener implements View.OnClickListener {
    final PlayerController controller;

    BottomPanelClickListener(PlayerController controller) {
        this.controller = controller;
    }

    public final void onClick(View view) {
    }
}
