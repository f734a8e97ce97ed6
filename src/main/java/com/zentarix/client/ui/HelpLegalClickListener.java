package com.zentarix.client.ui;

import android.content.Intent;
import android.view.View;

/**
 * Help 'Legal' screen opener
 */
final class HelpLegalClickListener implements View.OnClickListener {

    /** The controller */
    final HelpController controller;

    /**
     * Constructs listener for Legal button
     * @param controller caller instance
     */
    HelpLegalClickListener(final HelpController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(final View view) {
        // Start Legal screen
        final Intent i = new Intent(controller, LegalController.class);
        // The controller is the Activity, so it is both the Intent's context and the one launching
        // the Legal screen.
        controller.startActivity(i);
    }
}
