package com.zentarix.client.ui;

import android.content.Intent;
import android.view.View;

/**
 * Help 'Tutorial' screen opener
 */
final class HelpTutorialClickListener implements View.OnClickListener {

    /** The controller */
    final HelpController controller;

    /**
     * Constructs listener for Tutorial button
     * @param controller caller instance
     */
    HelpTutorialClickListener(final HelpController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(final View view) {
        // Start Tutorial screen
        final Intent i = new Intent(controller, TutorialController.class);
        // The controller is the Activity, so it is both the Intent's context and the one launching
        // the Tutorial screen.
        controller.startActivity(i);
    }
}
