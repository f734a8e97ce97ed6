/*
 * Launches the wizard start screen from the popup menu, then finishes the menu with
 * RESULT_CANCELED so it does not stay under the wizard.
 */
package com.zentarix.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class MenuWizardListener implements View.OnClickListener {
    final PopupMenuController controller;

    MenuWizardListener(PopupMenuController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(controller, WizardStartController.class);
        controller.startActivity(intent);
        controller.setResult(Activity.RESULT_CANCELED);
        controller.finish();
    }
}
