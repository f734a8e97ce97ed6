/*
 * Result callback for the fourth step's roster requests. While the controller's rosterUpdating
 * flag is set, a successful roster is posted to updateHandler and a failure's ErrorDescription
 * goes to handleRosterError; otherwise the response is logged and dropped.
 */
package com.zentarix.client.ui;

import android.os.Bundle;
import android.os.Message;

import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.ObjectsRoster;

final class WizardStep4RosterCallback implements RequestCallback {
    /**
     * Контроллер.
     */
    private final WizardStep4Controller controller;

    /**
     * Конструктор.
     * @param aController Контроллер.
     */
    WizardStep4RosterCallback(final WizardStep4Controller aController) {
        this.controller = aController;
    }

    @Override
    public void onResult(final Long tag, final boolean success, final Bundle result) {
        // Responses that arrive after observation has stopped are dropped here, so neither the
        // handler nor the error path runs for them.
        if (!this.controller.rosterUpdating.get()) {
            this.controller.log.warning("Got roster response when not observing; ignore");
            return;
        }

        if (success) {
            this.controller.log.debug("");
            final ObjectsRoster roster = result.getParcelable("reqResult");

            final Message message = Message.obtain(this.controller.updateHandler, 0, roster);
            this.controller.updateHandler.sendMessage(message);
        } else {
            final ErrorDescription errorDescription = result.getParcelable("reqError");
            this.controller.handleRosterError(errorDescription);
        }
    }
}
