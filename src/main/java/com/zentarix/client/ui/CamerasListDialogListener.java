/*
 * Dialog button handler that closes the dialog and returns to the cameras list screen, whichever
 * button was pressed.
 */
package com.zentarix.client.ui;

import android.content.DialogInterface;
import android.content.Intent;

final class CamerasListDialogListener implements DialogInterface.OnClickListener {
    /**
     * Контроллер.
     */
    private final WizardStep2Controller controller;

    /**
     * Конструктор.
     * @param aController Контроллер.
     */
    CamerasListDialogListener(final WizardStep2Controller aController) {
        this.controller = aController;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();

        final Intent intent = new Intent(this.controller, CamerasListController.class);
        // With CLEAR_TOP and SINGLE_TOP, a cameras list activity already in the task is reused:
        // activities above it are finished, and it gets the intent in onNewIntent instead of being
        // recreated.
        intent.addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        this.controller.startActivity(intent);
    }
}
