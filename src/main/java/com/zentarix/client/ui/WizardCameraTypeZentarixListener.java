package com.zentarix.client.ui;

import android.content.Intent;
import android.view.View;

final class WizardCameraTypeZentarixListener implements View.OnClickListener {

    /**
     * Контроллер.
     */
    private final WizardCameraTypeController controller;

    /**
     * Конструктор.
     * @param aController контроллер
     */
    WizardCameraTypeZentarixListener(final WizardCameraTypeController aController) {
        this.controller = aController;
    }

    @Override
    public void onClick(final View view) {
        final Intent intent = new Intent(this.controller, WizardZentarixServerController.class);
        // Passed under the keys "roster" and "sessionId". WizardZentarixServerController must read
        // them with these same names.
        intent.putExtra("roster", this.controller.roster);
        intent.putExtra("sessionId", this.controller.sessionId);
        this.controller.startActivity(intent);
    }
}
