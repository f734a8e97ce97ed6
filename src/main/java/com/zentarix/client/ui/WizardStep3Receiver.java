/*
 * Broadcast receiver for the wizard's third step. It hands the ip, status and reqError extras of
 * each non-null intent to the controller's handleResult.
 */
package com.zentarix.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class WizardStep3Receiver extends BroadcastReceiver {

    /**
     * Контроллер.
     */
    private final WizardStep3Controller controller;

    /**
     * Констуртор.
     * @param aController Контроллер.
     */
    WizardStep3Receiver(final WizardStep3Controller aController) {
        super();
        this.controller = aController;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent != null) {
            // A missing ip extra arrives as null and missing numbers as 0. The log line after it
            // prints the controller's fields, not these raw extras.
            this.controller.handleResult(intent.getStringExtra("ip"), intent.getIntExtra("status", 0),
                    intent.getIntExtra("reqError", 0));
            this.controller.log.debug(String.format("Received notification: ip = %s, status = %d, error = %d", this.controller.ip,
                    this.controller.status, this.controller.reqError));
        }
    }
}
