/*
 * Less button of the player's top bar: a click collapses the top buttons, the reverse of
 * TopMoreClickListener.
 */
package com.zentarix.client.ui;

import android.view.View;

final class TopLessClickListener implements View.OnClickListener {
    final PlayerController controller;

    TopLessClickListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        this.controller.collapseTopButtons();
    }
}
