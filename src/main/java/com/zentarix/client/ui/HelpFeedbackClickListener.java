package com.zentarix.client.ui;

import android.content.Intent;
import android.view.View;

/**
 * Help 'Feedback form' screen opener
 */
final class HelpFeedbackClickListener implements View.OnClickListener {

    /** The controller */
    final HelpController controller;

    /**
     * Constructs listener for Feedback button
     * @param controller caller instance
     */
    HelpFeedbackClickListener(final HelpController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(final View view) {
        // Start FeedbackForm screen
        final Intent i = new Intent(controller, FeedbackController.class);
        // The controller is the Activity, so it is both the Intent's context and the one launching
        // the Feedback screen.
        controller.startActivity(i);
    }
}
