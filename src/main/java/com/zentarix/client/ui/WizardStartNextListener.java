/*
 * Click handler for the wizard's start screen that opens WizardStep1Controller with a plain intent
 * carrying no extras, whichever view was clicked.
 */
package com.zentarix.client.ui;

import android.content.Intent;
import android.view.View;

final class WizardStartNextListener implements View.OnClickListener {
    /**
     * Контроллер.
     */
    private final WizardStartController controller;

    /**
     * Конструктор.
     * @param aController контроллер
     */
    WizardStartNextListener(final WizardStartController aController) {
        this.controller = aController;
    }

    @Override
    public void onClick(final View view) {
        final Intent intent = new Intent(this.controller, WizardStep1Controller.class);
        this.controller.startActivity(intent);
    }
}
