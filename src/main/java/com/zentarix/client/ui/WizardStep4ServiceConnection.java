/*
 * Service connection for the wizard's fourth step. When the bind succeeds it stores the QR code
 * service on the controller, and it keeps the controller's bound flag in line with the connection
 * state.
 */
package com.zentarix.client.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zentarix.client.services.QrcodeBinder;

final class WizardStep4ServiceConnection implements ServiceConnection {

    /**
     * Контроллер.
     */
    private final WizardStep4Controller controller;

    /**
     * Конструктор.
     * @param aController Контроллер.
     */
    WizardStep4ServiceConnection(final WizardStep4Controller aController) {
        this.controller = aController;
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
        this.controller.log.trace(null);

        // The cast requires the bound service to return a QrcodeBinder, which only a service in
        // the same process can hand back directly.
        final QrcodeBinder binder = (QrcodeBinder) service;

        this.controller.qrService = binder.getService();
        this.controller.bound = true;
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        this.controller.log.trace(null);
        // Only the bound flag changes on disconnect; qrService keeps its last value.
        this.controller.bound = false;
    }
}
