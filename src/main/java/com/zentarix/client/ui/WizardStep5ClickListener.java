package com.zentarix.client.ui;

import android.view.View;

final class WizardStep5ClickListener implements View.OnClickListener {

    /**
     * Контроллер.
     */
    private final WizardStep5Controller controller;

    /**
     * Конструктор.
     * @param aController Контроллер.
     */
    WizardStep5ClickListener(final WizardStep5Controller aController) {
        this.controller = aController;
    }

    @Override
    public void onClick(final View view) {
        // Any click ends the wizard through goToCamerasList. The clicked view is ignored.
        this.controller.goToCamerasList();
    }
}
