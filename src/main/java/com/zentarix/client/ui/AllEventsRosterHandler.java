/*
 * Takes roster messages posted for the all-events list, clears the controller's loading flag, and
 * publishes a non-null roster as the application-wide roster on the thread that created the
 * handler.
 */
package com.zentarix.client.ui;

import android.os.Handler;
import android.os.Message;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.model.ObjectsRoster;

final class AllEventsRosterHandler extends Handler {
    /**
     * Контроллер.
     */
    private final AllEventsListController controller;

    /**
     * Конструктор.
     * @param aController Контроллер.
     */
    AllEventsRosterHandler(final AllEventsListController aController) {
        super();
        this.controller = aController;
    }

    @Override
    public void handleMessage(Message msg) {
        // Cleared before the null check, so a message without a roster still ends the loading
        // state.
        this.controller.loadingInProgress = false;

        final ObjectsRoster roster = (ObjectsRoster) msg.obj;
        if (roster != null) {
            this.controller.log.debug("new roster with objects count: " + roster.size());
            ZentaRixApplication.setRoster(roster);
        }
    }
}
