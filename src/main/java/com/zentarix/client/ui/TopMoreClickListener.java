/*
 * More button of the player's top bar: a click asks PlayerController to expand the top buttons,
 * the reverse of TopLessClickListener.
 */
package com.zentarix.client.ui;

import android.view.View;

final class TopMoreClickListener implements View.OnClickListener {
    final PlayerController controller;

    TopMoreClickListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        PlayerController.expandTopButtons(this.controller);
    }
}
