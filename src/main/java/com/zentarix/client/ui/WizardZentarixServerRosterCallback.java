/*
 * Handles roster responses for the server wizard. A non-null roster goes to onRosterUpdated, a
 * logical error restarts the app at the login screen, and a protocol error with code 500 or above
 * is logged.
 */
package com.zentarix.client.ui;

import android.os.Bundle;

import com.zentarix.client.model.ErrorCode;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.ObjectsRoster;

final class WizardZentarixServerRosterCallback implements RequestCallback {

    /**
     * Контроллер.
     */
    private final WizardZentarixServerController controller;

    /**
     * Конструктор.
     * @param aController Контроллер.
     */
    WizardZentarixServerRosterCallback(final WizardZentarixServerController aController) {
        this.controller = aController;
    }

    @Override
    public void onResult(final Long tag, final boolean success, final Bundle result) {
        if (success) {
            this.controller.log.debug("A new roster has arrived!");

            final ObjectsRoster roster = result.getParcelable("reqResult");
            if (roster != null) {
                this.controller.onRosterUpdated(roster);
            } else {
                this.controller.log.error("null object roster arrived - this should not happen");
            }
        } else {
            // A null result is replaced by a default ErrorDescription, whose type then decides
            // which branch runs.
            final ErrorDescription errorDescription = result == null ? new ErrorDescription() : (ErrorDescription) result.getParcelable("reqError");

            if (errorDescription.getType() == ErrorCode.ERR_LOGICAL) {
                LogoutHelper.restartToLogin(this.controller, null, null);
            } else if (errorDescription.getType() == ErrorCode.ERR_PROTOCOL && errorDescription.getCode() >= 500) {
                // Only protocol codes of 500 and above reach here: for example, 503 is logged and
                // 404 is not. Other failure types pass without any log line.
                this.controller.log.error(String.format("Roster update returned HTTP error: %d", errorDescription.getCode()));
            }
        }

    }
}
