/*
 * Stores the tariff roster from a successful request and passes it to checkTariffs. Failed
 * requests are only logged, never closing the activity, which is unlike the roster callback.
 */
package com.zentarix.client.ui;

import android.os.Bundle;

import com.zentarix.client.model.ErrorCode;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.ObjectsRoster;

final class TariffsRequestCallback implements RequestCallback {
    final PlayerController controller;

    TariffsRequestCallback(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onResult(Long requestId, boolean success, Bundle data) {
        if(success) {
            // tariffRoster is replaced and checked while tariffLock is held. This runs on the
            // request's thread, so the proposals are posted to the main thread by checkTariffs.
            synchronized(controller.tariffLock) {
                controller.tariffRoster = (ObjectsRoster)data.getParcelable("reqResult");
                if(controller.tariffRoster != null) {
                    // For example, it logs "3 tariffs received" when size returns 3.
                    controller.log.debug(controller.tariffRoster.size() + " tariffs received");
                    PlayerController.checkTariffs(controller);
                } else {
                    // A missing roster leaves tariffRoster null, and checkTariffs is skipped.
                    controller.log.debug("no tariffs received");
                }
            }
        } else {
            ErrorDescription description;
            if(data == null) {
                // With no data, a default ErrorDescription supplies the type checked below.
                description = new ErrorDescription();
            } else {
                description = (ErrorDescription)data.getParcelable("reqError");
            }

            if(description.getType() == ErrorCode.ERR_LOGICAL) {
                controller.log.error(String.format("tariffs request returned error: %d", new Object[]{Integer.valueOf(description.getCode())}));
            } else if(description.getType() == ErrorCode.ERR_PROTOCOL) {
                // Protocol errors below 500 are dropped silently.
                if(description.getCode() >= 500) {
                    controller.log.error(String.format("tariffs request returned HTTP error: %d", new Object[]{Integer.valueOf(description.getCode())}));
                }
            }
        }

    }
}
