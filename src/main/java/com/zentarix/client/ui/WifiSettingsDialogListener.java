/*
 * Dialog button handler that closes the dialog and opens the system Wi-Fi settings screen from the
 * WizardStep2Controller activity, whichever button was pressed.
 */
package com.zentarix.client.ui;

import android.content.DialogInterface;
import android.content.Intent;

final class WifiSettingsDialogListener implements DialogInterface.OnClickListener {

    /**
     * Контроллер.
     */
    private final WizardStep2Controller controller;

    /**
     * Конструктор.
     * @param aController Контроллер.
     */
    WifiSettingsDialogListener(final WizardStep2Controller aController) {
        this.controller = aController;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
        this.controller.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
    }
}
