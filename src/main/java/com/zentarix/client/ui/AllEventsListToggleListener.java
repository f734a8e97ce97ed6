/*
 * Reloads the event list on click, but only while the controller's retry button is visible; any
 * other click does nothing.
 */
package com.zentarix.client.ui;

import android.view.View;

final class AllEventsListToggleListener implements View.OnClickListener {
    final AllEventsListController controller;

    AllEventsListToggleListener(AllEventsListController controller) {
        this.controller = controller;
    }

    public final void onClick(View view) {
        if (controller.retryButton.getVisibility() == View.VISIBLE) {
            controller.loadEvents();
        }
    }
}
