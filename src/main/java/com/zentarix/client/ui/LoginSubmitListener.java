package com.zentarix.client.ui;

import android.view.View;

/**
 * Perform login action when 'Go' button pressed
 */
final class LoginSubmitListener implements android.view.View.OnClickListener {

    /** The controller */
    final LoginController controller;

    /**
     * Constructs listener for Go button
     * @param controller caller instance
     */
    LoginSubmitListener(final LoginController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        // Same action as pressing Enter in LoginKeyListener.
        LoginController.submitLogin(controller);
    }
}
