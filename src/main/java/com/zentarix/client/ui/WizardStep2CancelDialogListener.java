/*
 * Dialog button handler that only cancels the dialog it belongs to, whichever button was pressed.
 * No further wizard step is started from here.
 */
package com.zentarix.client.ui;

import android.content.DialogInterface;

final class WizardStep2CancelDialogListener implements DialogInterface.OnClickListener {
    /**
     * Контроллер.
     */
    private final WizardStep2Controller controller;

    /**
     * Конструктор.
     * @param aController Контроллер.
     */
    WizardStep2CancelDialogListener(final WizardStep2Controller aController) {
        this.controller = aController;
    }

    @Override
    public void onClick(final DialogInterface dialo, final int which) {
        dialo.cancel();
    }
}
