/*
 * Receives the result of a roster request for the all-events list and routes it by outcome. A
 * successful roster goes to the controller's rosterHandler as a message, and a failure's
 * ErrorDescription goes straight to handleRosterError on the calling thread.
 */
package com.zentarix.client.ui;

import android.os.Bundle;
import android.os.Message;

import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.ObjectsRoster;

final class AllEventsRosterCallback implements RequestCallback {

    /**
     * Контроллер.
     */
    private final AllEventsListController controller;

    /**
     * Конструктор.
     * @param controller Контроллер.
     */
    AllEventsRosterCallback(final AllEventsListController controller) {
        this.controller = controller;
    }

    @Override
    public void onResult(final Long tag, final boolean success, final Bundle result) {
        if (success) {
            this.controller.log.debug("AllEvents: success updating roster");
            final ObjectsRoster roster = result.getParcelable("reqResult");

            // Wrapping the roster in a Message (what 0) moves its handling onto the handler's
            // thread. A null roster is still sent, and the handler skips it.
            final Message message = Message.obtain(this.controller.rosterHandler, 0, roster);
            this.controller.rosterHandler.sendMessage(message);
        } else {
            final ErrorDescription errorDescription = result.getParcelable("reqError");
            this.controller.handleRosterError(errorDescription);
        }
    }
}
