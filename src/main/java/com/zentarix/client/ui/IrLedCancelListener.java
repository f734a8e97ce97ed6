package com.zentarix.client.ui;

import android.content.DialogInterface;

/**
 * Dismisses IrLed settings dialog when clicked
 */
final class IrLedCancelListener implements DialogInterface.OnClickListener {

    /** The controller */
    final IrLedSettingsController controller;

    /** The mode */
    final int mode;

    /**
     * Constructs listener for OK button of IrLed form
     * @param controller parent controller instance
     */
    IrLedCancelListener(final IrLedSettingsController controller) {
        this.controller = controller;
        mode = 0;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Cancels the dialog the button belongs to. The controller and mode are not used here.
        dialog.cancel();
        int mode = this.mode;
    }
}
