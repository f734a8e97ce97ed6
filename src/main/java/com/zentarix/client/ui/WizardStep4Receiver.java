/*
 * Broadcast receiver for the wizard's fourth step. It copies the ip, status and reqError extras
 * onto the controller, marks the ip as known, and stops setup. It then either starts roster
 * polling or moves on to step five.
 */
package com.zentarix.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class WizardStep4Receiver extends BroadcastReceiver {

    /**
     * Контроллер.
     */
    private final WizardStep4Controller controller;

    /**
     * Конструктор.
     * @param aController Констуртор.
     */
    WizardStep4Receiver(final WizardStep4Controller aController) {
        super();
        this.controller = aController;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if(intent != null) {
            // Fields are written before markIpKnown so it sees the new values. Missing extras
            // become a null ip and 0.
            this.controller.ip = intent.getStringExtra("ip");
            this.controller.status = intent.getIntExtra("status", 0);
            this.controller.reqError = intent.getIntExtra("reqError", 0);
            this.controller.markIpKnown();
            this.controller.log.debug(String.format("Received notification: ip = %s, status = %d, error = %d", this.controller.ip,
                    this.controller.status, this.controller.reqError));
            this.controller.stopSetup();
            // Any positive status starts polling the roster for the new camera, while 0, a missing
            // status or a negative one goes straight to step five. Example: status 1 polls, and
            // status 0 opens step five.
            if(this.controller.status > 0)
                this.controller.startRosterPolling();
            else
                this.controller.openStep5();
        }
    }
}
