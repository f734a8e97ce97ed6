/*
 * Opens the all-events list from the popup menu and then closes the menu with RESULT_CANCELED, so
 * the caller gets no result while the new screen takes over.
 */
package com.zentarix.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * All events button listener.
 */
final class MenuAllEventsListener implements View.OnClickListener {
    private final PopupMenuController controller;

    MenuAllEventsListener(PopupMenuController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(controller, AllEventsListController.class);
        controller.startActivity(intent);
        controller.setResult(Activity.RESULT_CANCELED);
        controller.finish();
    }
}
